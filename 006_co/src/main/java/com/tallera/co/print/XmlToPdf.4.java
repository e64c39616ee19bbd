/*
 * Draws one XML template element as a positioned text block on an iText PDF page. addText reads
 * the element's geometry and style attributes and shifts its TOP by the shared offsetY, starting a
 * new page when needed. For RPT_EXFULL 1 with TYPE 4 it grows or splits the cell, and otherwise it
 * shrinks the font until the text fits. It then writes a one-cell PdfPTable at absolute
 * coordinates on pdfWriter's direct content. The inner classes are cell events that stroke dashed
 * borders. pdfDocument, pdfWriter, pageWidth, pageHeight, pagetop and pagebtn must be set before
 * the first call, and offsetY, index and text_height carry state from one call to the next.
 */
package com.tallera.co.print;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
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
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 xml 转  pdf
*/
public class XmlToPdf {
    /** 打印时的页面头部控制 */
    public int pagetop = 0;
    /** 打印时的页面底部控制 */
    public int pagebtn = 0;
    /** 每个文档根据分页flag移动Y的位置 */
    public int offsetY = 0;

    /** 打印页面高度 */
    public int pageHeight = 0;
    /** 打印页面宽度 */
    public int pageWidth = 0;
    /** 打印文档中段落换行处理的索引 */
    public int index = 0;
    /** 打印文档的 总段落高度 */
    public int text_height = 0;

    /** 节点偏差位置TOP */
    public int extendTop = 0;
    /** 节点偏差位置LEFT */
    public float extendLeft = 0;
    /**
     * Scratch attribute reused by addText for every attribute lookup, so its value depends on the
     * last lookup; the shrink loop writes into whatever it currently holds.
     */
    public Attribute oTemp = null;
    /**
     * Scratch string paired with oTemp; besides attribute text it carries the checked font string
     * that getPhrase receives.
     */
    public String sTemp = null;

    /** pdf 文档对象 */
    public Document pdfDocument = null;
    /** pdf 写入对象 */
    public PdfWriter pdfWriter = null;

    /**
     * 向pdf实体写入自定义持久化文字块
     * 文字块支持换行自适应处理,方案为根据字体大小进行适配
     * @param elem       XML的element节点
     * @param printText  持久化文本内容
     */
    public void addText(Element elem, String printText) throws DocumentException, IOException {
        String id;// ID					
        int height; // HEIGHT
        int width; // WIDTH
        int top; // TOP(根据 offsetY偏移量计算)

        String text; // 内容
        String type; // TYPE
        int realHeight; // 真实的HEIGHT

        BaseColor color; // 字体颜色

        PdfPCell pdfPCell; // 文本单元实体
        int lspace=0;//LSPACE
        int wspace;//WSPACE
        PdfPTable pdfPTable; // 表格实体
        boolean naFlag = false;

        String RPT_EXFULL = "";
        String peintStyle = "";
        // ID must be present, since getText is called on the attribute without a null check; it is
        // later passed to addBindText.
        id = elem.attribute("ID").getText();// 区域id
		// A missing or empty HEIGHT leaves the height at 0, so any non-empty text measures taller
		// than the box and the fitting branches below will act.
		oTemp = elem.attribute("HEIGHT");		//计算原始高度
        height = 0;
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null && !"".equals(sTemp)) {
                height = Integer.parseInt(sTemp);
            }
        }
        oTemp = elem.attribute("TOP");						//计算分页偏移量
        top = 0;
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null && !"".equals(sTemp)) {
                // extendTop is added only when TOP is present; a missing TOP stays 0 and gets no
                // extra offset.
                top = Integer.parseInt(sTemp) + extendTop;
            }
        }
        
        // A page-break check runs only while offsetY is positive; with a zero or negative offset
        // the element is just moved by offsetY.
        if(offsetY > 0){
        	// If the element's bottom (top + offsetY + height) passes pagebtn, a new page is
        	// opened. For example, with top 700 and pagetop 50, offsetY becomes -650 and this
        	// element lands at 50. A later element with TOP 720 then lands at 70, so the rest of
        	// the section keeps its spacing on the new page.
        	if(top+offsetY+height > pagebtn){
				//新建页面
				Rectangle pageSize  = new Rectangle(pageWidth, pageHeight);
				// The page size is set again before newPage so that the new page uses pageWidth by
				// pageHeight.
				pdfDocument.setPageSize(pageSize);				
				pdfDocument.newPage();
				offsetY = pagetop - top;
        		top = pagetop;
        	}else{
        		top += offsetY;
        	}
        }else{
        	top += offsetY;
        }
        oTemp = elem.attribute("WIDTH");//计算WIDTH
        width = 0;
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null && !"".equals(sTemp)) {
                width = Integer.parseInt(sTemp);
            }
        }
        text = "";
        // A non-blank printText overrides the template text; otherwise the element body is used
        // with &nbsp; turned into spaces.
        if (!StringUtils.isBlank(printText)) {
            text = printText;
        } else {															//为空则直接从模板中读取
            String caption = elem.getText();
            text = caption.replaceAll("&nbsp;", " ");		//替换 &nbsp; 为空格
            type = elem.attribute("TYPE").getText();
            // Only TYPE 20 passes this test; for it, an EXTEND value of co-editor blanks the text
            // so that nothing is printed.
            if (!"4".equals(type) && !"8".equals(type) && "20".equals(type)) {
            	peintStyle = elem.attributeValue("EXTEND");
	            if("co-editor".equalsIgnoreCase(peintStyle)) {				//协作体编辑行不打印
            		text = "";
            	}
            }
        }
        oTemp = elem.attribute("FORMAT");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            // A FORMAT of "/" or an empty FORMAT leaves the text as is; any other value is handed
            // to DateUtils.format with the text.
            if (sTemp != null && !"".equals(sTemp) && !"/".equals(sTemp)) {
                text = DateUtils.format(sTemp, text);
            }
        }
        // FONTCOLOR is read as a hex RGB string such as FF0000; a missing or empty attribute falls
        // back to 000000.
        sTemp = "000000";
        oTemp = elem.attribute("FONTCOLOR");
        if (oTemp != null) {
            sTemp = oTemp.getText();
        }
        // 默认黑色
        color = null;
        if (!"".equals(sTemp) && sTemp != null) {
            color = new BaseColor(Integer.parseInt(sTemp, 16));
        } else {
            color = new BaseColor(Integer.parseInt("000000", 16));
        }
        sTemp = null;
        oTemp = elem.attribute("FONT");
        if (oTemp != null) {
            sTemp = oTemp.getText();
        }
        sTemp = checkFontAttribut(sTemp);
        int styleInteger = 0;
        PdfFont.getFont(sTemp, styleInteger);
        
        // The font string is comma-separated, and its third item is the size read by the shrink
        // loop below.
        String font = elem.attributeValue("FONT");
        font = checkFontAttribut(font);
        // The measured height of the text at its current font and width drives both the grow/split
        // branch and the shrink loop.
        realHeight = getRealHeight(width, height, text, font);	//计算文本实际高度
		RPT_EXFULL = elem.attribute("RPT_EXFULL")==null?"":elem.attribute("RPT_EXFULL").getText();	
        type = elem.attribute("TYPE").getText();
        naFlag = false;
        int height_tmp=height;
        int offsetHeight=0;
        // This branch expands or splits the cell instead of shrinking the font; index and
        // text_height are reset for this element.
        if("1".equals(RPT_EXFULL)&&"4".equals(type)){
        	index=0;
        	text_height=0;
        	if(realHeight > height){
        		int fontSize= PdfFont.getFontSize(sTemp);
        		// One extra line of fontSize is reserved when the height is not a whole number of
        		// lines. For example, with fontSize 12 and realHeight 40, 40 % 12 = 4, so 12 is
        		// added.
        		int placeholder_height=realHeight%fontSize==0?0:fontSize;
            	// When the grown cell fits above the page bottom, the cell takes realHeight +
            	// placeholder, and offsetY grows by the excess so that later elements move down.
            	// For example, with height 20 that is 40 + 12 - 20 = 32.
            	if(pageHeight>top+realHeight+placeholder_height+pagetop){
            		//可以容纳
            		height_tmp=realHeight+placeholder_height;
            		offsetY+=(realHeight-height+placeholder_height);
            	}else{
            		//Start auto handling Paging	
        			naFlag = true;
					// The space left on the page below the original box becomes offsetHeight. The
					// cell is stretched to fill it, and the text is cut to what fits in that
					// height.
					offsetHeight = pageHeight-top-height-placeholder_height-pagetop;
					height_tmp = offsetHeight + height;
					//根据真实字体、真实宽度和底部剩余高度，截取字符串
					text=getTextByHeight(text, width, height_tmp, font);
					//计算截取后的字符串所占高度
					int text_real_height=getRealHeight(width, height, text, font);
					// The height of the cut text is kept in the shared text_height.
					text_height=text_real_height;

					//下一个Y轴偏移量
        			if(offsetHeight > 0){
        				offsetY += offsetHeight;
        			}else{
        				offsetY += pageHeight;
        			}
            	}
        	}
        }else{
            // 自适应处理
	        while (realHeight > height) {									//当实际高度>想要高度时
	        	String [] fontArry = font.split(",");
	        	Integer fontSize = Integer.valueOf(fontArry[2]);
	        	font = getRealFont(fontArry, fontSize);                     //缩小字体
	        	realHeight = getRealHeight(width, height, text, font);      //再次计算实际高度
	        	String fontmin = elem.attributeValue("FONTMIN");
	        	// The check uses the size read before this pass's reduction. On a match, the
	        	// attribute held in oTemp gets the minimum-font marker and the loop ends without
	        	// writing back the newly reduced font.
	        	if(!"".equals(fontmin) && fontmin != null && Objects.equals(fontSize, Integer.valueOf(fontmin))){	//当字体大小等于最小字体时，写最小字体标识
	        		oTemp.setValue("最小字体");
	        		break;
	        	}
	        	// Writing the reduced font back into FONT and refreshing sTemp makes getPhrase
	        	// below use the final size.
	        	elem.attribute("FONT").setValue(font);	//回写缩小后的字体
	        	oTemp = elem.attribute("FONT");
	        	sTemp = oTemp.getText();
	        	sTemp = checkFontAttribut(sTemp);
	        }
        }
        
        lspace = 0;
        // sTemp holds the checked font string here, either from FONT or from the shrink loop.
        Phrase phrase = getPhrase(text, sTemp, color);
        oTemp = elem.attribute("LSPACE");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null && !"".equals(sTemp)) {
            	// LSPACE sets the phrase leading and is reused below as the cell's extra paragraph
            	// space.
            	phrase.setLeading(Integer.parseInt(sTemp));
                lspace = Integer.parseInt(sTemp);
            }
        }
        wspace = 0;
        oTemp = elem.attribute("WSPACE");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null && !"".equals(sTemp)) {
            	wspace = Integer.parseInt(sTemp);
            }
        }
        pdfPCell = new PdfPCell(phrase);
        pdfPCell.setUseAscender(true);
        float left=0;
        oTemp = elem.attribute("LEFT");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (!(sTemp == null || "".equals(sTemp))) {
                // LEFT is parsed as a float; extendLeft is added only when LEFT is present.
                left = Float.parseFloat(sTemp)+extendLeft;
            }
        }
        oTemp = elem.attribute("VALIGN");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            // For VALIGN, empty or 0 gives top, 1 gives middle, and any other value gives bottom;
            // HALIGN below maps 0 to left, 1 to center and others to right the same way.
            if (sTemp == null || sTemp.equals("")) {
                sTemp = "0";
            }
            if (sTemp.equals("1")) {
            	pdfPCell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_MIDDLE);
            } else if (sTemp.equals("0")) {
            	pdfPCell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_TOP);
            } else {
            	pdfPCell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_BOTTOM);
            }
        }
        oTemp = elem.attribute("HALIGN");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp == null || sTemp.equals("")) {
                sTemp = "0";
            }
            if (sTemp.equals("1")) {
            	pdfPCell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_CENTER);
            } else if (sTemp.equals("0")) {
            	pdfPCell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_LEFT);
            } else {
            	pdfPCell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_RIGHT);
            }
        }
        oTemp = elem.attribute("FONTANG");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            // A non-zero FONTANG draws the text as an image through addImage and returns, so the
            // table below is not written. If image building throws, the error is logged and the
            // normal text path continues.
            if (!(sTemp == null || sTemp.equals("0") || sTemp.equals(""))) {//不为0时做的事
                try {//写成图像
                    byte[] imageByte = TextToPictureUtils.getImg(text, oTemp.getText(), width, height, font);
                    addImage(elem, "", false, imageByte, true);
                    return;
                } catch (Exception e) {
                	LogsOut.error("字体倾斜角度设置错误："+e.getMessage());
                	e.printStackTrace();
                }
            }
        }
        //************************************************************************
        // 外框线的设置
        //************************************************************************
        oTemp = elem.attribute("BORDER");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            // BORDER holds four ';'-separated sides in top;right;bottom;left order. Each side is
            // "#RRGGBB,style,width", for example "#FF0000,2,1". The hex after '#' is the color.
            if (!(sTemp == null | sTemp.equals(""))) {// 解析BORDER
            	String tboder = sTemp.split(";")[0];
            	String rboder = sTemp.split(";")[1];
            	String bboder = sTemp.split(";")[2];
            	String lboder = sTemp.split(";")[3];
            	BaseColor tcolor = new BaseColor(Integer.parseInt(tboder.split(",")[0].split("#")[1], 16));
            	BaseColor rcolor = new BaseColor(Integer.parseInt(rboder.split(",")[0].split("#")[1], 16));
            	BaseColor bcolor = new BaseColor(Integer.parseInt(bboder.split(",")[0].split("#")[1], 16));
            	BaseColor lcolor = new BaseColor(Integer.parseInt(lboder.split(",")[0].split("#")[1], 16));
            	pdfPCell.setBorderColorTop(tcolor);
            	pdfPCell.setBorderColorRight(rcolor);
            	pdfPCell.setBorderColorBottom(bcolor);
            	pdfPCell.setBorderColorLeft(lcolor);
            	pdfPCell.setExtraParagraphSpace(lspace);
            	//※･･･上下左右的 边框宽度
            	if((Integer.parseInt(tboder.split(",")[2]))==0)
            		pdfPCell.setBorderWidthTop(1);
            	else if((Integer.parseInt(tboder.split(",")[2]))==1)
            		pdfPCell.setBorderWidthTop(3);
            	else if((Integer.parseInt(tboder.split(",")[2]))==2)
            		pdfPCell.setBorderWidthTop(5);
            	else if((Integer.parseInt(tboder.split(",")[2]))==3)
            		pdfPCell.setBorderWidthTop(0);
            	if((Integer.parseInt(rboder.split(",")[2]))==0)
            		pdfPCell.setBorderWidthRight(1);
            	else if((Integer.parseInt(rboder.split(",")[2]))==1)
            		pdfPCell.setBorderWidthRight(3);
            	else if((Integer.parseInt(rboder.split(",")[2]))==2)
            		pdfPCell.setBorderWidthRight(5);
            	else if((Integer.parseInt(rboder.split(",")[2]))==3)
            		pdfPCell.setBorderWidthRight(0);
            	if((Integer.parseInt(bboder.split(",")[2]))==0)
            		pdfPCell.setBorderWidthBottom(1);
            	else if((Integer.parseInt(bboder.split(",")[2]))==1)
            		pdfPCell.setBorderWidthBottom(3);
            	else if((Integer.parseInt(bboder.split(",")[2]))==2)
            		pdfPCell.setBorderWidthBottom(5);
            	else if((Integer.parseInt(bboder.split(",")[2]))==3)
            		pdfPCell.setBorderWidthBottom(0);
            	if((Integer.parseInt(lboder.split(",")[2]))==0)
            		pdfPCell.setBorderWidthLeft(1);
            	else if((Integer.parseInt(lboder.split(",")[2]))==1)
            		pdfPCell.setBorderWidthLeft(3);
            	else if((Integer.parseInt(lboder.split(",")[2]))==2)
            		pdfPCell.setBorderWidthLeft(5);
            	else if((Integer.parseInt(lboder.split(",")[2]))==3)
            		pdfPCell.setBorderWidthLeft(0);
            	
            	//※･･･上下左右的 边框样式
                int tlineModel = Integer.parseInt(tboder.split(",")[1]);
                // Style 2 turns off the solid border on that side and adds a cell event that
                // strokes a dashed line instead. Styles 0 and 1 keep the solid border, and width
                // code 3 skips the side entirely.
                if((Integer.parseInt(tboder.split(",")[2]))!=3){
	                // Each event gets the whole BORDER string and picks its own side by index at
	                // layout time.
	                CustomCellTOP customCellTOP = new CustomCellTOP(sTemp);
	                if (tlineModel == 0) {
	                } else if (tlineModel == 1) {
	                } else if (tlineModel == 2) {
	                    pdfPCell.disableBorderSide(Rectangle.TOP);
	                    pdfPCell.setCellEvent(customCellTOP);
	                }
                }
                int bottomModel = Integer.parseInt(bboder.split(",")[1]);
                if((Integer.parseInt(bboder.split(",")[2]))!=3){
	                CustomCellBottom customCellBottom = new CustomCellBottom(sTemp);
	                if (bottomModel == 0) {
	                } else if (bottomModel == 1) {
	                } else if (bottomModel == 2) {
	                    pdfPCell.disableBorderSide(Rectangle.BOTTOM);
	                    pdfPCell.setCellEvent(customCellBottom);
	                }
                }
                int leftModel = Integer.parseInt(lboder.split(",")[1]);
                if((Integer.parseInt(lboder.split(",")[2]))!=3){
	                CustomCellLeft customCellLeft = new CustomCellLeft(sTemp);
	                if (leftModel == 0) {
	                } else if (leftModel == 1) {
	                } else if (leftModel == 2) {
	                    pdfPCell.disableBorderSide(Rectangle.LEFT);
	                    pdfPCell.setCellEvent(customCellLeft);
	                }
                }
                int rightModel = Integer.parseInt(rboder.split(",")[1]);
                if((Integer.parseInt(rboder.split(",")[2]))!=3){
	                CustomCellRight customCellRight = new CustomCellRight(sTemp);
	                if (rightModel == 0) {
	                } else if (rightModel == 1) {
	                } else if (rightModel == 2) {
	                    pdfPCell.disableBorderSide(Rectangle.RIGHT);
	                    pdfPCell.setCellEvent(customCellRight);
	                }
                }
            } else {
                pdfPCell.setExtraParagraphSpace(lspace);
                // Without a usable BORDER the cell has no border, but LSPACE still applies as
                // extra paragraph space.
                pdfPCell.setBorder(0);
            }
        } else {
            // 无BORDER属性时同样无边框
            pdfPCell.setExtraParagraphSpace(lspace);
            pdfPCell.setBorder(0);
        }
        // The single column is locked to WIDTH only when WIDTH is non-zero.
        pdfPTable = new PdfPTable(1);//单列表格承载文本单元
        pdfPTable.setTotalWidth(width);
        if(width != 0) {
        	pdfPTable.setLockedWidth(true);
        }
        if(pdfPCell != null) {
        	// height_tmp is the original HEIGHT unless the grow/split branch changed it.
        	pdfPCell.setFixedHeight(height_tmp);
        	pdfPCell.setUseAscender(true);
        }
        if (pdfPCell != null) {
        	pdfPTable.addCell(pdfPCell);
        	
        }

        // A zero WIDTH writes nothing. addBindText and addText2 below still run.
        if(width != 0) {
        	// PDF y runs up from the page bottom, so the top-down template TOP is turned into
        	// pageHeight - top.
        	pdfPTable.writeSelectedRows(0, 1, left, pageHeight-top, pdfWriter.getDirectContent());//按绝对位置写入页面
        }
        
        if("1".equals(RPT_EXFULL)&&"4".equals(type)){
        	// Only the grow/split case reports the element's id, final cell height and resolved
        	// top to addBindText.
        	addBindText(id, height_tmp, top+"");
        }
        //如果在主体区域发生分页情况，则需要额外处理了
        if(naFlag){
        	//继续绘制剩余文本
        	addText2(elem, printText, realHeight, offsetHeight);
        }
    }
    /**
     * cell在线文档类工具底部线型构造
     */
    class CustomCellBottom implements PdfPCellEvent {
        /**
         * Full BORDER string; this event reads only the third side (bottom).
         */
        private final String border;

        CustomCellBottom(String border) {
            this.border = border;
        }

        public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases) {
            // Index 2 of the canvases is iText's line canvas. saveState and restoreState keep the
            // dash and width from affecting later drawing.
            PdfContentByte cb = canvases[2];
            cb.saveState();
            // Reads the BORDER string captured at construction. The width code maps the same way
            // as the cell border.
            String bboder = border.split(";")[2];
        	// The width code maps the same way as the cell's border width, so the dashed line
        	// matches the width chosen for the solid border.
        	int bboderWidth=Integer.parseInt(bboder.split(",")[2]);
        	if(bboderWidth==0)
        		cb.setLineWidth(1);
        	else if(bboderWidth==1)
        		cb.setLineWidth(3);
        	else if(bboderWidth==2)
        		cb.setLineWidth(5);
        	else if(bboderWidth==3)
        		cb.setLineWidth(0);
        	// 设置虚线模式（比例 5 内容+ 5 空格）
            cb.setLineDash(new float[]{5, 5}, 0);
            // The line runs along the cell's bottom edge from left to right.
            cb.moveTo(position.getLeft(), position.getBottom());
            cb.lineTo(position.getRight(), position.getBottom());
            cb.stroke();
            cb.restoreState();
        }
    }

    /**
     * cell在线文档类工具顶部线型构造
     */
    class CustomCellTOP implements PdfPCellEvent {
        /**
         * Full BORDER string; this event reads the first side (top).
         */
        private final String border;

        CustomCellTOP(String border) {
            this.border = border;
        }

        public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases) {
            // This draws on the line canvas, inside saved graphics state, as in the bottom event.
            PdfContentByte cb = canvases[2];
            cb.saveState();
            String tboder = border.split(";")[0];
        	// The top side's width code maps 0 to 1, 1 to 3, 2 to 5 and 3 to 0.
        	int tboderWidth=Integer.parseInt(tboder.split(",")[2]);
        	if(tboderWidth==0)
        		cb.setLineWidth(1);
        	else if(tboderWidth==1)
        		cb.setLineWidth(3);
        	else if(tboderWidth==2)
        		cb.setLineWidth(5);
        	else if(tboderWidth==3)
        		cb.setLineWidth(0);
        	// 设置虚线模式（比例 5 内容+ 5 空格）
            cb.setLineDash(new float[]{5,5}, 0);
            // The dashed line runs along the cell's top edge.
            cb.moveTo(position.getLeft(), position.getTop());
            cb.lineTo(position.getRight(), position.getTop());
            cb.stroke();
            cb.restoreState();
        }
    }

    /**
     * cell在线文档类工具左侧线型构造
     */
    class CustomCellLeft implements PdfPCellEvent {
        /**
         * Full BORDER string; this event reads the fourth side (left).
         */
        private final String border;

        CustomCellLeft(String border) {
            this.border = border;
        }

        public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases) {
            PdfContentByte cb = canvases[2];
            cb.saveState();
            // Left is the fourth ';' item, following the top;right;bottom;left order.
            String lboder = border.split(";")[3];
        	// The width code maps the same way as in the other events.
        	int lboderWidth=Integer.parseInt(lboder.split(",")[2]);
        	if(lboderWidth==0)
        		cb.setLineWidth(1);
        	else if(lboderWidth==1)
        		cb.setLineWidth(3);
        	else if(lboderWidth==2)
        		cb.setLineWidth(5);
        	else if(lboderWidth==3)
        		cb.setLineWidth(0);
        	// 设置虚线模式（比例 5 内容+ 5 空格）
            cb.setLineDash(new float[]{5, 5}, 0);
            // The dashed line runs up the cell's left edge from bottom to top.
            cb.moveTo(position.getLeft(), position.getBottom());
            cb.lineTo(position.getLeft(), position.getTop());
            cb.stroke();
            cb.restoreState();
        }
    }
} // class
