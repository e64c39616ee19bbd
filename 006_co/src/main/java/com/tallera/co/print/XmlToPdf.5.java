/*
 * Draws an element described by XML attributes as an absolutely placed one-cell PDF table on a
 * PdfWriter's direct content. addText3 reads size, position, text, date format, colour, font,
 * spacing, alignment, rotation and border from a dom4j Element, builds a PdfPCell and writes it at
 * LEFT and pageHeight minus TOP. Rotated text is instead turned into an image and passed to
 * addImage. Border sides of line type 2 are switched off on the cell and redrawn as dashed lines
 * by the cell-event classes, which parse the same BORDER string again at layout time. addBindText
 * changes HEIGHT and TOP on the elements stored in tmap under an id and draws them again;
 * pdfWriter and pageHeight must be set before any drawing call.
 */
package com.tallera.co.print;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPCellEvent;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.tallera.co.core.log.LogsOut;
import com.tallera.co.print.utils.TextToPictureUtils;
import com.tallera.co.utils.DateUtils;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Attribute;
import org.dom4j.Element;

public class XmlToPdf  {

	//pdf页面实际高度
    public int pageHeight = 0;
  

    /**
     * Scratch fields reused by every attribute lookup.
     */
    public Attribute oTemp = null;
    public String sTemp = null;
  
    /**
     * Target writer; addText3 draws on its direct content, so it must be set before any text is
     * placed.
     */
    public PdfWriter pdfWriter;

    /**
     * Maps an element id to an ArrayList of dom4j Elements bound to it; addBindText casts each
     * value to that type.
     */
    public Map<String, Object> tmap = new HashMap<>();
      
     /**
      * Runs at layout time and reads the BORDER string captured when bound, with left as the
      * fourth ";" part. saveState/restoreState keep the dash and width from leaking into later lines on the shared
      * canvas.
      */
     class CustomCellLeft implements PdfPCellEvent {
         /**
          * The whole BORDER attribute value, four ";"-separated sides in the order top, right,
          * bottom, left.
          */
         private final String border;

         CustomCellLeft(String border) {
             this.border = border;
         }

        public void cellLayout(PdfPCell cell, Rectangle position,PdfContentByte[] canvases) {  
            PdfContentByte cb = canvases[PdfPTable.LINECANVAS]; 
           
            cb.saveState(); 
            
              // Each side has the form colour,lineType,widthCode, so index 2 below is the width
              // code.
              String lboder = border.split(";")[3];//左边框
	            
	             int lboderWidth=Integer.parseInt(lboder.split(",")[2]);//宽度
	             // Width codes 0, 1, 2 and 3 map to 1, 3, 5 and 0 points; any other code keeps the
	             // canvas's current width.
	             if(lboderWidth==0) {
	            	 cb.setLineWidth(1f);
	             }else if(lboderWidth==1) {
	            	 cb.setLineWidth(3f);	 
	             }else if(lboderWidth==2) {
	            	 cb.setLineWidth(5f);	 
	             }else if(lboderWidth==3) {
	            	 cb.setLineWidth(0f);
	             } 
        
        //虚线
        	cb.setLineDash(new float[] { 5f, 5f},0f);
        	
            // Vertical stroke along the cell's left x, from bottom to top, in the 5-on/5-off dash.
            cb.moveTo(position.getLeft(), position.getBottom());  
            cb.lineTo(position.getLeft(), position.getTop());  
            cb.stroke();  
            cb.restoreState();  
           
        }  
    }  
     /**
      * Same as CustomCellLeft, but it reads the first ";" part (top side) and strokes a dashed
      * line along the top edge from left to right.
      */
     class CustomCellTOP implements PdfPCellEvent {
         private final String border;

         CustomCellTOP(String border) {
             this.border = border;
         }

        public void cellLayout(PdfPCell cell, Rectangle position,PdfContentByte[] canvases) {  
            PdfContentByte cb = canvases[PdfPTable.LINECANVAS];  
            cb.saveState(); 
        
            String tboder = border.split(";")[0];//上边框
            
             int tboderWidth=Integer.parseInt(tboder.split(",")[2]);//宽度
             if(tboderWidth==0) {
            	 cb.setLineWidth(1f);
             }else if(tboderWidth==1) {
            	 cb.setLineWidth(3f);	 
             }else if(tboderWidth==2) {
            	 cb.setLineWidth(5f);	 
             }else if(tboderWidth==3) {
            	 cb.setLineWidth(0f);
             }
            
        //虚线
        	cb.setLineDash(new float[] { 5f, 5f},0f);
            cb.moveTo(position.getLeft(), position.getTop());  
            cb.lineTo(position.getRight(), position.getTop());  
            cb.stroke();  
            cb.restoreState();  
        }  
    }  
    /**
     * Same as CustomCellLeft, but it reads the third ";" part (bottom side) and strokes a dashed
     * line along the bottom edge.
     */
    class CustomCellBottom implements PdfPCellEvent {
        private final String border;

        CustomCellBottom(String border) {
            this.border = border;
        }

        public void cellLayout(PdfPCell cell, Rectangle position,PdfContentByte[] canvases) {  
            
            PdfContentByte cb = canvases[PdfPTable.LINECANVAS];  
            cb.saveState(); 
            String bboder = border.split(";")[2];//下边框
	            
	             int bboderWidth=Integer.parseInt(bboder.split(",")[2]);//宽度
	             if(bboderWidth==0) {
	            	 cb.setLineWidth(1f);
	             }else if(bboderWidth==1) {
	            	 cb.setLineWidth(3f);	 
	             }else if(bboderWidth==2) {
	            	 cb.setLineWidth(5f);	 
	             }else if(bboderWidth==3) {
	            	 cb.setLineWidth(0f);
	             }
         //虚线
        	cb.setLineDash(new float[] { 5f, 5f},0f);
            cb.moveTo(position.getLeft(), position.getBottom());  
            cb.lineTo(position.getRight(), position.getBottom());  
            cb.stroke();  
            cb.restoreState();  
        }  
    }  
     // 根据ID修改绑定元素的高度和顶部位置并重新打印
    private void addBindText(String id, int height, String textTop) {
        // An empty map or an unknown id returns without drawing anything.
        if(tmap.size() == 0 || !tmap.containsKey(id)) return;

        ArrayList<Element> elemlist = (ArrayList<Element>)tmap.get(id);
        if (elemlist.size() == 0) return;

        // The attribute changes stay on the stored Element, so any later draw of it uses the new
        // HEIGHT and TOP.
        for (Element elem : elemlist) {
            // A height of 0 or a blank textTop means the element keeps its current value.
            if (height != 0)
                elem.setAttributeValue("HEIGHT", height + "");
            if (StringUtils.isNotBlank(textTop)){
                elem.setAttributeValue("TOP",textTop);
            }
            try {
            	// An element without TYPE throws here; the catch below logs it and the loop goes
            	// on to the next element.
            	String  type =elem.attribute("TYPE").getText();
            if(type.equals("9"))	{ //图片
            	boolean flag=false;
           	 addImagePrint(elem,flag);
            }else {
            	// An empty printText makes addText3 use the element's own text.
            	addText3(elem, "");
            }
            } catch (Exception e) {
                LogsOut.error("addText occur error!", e);
            }
        }
    }
    
    public void addText3(Element elem, String printText) throws DocumentException, IOException {
    	
        // An element without an ID attribute fails here with a NullPointerException.
        elem.attribute("ID").getText();   
        // 文本框高度
        int height = 0;
        // HEIGHT, TOP and WIDTH become 0 when absent or empty; a non-numeric value throws
        // NumberFormatException to the caller.
        oTemp = elem.attribute("HEIGHT");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null && !sTemp.equals(""))
                height = Integer.parseInt(sTemp);
        }
        // 文本框顶部位置
        int top = 0;
        oTemp = elem.attribute("TOP");
        if (oTemp != null) 
        {
            sTemp = oTemp.getText();
            if (sTemp != null && !sTemp.equals(""))
                top = Integer.parseInt(sTemp);
        }
        
        // 文本框宽度
        int width = 0;
        oTemp = elem.attribute("WIDTH");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null && !sTemp.equals(""))
                width = Integer.parseInt(sTemp);
        }
        
        
        String text = "";

        // 如果文本不空
        if (!StringUtils.isBlank(printText)) 
        {
            // A non-blank printText replaces the element's stored text.
            text = printText;
        }else{
            String caption = elem.getText();
            // Stored text uses "&nbsp;" for spaces.
            text = caption.replaceAll("&nbsp;", " ");

            String type = elem.attribute("TYPE").getText();
            if (!"4".equals(type) && "8".equals(type)) {}
        }

        // 根据格式处理"日期"或"时间"的值
        oTemp = elem.attribute("FORMAT");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            // "/" counts as no format, like an empty value.
            if (sTemp != null && !sTemp.equals("")&&!sTemp.equals("/"))
                text = DateUtils.format(sTemp, text);
        }

        // 文本颜色
        sTemp = "000000"; // 默认值
        oTemp = elem.attribute("FONTCOLOR");
        if (oTemp != null)
            sTemp = oTemp.getText();
        BaseColor color = null;
        if (sTemp != "" && sTemp != null) {
            // The colour is read as hexadecimal, e.g. "336699" gives 0x336699.
            color = new BaseColor(Integer.parseInt(sTemp, 16));
        } else {
            color = new BaseColor(Integer.parseInt("000000", 16));
        }

        // 文本字体
        sTemp = null;       
        oTemp = elem.attribute("FONT");
        if (oTemp != null)
            sTemp = oTemp.getText();
        // From here sTemp holds the checked font name, which getPhrase reads below.
        sTemp = checkFontAttribut(sTemp);
        PdfFont.getFont(sTemp, 0);
        
      //字体大小
        String font=oTemp != null ? oTemp.getValue() : null;
        // The same checked font string goes to getRealHeight and to the image renderer used for
        // rotated text.
        font=checkFontAttribut(font);
        getRealHeight(width,height,text,font);

        // 行间距
        int lspace = 0;
        // getPhrase must run before the LSPACE lookup, because that lookup overwrites sTemp, which
        // still holds the font name.
        Phrase phrase = getPhrase(text, sTemp, color);
        oTemp = elem.attribute("LSPACE");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null && !sTemp.equals("")) {
                // The same value is kept in lspace and later used as the cell's extra paragraph
                // space.
                phrase.setLeading(Integer.parseInt(sTemp));
                lspace = Integer.parseInt(sTemp);
            }
        }
        // 字符间距
        int wspace = 0;
        oTemp = elem.attribute("WSPACE");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null && sTemp != "")
                wspace = Integer.parseInt(sTemp);
        }
        // 将文字加之cell中
        PdfPCell cell = new PdfPCell(phrase);
        // The first line is placed by the font's ascender instead of the leading.
        cell.setUseAscender(true);
        float left = 0;
        oTemp = elem.attribute("LEFT");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null && sTemp != "")
                left = Float.parseFloat(sTemp);
        }
        // 设置对齐方式 VALIGN
        oTemp = elem.attribute("VALIGN");
        // Without VALIGN the cell keeps iText's default vertical alignment.
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp == null || sTemp.equals(""))
                sTemp = "0";
            // "1" gives middle, "0" or empty gives top, any other value gives bottom.
            if (sTemp.equals("1"))
                cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_MIDDLE);
            else if (sTemp.equals("0"))
                cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_TOP);
            else
                cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_BOTTOM);
        }
        // 设置对齐方式 HALIGN
        oTemp = elem.attribute("HALIGN");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp == null || sTemp.equals(""))
                sTemp = "0";
            // "1" gives centre, "0" or empty gives left, any other value gives right.
            if (sTemp.equals("1"))
                cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_CENTER);
            else if (sTemp.equals("0"))
                cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_LEFT);
            else
                cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_RIGHT);
        }
        // 设置文本角度FONTANG
        oTemp = elem.attribute("FONTANG");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            // An angle of "0" or an empty value keeps the normal cell path.
            if (sTemp != null && !sTemp.equals("0") && !sTemp.equals("")) {
                try {
                    // The raw angle string is passed along with the box size and font, and the
                    // text is drawn into image bytes.
                    byte[] imageByte = TextToPictureUtils.getImg(text, oTemp.getText(), width, height, font);
                    addImage(elem, "", false, imageByte, true);
                    // After the image is placed, the border and table steps are skipped.
                    return;
                } catch (Exception e) {
                    LogsOut.error("字体倾斜角度设置错误：" + e.getMessage());
                    e.printStackTrace();
                    try {
                        // If making the image fails, the already resolved text is passed to
                        // addText.
                        addText(elem, text);
                    } catch (Exception eImage) {
                        LogsOut.error("字体倾斜角度设置错误：" + eImage.getMessage());
                        eImage.printStackTrace();
                    }
                }
            }
        }
        // 设置边框BORDER
        oTemp = elem.attribute("BORDER");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            // The expected value has four ";"-separated sides (top, right, bottom, left), each
            // "#colour,lineType,widthCode"; fewer parts or fields throw
            // ArrayIndexOutOfBoundsException.
            if (sTemp != null & !sTemp.equals("")) {
            	
                String tboder = sTemp.split(";")[0];//上边框
                String rboder = sTemp.split(";")[1];//右边框
                String bboder = sTemp.split(";")[2];//下边框
                String lboder = sTemp.split(";")[3];//左边框
                // The hex digits after "#" give the colour, e.g. "#FF0000,2,1" gives 0xFF0000,
                // line type 2 and width code 1.
                BaseColor tcolor=  new BaseColor(Integer.parseInt(tboder.split(",")[0].split("#")[1],16));
                BaseColor rcolor= new BaseColor(Integer.parseInt(rboder.split(",")[0].split("#")[1],16));
                BaseColor bcolor=  new BaseColor(Integer.parseInt(bboder.split(",")[0].split("#")[1],16));
                BaseColor lcolor=  new BaseColor(Integer.parseInt(lboder.split(",")[0].split("#")[1],16));
                cell.setBorderColorTop(tcolor);
                cell.setBorderColorRight(rcolor);
                cell.setBorderColorBottom(bcolor);
                cell.setBorderColorLeft(lcolor);
                cell.setExtraParagraphSpace(lspace);	
                
            //边框宽度	 
                if(Integer.parseInt(tboder.split(",")[2])==0) {//上边框
                	// Width codes 0, 1, 2 and 3 give 1, 3, 5 and 0 points; other codes leave that
                	// side's width unchanged.
                	cell.setBorderWidthTop(1f);
                }else if(Integer.parseInt(tboder.split(",")[2])==1) {
                	cell.setBorderWidthTop(3f);	 
                }else if(Integer.parseInt(tboder.split(",")[2])==2) {
                	cell.setBorderWidthTop(5f);	 
                }else if(Integer.parseInt(tboder.split(",")[2])==3) {
                	cell.setBorderWidthTop(0f);
               }
                
                if(Integer.parseInt(rboder.split(",")[2])==0) {//右边框
                	cell.setBorderWidthRight(1f);
                }else if(Integer.parseInt(rboder.split(",")[2])==1) {
                	cell.setBorderWidthRight(3f);	 
                }else if(Integer.parseInt(rboder.split(",")[2])==2) {
                	cell.setBorderWidthRight(5f);	 
                }else if(Integer.parseInt(rboder.split(",")[2])==3) {
                	cell.setBorderWidthRight(0f);
               }
                
                if(Integer.parseInt(bboder.split(",")[2])==0) {//下边框
                	cell.setBorderWidthBottom(1f);
                }else if(Integer.parseInt(bboder.split(",")[2])==1) {
                	cell.setBorderWidthBottom(3f);	 
                }else if(Integer.parseInt(bboder.split(",")[2])==2) {
                	cell.setBorderWidthBottom(5f);	 
                }else if(Integer.parseInt(bboder.split(",")[2])==3) {
                	cell.setBorderWidthBottom(0f);
               }
                
                if(Integer.parseInt(lboder.split(",")[2])==0) {//左边框
                	cell.setBorderWidthLeft(1f);
                }else if(Integer.parseInt(lboder.split(",")[2])==1) {
                	cell.setBorderWidthLeft(3f);	 
                }else if(Integer.parseInt(lboder.split(",")[2])==2) {
                	cell.setBorderWidthLeft(5f);	 
                }else if(Integer.parseInt(lboder.split(",")[2])==3) {
                	cell.setBorderWidthLeft(0f);
               }
                
               
                // 线型为2时禁用该边的实线边框，并绑定单元格事件重新绘制为虚线
                int borderTop = Integer.parseInt(tboder.split(",")[1]);  
                // Width code 3 means a zero-width side, so no dashed line is bound for it.
                if(Integer.parseInt(tboder.split(",")[2])!=3) {
                // sTemp still holds the full BORDER string here, so the event can find any side in
                // it.
                CustomCellTOP dottedLineTop = new CustomCellTOP(sTemp); 
                // Line types 0 and 1 keep the solid border with the colour and width set above.
                if(borderTop==0) {
                	
                }else if(borderTop==1) {
                	
            	 }else if(borderTop==2) {
            		  
            		   cell.disableBorderSide(Rectangle.TOP);  
                       //绑定事件
                    cell.setCellEvent(dottedLineTop); 
            		 }
                }
                
                // 下边框
                int borderBottom = Integer.parseInt(bboder.split(",")[1]);  
                if(Integer.parseInt(bboder.split(",")[2])!=3) {
                CustomCellBottom dottedLineBottom = new CustomCellBottom(sTemp);
                 
                 if(borderBottom==0) {
                 	
                 }else if(borderBottom==1) {
                 	
             	 }else if(borderBottom==2) {
                     
                	   // For example, "…;#000000,2,0;…" in the bottom position removes the solid
                	   // bottom border, and CustomCellBottom strokes a 1-point dashed line.
                	   cell.disableBorderSide(Rectangle.BOTTOM);
                    //绑定事件
                	   cell.setCellEvent(dottedLineBottom); 
             		 }
                 }
                
             	 // 最左边
                int borderLeft = Integer.parseInt(lboder.split(",")[1]);  
                if(Integer.parseInt(lboder.split(",")[2])!=3) {
                  CustomCellLeft dottedLineLeft = new CustomCellLeft(sTemp);
                   if(borderLeft==0) {
               		
               	}else if(borderLeft==1) {
               		
           	 }else if(borderLeft==2) {
                     
           		  // Same left-side rule as above; CustomCellLeft draws the dashed replacement.
           		  cell.disableBorderSide(Rectangle.LEFT);
                  // 绑定事件
           		  cell.setCellEvent(dottedLineLeft); 
           		 }
                }
        	 
                // 最右边
                int borderRight = Integer.parseInt(rboder.split(",")[1]);  
                if(Integer.parseInt(rboder.split(",")[2])!=3) {
                 CustomCellRight dottedLineRight = new CustomCellRight(sTemp);
                 if(borderRight==0) {
                	
                }else if(borderRight==1) {
                	
            	 }else if(borderRight==2) {
            		// 禁用实线样式  
            		  cell.disableBorderSide(Rectangle.RIGHT);  
                  // 绑定事件
            		   cell.setCellEvent(dottedLineRight); 
            		 }
                }
            } else
                {
                // A blank BORDER value gives no border; only the line spacing is applied.
                cell.setExtraParagraphSpace(lspace);
                cell.setBorder(Rectangle.NO_BORDER);
            }
        } else {
            // 无BORDER属性时同样无边框
            cell.setExtraParagraphSpace(lspace);
            cell.setBorder(Rectangle.NO_BORDER);
        }
        // A single-column table is used only as a box for absolute placement of the one cell.
        PdfPTable table = new PdfPTable(1);
        table.setTotalWidth(width);
        if (width != 0)
        {
            // Locking the width makes the table keep exactly WIDTH points instead of being sized
            // by its content.
            table.setLockedWidth(true);
        }
        if (cell != null) {
         
            // The height is fixed to HEIGHT, which is 0 when that attribute is missing or empty.
            cell.setFixedHeight(height);
            cell.setUseAscender(true);
        }
        if (cell != null)
            table.addCell(cell);	
       

        if (width != 0)
        {	
            // PDF y grows upward, so the top-down TOP is flipped, e.g. pageHeight 842 and TOP 100
            // put the row's top at y 742; row range 0 to 1 writes the one row, and only when WIDTH
            // is non-zero.
            table.writeSelectedRows(0, 1, left, pageHeight - top, pdfWriter.getDirectContent());
        }
       
    } 
}
