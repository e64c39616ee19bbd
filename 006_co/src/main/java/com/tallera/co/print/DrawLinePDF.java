/*
 * Renders an XML print template into a PDF with iText. Each template cell becomes a one-cell table
 * placed at absolute page coordinates. The class also holds small routines that reopen a PDF to
 * read or stamp its catalog, version and XMP metadata. Control runs from test through addPage for
 * each page element, then through addCell for each child, and into addText, which reads the cell's
 * attributes, builds a Phrase with getPhrase and writes the table. Static fields carry state
 * between these calls: addText needs the pageHeight set by addPage to flip TOP into PDF
 * coordinates, and the dashed-border cell events read sTemp again at layout time.
 */
package com.tallera.co.print;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfBoolean;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPCellEvent;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfWriter;
import com.tallera.co.core.log.LogsOut;
import com.tallera.co.print.domain.WaterMark;
import com.tallera.co.print.utils.XmpMetadataUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class DrawLinePDF {
	/**
	 * Runs only the catalog check, on a fixed path.
	 */
	public static void main(String[] args) {
		String path = "D:\\6.2\\11.pdf";
		readPdfDictionary(path);
	}
	/**
	 * Copies a PDF through PdfStamper, sets version 1.7 and replaces its XMP metadata with the
	 * packet from XmpMetadataUtil, then reads the output back with readPdfDictionary to print what
	 * was written.
	 */
	private static void setCatalog() {
        try {
            String inputPath = "D:\\6.2\\11.pdf";
            String outputPath = "D:\\6.2\\11_1.pdf";
            // 读取原始PDF文件
            PdfReader pdfReader = new PdfReader(inputPath);
            // 创建一个PdfStamper对象来处理PDF输出
            PdfStamper pdfStamper = new PdfStamper(pdfReader, new FileOutputStream(outputPath));
            //指定PDF版本
            pdfStamper.getWriter().setPdfVersion(PdfWriter.VERSION_1_7);
            String matadata = "17 0 R";
            byte[] matadata_byte = matadata.getBytes("UTF-8"); 
            
            matadata_byte = XmpMetadataUtil.createXmpMetadata();
            System.out.print("matadata_byte：" + new String(matadata_byte, "UTF-8"));
            
            // Set on the stamper's writer so the new packet goes into the copy that close writes
            // out.
            pdfStamper.getWriter().setXmpMetadata(matadata_byte);
            // The stamper is closed before the reader because closing the stamper still reads page
            // content from the reader to write the copy.
            pdfStamper.close();
            pdfReader.close();
            // Reopens the written file to print its version and viewer preferences.
            readPdfDictionary(outputPath);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    	
	/**
	 * Opens a PDF with iText and prints its header version and the HideToolbar flag from the
	 * catalog's ViewerPreferences. Any failure, including a missing file, is printed as a stack
	 * trace and not thrown.
	 */
	private static void readPdfDictionary(String path) {
        // A null or whitespace-only path falls back to a fixed file.
        if (StringUtils.isBlank(path)) {
            path = "D:\\6.2\\Line.pdf";
        }
        try {
            PdfReader reader = new PdfReader(path);
        	System.out.println("PDF version: " + reader.getPdfVersion());
        	PdfDictionary catalog = reader.getCatalog();
            // getAsDict returns null when the key is absent or is not a dictionary, hence the null
            // checks below.
            PdfDictionary viewerPreferences =  catalog.getAsDict(PdfName.VIEWERPREFERENCES);
            // Prints only when both the viewer preferences and a HideToolbar boolean are
            // present.
            if (viewerPreferences!=null) {
            	PdfBoolean hideToolbar = viewerPreferences.getAsBoolean(new PdfName("HideToolbar"));
            	if (hideToolbar!=null) {
            		 System.out.println("HideToolbar: "+hideToolbar.toString());
				}
			}
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Loads a PDF with PDFBox and reads its document information title, which is not kept. The
	 * finally block closes the document whether or not reading failed.
	 */
	private static void readPdfInfo() {
		String path = "D:\\桌面\\download\\入职申请表打印模板2 (1).pdf";
		path = "D:\\桌面\\download\\aacc.pdf";
		PDDocument document = null;
        try {
            document = PDDocument.load(new File(path));

            PDDocumentInformation info = document.getDocumentInformation();
            info.getTitle(); // 获取文档标题
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // document stays null when load throws, so close is attempted only on a loaded
            // document.
            if (document != null) {
                try {
                    document.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
	}

    //当前输出的页面
    public static int pagetop= 0;
    public static int pagebtn = 0;
    
    public int offsetX = 0;
    /**
     * offsetY is cleared at the end of every addPage call.
     */
    public static int offsetY = 0;
    
    /**
     * Written by each addPage call. addText reads pageHeight to turn a top-down TOP into PDF's
     * bottom-up y. All these statics are shared by every call in the process.
     */
    public static int pageHeight = 0;
    public static int pageWidth = 0;
    
    public int index = 0;
    public int text_height = 0;
    /**
     * extendTop and extendLeft are added to every cell's TOP and LEFT in addText, shifting the
     * whole layout; both start at zero.
     */
    public static int extendTop = 0;
    
    public static float extendLeft = 0f;
    /**
     * Both print flags are reset to false at the start of each page.
     */
    public static boolean Printdata_affix = false;
    public static boolean Printdata_other = false;
    
    /**
     * Scratch holders reused for each attribute read in addText. sTemp must still hold the BORDER
     * text when the table is written, because the dashed-line cell events split it again during
     * layout.
     */
    public static Attribute oTemp = null;
    public static String sTemp = null;
    
    public  Document pdfDocument;
    
    public  PdfWriter pdfWriter;
    
    public  boolean isTD = false;
    public  boolean isXD = false;
    
    public static Map<String,Object> tmap=new HashMap<String, Object>();
    private static List<Element> tlist = null;
    private static List<String> textId = new ArrayList<String>();
    
    public static List<WaterMark> waterMarkList = new ArrayList<WaterMark>();
    
    /**
     * Renders an inline one-page template to a file. Each child of the root is passed to addPage,
     * then version 1.7 and XMP metadata are set before the finally block closes the document.
     */
    private static void test() {
        Document	pdfDocument = new Document(); 
    	try {
    		OutputStream outputStream = new FileOutputStream("D:\\6.2\\8.pdf");
    		PdfWriter pdfWriter = PdfWriter.getInstance(pdfDocument, outputStream);
    		
    		String response = "<?xml version=\"1.0\" encoding=\"utf-8\" ?><temp name=\"入职申请表打印模板3\" id=\"940451700\"><page WIDTH=\"900\" HEIGHT=\"1350\" TOP=\"0\" BOTTOM=\"1350\" LEFT=\"0\" RIGHT=\"900\" WATER=\"0\" WATER_TYPE=\"0\" WATER_OPACITY=\"0\"><cell ID=\"6\" NAME=\"应聘职位\" TYPE=\"4\" FONT=\"微软雅黑,0,14,0\" FONTCOLOR=\"000000\" FONTMIN=\"1\" FONTANG=\"\" LEFT=\"419\" TOP=\"70\" WIDTH=\"160\" HEIGHT=\"34\" BORDER=\"#000000,0,3,0;#000000,0,3,0;#000000,0,3,0;#000000,0,3,0\" BGCOLOR=\"ffffff\" HALIGN=\"1\" VALIGN=\"1\" WSPACE=\"\" LSPACE=\"1\" MLINE=\"0\" >/</cell></page></temp>";
    		// The template carries CR LF as *rn* and a full-width semicolon as *sn*; they are
    		// restored before parsing so those characters reach the cell text.
    		org.dom4j.Document xmldocument = DocumentHelper.parseText(response.replace("*rn*", "\r\n").replace("*sn*", "；"));
    		 Element xmlroot = xmldocument.getRootElement();
    	    
    		 List<Element> xmlElement = xmlroot.elements();
    		 for (Element xmlPage : xmlElement) {
    			 addPage(xmlPage, pdfDocument, pdfWriter);
			}
    		 // Set before close so they are part of the finished file.
    		 pdfWriter.setPdfVersion(PdfWriter.VERSION_1_7);
    		 pdfWriter.setXmpMetadata(XmpMetadataUtil.createXmpMetadata());
    		 
		} catch (Exception e) {
			LogsOut.error(e.getMessage());
			e.printStackTrace();
		}finally {
			// Closing finishes and writes the file, and it runs even when parsing or layout
			// failed.
			pdfDocument.close(); 
		}
    	
	}
    
    //添加page
    private static void addPage(Element xmlPage, Document pdfDocument, PdfWriter pdfWriter) {
    	// Clears the per-page flags so nothing from the previous page carries over.
    	Printdata_affix = false;
		Printdata_other = false;
		
		
		// HEIGHT and WIDTH are required: a missing attribute throws NullPointerException and a
		// non-integer throws NumberFormatException, both out of addPage.
		String sH = xmlPage.attribute("HEIGHT").getText();
        String sW = xmlPage.attribute("WIDTH").getText();
        pageHeight = Integer.parseInt(sH);
        pageWidth = Integer.parseInt(sW);
        
        // Template units are used as PDF points, e.g. WIDTH 900 and HEIGHT 1350 give a 900 by 1350
        // page.
        Rectangle pageSize = new Rectangle(pageWidth, pageHeight);
        
        // setPageSize only affects pages begun after it, so it must come before newPage and open.
        // On the first page, newPage does nothing because the document is not yet open, and open
        // then starts a page with this size.
        pdfDocument.setPageSize(pageSize);
        
        pdfDocument.newPage();
        
        pdfDocument.open();
        
        List<Element> listElement = xmlPage.elements();
        
        // Every child of the page is treated as a cell, whatever its tag.
        for (Element elem : listElement) {
            addCell(elem,pdfDocument,pdfWriter);
        }
    	offsetY = 0;
	}
    
    //添加页面的text
    private static void addCell(Element elem, Document pdfDocument, PdfWriter pdfWriter) {
    	 // A failure in one cell is logged and swallowed so the remaining cells of the page are
    	 // still drawn.
    	 try {
             // An empty printText makes addText use the element's own text.
             addText(elem,"" ,pdfDocument,pdfWriter);
          } catch (Exception e) {
               LogsOut.error(e.getMessage());
               e.printStackTrace();
         }
    }
    
    /**
     * Draws one template cell by building a single-cell PdfPTable and writing it onto the direct
     * content at LEFT and pageHeight minus TOP. A missing ID, or a missing TYPE when printText is
     * blank, throws NullPointerException. Absent or blank HEIGHT, TOP and WIDTH count as 0.
     */
    public static void addText(Element elem,String printText ,Document pdfDocument, PdfWriter pdfWriter) throws DocumentException,
			IOException {

		elem.attribute("ID").getText();
		
		// 高度
		int height = 0;
		oTemp = elem.attribute("HEIGHT");
		if (oTemp != null) {
			sTemp = oTemp.getText();
			if (null != sTemp && !sTemp.equals("")) {
				height = Integer.parseInt(sTemp);
			}
		}
		// 定位的TOP
		int top = 0;
		oTemp = elem.attribute("TOP");
		if (oTemp != null) {
			sTemp = oTemp.getText();
			if (null != sTemp && !sTemp.equals("")) {
				// TOP is measured from the top of the page and shifted by extendTop; it is flipped
				// to PDF coordinates only when the table is written.
				top = Integer.parseInt(sTemp) + extendTop;
			}

		}

		// 整个元素的宽度
		int width = 0;
		oTemp = elem.attribute("WIDTH");
		if (oTemp != null) {
			sTemp = oTemp.getText();
			if (null != sTemp && !sTemp.equals("")) {
				width = Integer.parseInt(sTemp);
			}
		}
		String text = "";
		// A non-blank printText overrides the element's text, and TYPE and EXTEND are then not
		// consulted.
		if (!StringUtils.isBlank(printText)) {
			text = printText;
		} else {
			String caption = elem.getText();
			// The literal &nbsp; becomes a plain space, since the text is otherwise drawn as-is.
			text = caption.replaceAll("&nbsp;", " ");
			// 判断当前text是否为编辑区
			String type = elem.attribute("TYPE").getText();
			// 签字栏
			if ("4".equals(type) || "8".equals(type)) {
			} else if ("20".equals(type)) {
				// 获取打印style为编辑区
				String printStyle = elem.attributeValue("EXTEND");
				// 判断按钮类型是否为编辑区
				if ("co-editor".equalsIgnoreCase(printStyle)) {
					// A type 20 element whose EXTEND is co-editor, in any letter case, prints with
					// empty text and keeps only its borders.
					text = "";
				}
			}
		}

		// 获取text的文本格式
		oTemp = elem.attribute("FORMAT");
		if (oTemp != null) {
			sTemp = oTemp.getText();
			if (null != sTemp && sTemp != "") {
				if (sTemp != "/") {

				}
			}
		}

		// 获取text的 颜色
		sTemp = "000000";
		// Color defaults to black when FONTCOLOR is absent. The value is parsed as one hex RGB
		// integer, e.g. ff0000 gives 16711680; a leading # would throw NumberFormatException.
		oTemp = elem.attribute("FONTCOLOR");
		if (oTemp != null) {
			sTemp = oTemp.getText();
		}
		BaseColor color = null;
		if (sTemp != null && !sTemp.equals("")) {
			color = new BaseColor(Integer.parseInt(sTemp, 16));
		} else {
			color = new BaseColor(Integer.parseInt("000000", 16));
		}
		// Cleared so an absent FONT attribute leaves null, which checkFontAttribut replaces with
		// the default font string.
		sTemp = null;
		// 获取text的 字体 ，字体有点多 不知道那个和那个对应
		oTemp = elem.attribute("FONT");
		//当前字体属性
		if (oTemp != null) {
			sTemp = oTemp.getText();
		}
		sTemp = checkFontAttribut(sTemp);
	    
		PdfFont.getFont(sTemp, 0);

		int height_tmp = height;
		int offsetHeight = 0;

		int lspace = 0;

		// The phrase is built before LSPACE is read so the leading can be set on it.
		Phrase phrase = getPhrase(text,sTemp, color);
		oTemp = elem.attribute("LSPACE");
		if (oTemp != null) {
			sTemp = oTemp.getText();
			if (null != sTemp && !sTemp.equals("")) {
				//行距

				phrase.setLeading(Integer.parseInt(sTemp));
				// Kept for setExtraParagraphSpace in the border section below.
				lspace = Integer.parseInt(sTemp);
			}
		}

		int wspace = 0;
		oTemp = elem.attribute("WSPACE");
		if (oTemp != null) {
			sTemp = oTemp.getText();
			if (null != sTemp && !sTemp.equals("")) {

				wspace = Integer.parseInt(sTemp);

			}
		}

		PdfPCell cell = new PdfPCell(phrase); 
		cell.setUseAscender(true);       //Ascender 上行（设置，可能不需要）

		float left = 0;
		// LEFT is a float shifted by extendLeft. It is used directly as the table's x because PDF
		// x also grows from the left.
		oTemp = elem.attribute("LEFT");
		if (oTemp != null) {
			sTemp = oTemp.getText();
			if (null != sTemp && !sTemp.equals("")) {
				//到页面左边距的距离
				left = Float.parseFloat(sTemp) + extendLeft;
			}
		}
		// VALIGN 1 centers the text, 0 or blank aligns it to the top, and any other value aligns
		// it to the bottom. Without the attribute, iText's default alignment stays.
		oTemp = elem.attribute("VALIGN");
		if (oTemp != null) {
			sTemp = oTemp.getText();
			if (null == sTemp || sTemp.equals("")) {
				sTemp = "0";
			}
			if (sTemp.equals("1")) {
				cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_MIDDLE);
			} else if (sTemp.equals("0")) {
				cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_TOP);
			} else {
				cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_BOTTOM);
			}
		}
		// 获取水平对齐方式
		oTemp = elem.attribute("HALIGN");
		// Same pattern as VALIGN: 1 centers, 0 or blank left-aligns, and anything else
		// right-aligns.
		if (oTemp != null) {
			sTemp = oTemp.getText();
			if (null == sTemp || sTemp.equals("")) {
				sTemp = "0";
			}
			if (sTemp.equals("1")) {
				cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_CENTER);
			} else if (sTemp.equals("0")) {
				cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_LEFT);
			} else {
				cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_RIGHT);
			}
		}
		// 获取旋转角度
		oTemp = elem.attribute("FONTANG");
		if (oTemp != null) {
			sTemp = oTemp.getText();
			// Any angle other than 0 or blank returns before the table is built, so rotated text
			// is never drawn.
			if (null != sTemp && !sTemp.equals("0") && !sTemp.equals("")) {
				// 有旋转角度的text不绘制
				return;
			}
		}
		
		// 边框
		oTemp = elem.attribute("BORDER");
		// BORDER holds four sides separated by semicolons in the order top, right, bottom, left.
		// Each side is a comma list whose second field is a line style and whose third is a width
		// code; e.g. #000000,0,3,0 is style 0 with width code 3. Fewer segments or fields throw
		// ArrayIndexOutOfBoundsException. Without the attribute the cell keeps iText's default
		// border.
		if (oTemp != null) {
			sTemp = oTemp.getText();
			if (null != sTemp & !sTemp.equals("")) {

				String tboder = sTemp.split(";")[0];
				String rboder = sTemp.split(";")[1];
				String bboder = sTemp.split(";")[2];
				String lboder = sTemp.split(";")[3];
				new BaseColor(Integer.parseInt(tboder.split(",")[0].split("#")[1], 16));
				new BaseColor(Integer.parseInt(rboder.split(",")[0].split("#")[1], 16));
				new BaseColor(Integer.parseInt(bboder.split(",")[0].split("#")[1], 16));
				new BaseColor(Integer.parseInt(lboder.split(",")[0].split("#")[1], 16));

				cell.setExtraParagraphSpace(lspace);

				// Width codes map to points as 0 to 1, 1 to 3, 2 to 5 and 3 to 0, so code 3 hides
				// that side; any other code keeps iText's default width. The right, bottom and
				// left sides repeat this mapping.
				if (Integer.parseInt(tboder.split(",")[2]) == 0) {
					cell.setBorderWidthTop(1f);
				} else if (Integer.parseInt(tboder.split(",")[2]) == 1) {
					cell.setBorderWidthTop(3f);
				} else if (Integer.parseInt(tboder.split(",")[2]) == 2) {
					cell.setBorderWidthTop(5f);
				} else if (Integer.parseInt(tboder.split(",")[2]) == 3) {
					cell.setBorderWidthTop(0f);
				}

				if (Integer.parseInt(rboder.split(",")[2]) == 0) {
					cell.setBorderWidthRight(1f);
				} else if (Integer.parseInt(rboder.split(",")[2]) == 1) {
					cell.setBorderWidthRight(3f);
				} else if (Integer.parseInt(rboder.split(",")[2]) == 2) {
					cell.setBorderWidthRight(5f);
				} else if (Integer.parseInt(rboder.split(",")[2]) == 3) {
					cell.setBorderWidthRight(0f);
				}

				if (Integer.parseInt(bboder.split(",")[2]) == 0) {
					cell.setBorderWidthBottom(1f);
				} else if (Integer.parseInt(bboder.split(",")[2]) == 1) {
					cell.setBorderWidthBottom(3f);
				} else if (Integer.parseInt(bboder.split(",")[2]) == 2) {
					cell.setBorderWidthBottom(5f);
				} else if (Integer.parseInt(bboder.split(",")[2]) == 3) {
					cell.setBorderWidthBottom(0f);
				}

				if (Integer.parseInt(lboder.split(",")[2]) == 0) {
					cell.setBorderWidthLeft(1f);
				} else if (Integer.parseInt(lboder.split(",")[2]) == 1) {
					cell.setBorderWidthLeft(3f);
				} else if (Integer.parseInt(lboder.split(",")[2]) == 2) {
					cell.setBorderWidthLeft(5f);
				} else if (Integer.parseInt(lboder.split(",")[2]) == 3) {
					cell.setBorderWidthLeft(0f);
				}

				// The style field chooses solid or dashed. Width code 3 skips the dashed handling
				// so a hidden side stays hidden.
				int borderTop = Integer.parseInt(tboder.split(",")[1]);
				
				if (Integer.parseInt(tboder.split(",")[2]) != 3) {
					CustomCellTOP dottedLineTop = new CustomCellTOP();
					// Styles 0 and 1, like any value other than 2, keep iText's solid border.
					switch (borderTop) {
					case 0:
					case 1:
						// 实线
						break;
					case 2:
						// 虚线
						cell.disableBorderSide(Rectangle.TOP);
						// The solid top is disabled and the event draws a dashed line in its
						// place. iText chains successive setCellEvent calls, so several dashed
						// sides can coexist on one cell.
						cell.setCellEvent(dottedLineTop);
						break;
					default:
						break;
					}
				}

				int borderBottom = Integer.parseInt(bboder.split(",")[1]);
				
				if (Integer.parseInt(bboder.split(",")[2]) != 3) {
					CustomCellBottom dottedLineBottom = new CustomCellBottom();
					
					switch (borderBottom) {
					case 0:
					case 1:
						
						break;
					case 2:
						cell.disableBorderSide(Rectangle.BOTTOM);
						cell.setCellEvent(dottedLineBottom);
						break;
					default:
						break;
					}
				}
				int borderLeft = Integer.parseInt(lboder.split(",")[1]);
				
				if (Integer.parseInt(lboder.split(",")[2]) != 3) {
					CustomCellLeft dottedLineLeft = new CustomCellLeft();
					switch (borderLeft) {
					case 0:
					case 1:
						break;
					case 2:
						// 虚线
						cell.disableBorderSide(Rectangle.LEFT);
						cell.setCellEvent(dottedLineLeft);
						break;
					default:
						break;
					}
				}

				int borderRight = Integer.parseInt(rboder.split(",")[1]);
				if (Integer.parseInt(rboder.split(",")[2]) != 3) {
					CustomCellRight dottedLineRight = new CustomCellRight();
					switch (borderRight) {
					case 0:
					case 1:
						
						break;
					case 2:
						// 虚线
						cell.disableBorderSide(Rectangle.RIGHT);
						cell.setCellEvent(dottedLineRight);
						break;
					default:
						break;
					}
				}

			} else {
				//没有边框
				cell.setExtraParagraphSpace(lspace);
				// Reached for an empty BORDER string: every side is switched off, while the LSPACE
				// spacing is still applied.
				cell.setBorder(0);
			}
		}
		
		// A one-column table is the vehicle that places a single cell at an absolute position.
		PdfPTable table = new PdfPTable(1);
	    table.setTotalWidth(width); 
	    // Locking makes iText use the total width instead of fitting the content. It stays
	    // unlocked for width 0, and such a table is never written.
	    if(width!=0) table.setLockedWidth(true);        //设置width值才有效果
	    if(null!=cell) {
	    	// The row is exactly HEIGHT tall whatever the text needs, or 0 when HEIGHT is absent.
	    	cell.setFixedHeight(height_tmp);
	    	cell.setUseAscender(true);       //Ascender 上行（设置，可能不需要）
	    }
	    if(null!=cell) {
	    	table.addCell(cell);
	    }
	    if(width!=0) {
	    	// Places row 0 with its top-left corner at (left, pageHeight - top), outside the
	    	// document flow. For example, TOP 70 on a 1350-high page with extendTop 0 gives y
	    	// 1280. Cells with width 0 are skipped entirely.
	    	table.writeSelectedRows(0, 1, left, pageHeight - top, pdfWriter.getDirectContent());//设置width值才有效果
	    }
	}
    
    /**
     * If any character, cast to short, lies strictly between -20000 and -7500, each character
     * becomes its own chunk, using PdfFont variant 1 inside that range and variant 0 outside it.
     * Otherwise the whole text is one chunk in variant 0, with <br/> turned into line breaks.
     */
    private static Phrase getPhrase(String text,String font,BaseColor color) throws IOException, DocumentException {

		Phrase phrase = new Phrase();
		char[] myBuffer = text.toCharArray();
		boolean bIsExp = false;

		for (int i = 0; i < myBuffer.length; i++) {
			// The cast makes char values from 32768 up negative, e.g. 45056 becomes -20480, just
			// outside the range.
			short character = (short) myBuffer[i];
			if (character > -20000 && character < -7500) {
				bIsExp = true;
				break;
			}
		}

		if (bIsExp) {
			for (int i = 0; i < myBuffer.length; i++) {
				// Reset for each character so each chunk's font depends only on that character.
				bIsExp = false;

				short character = (short) myBuffer[i];
				if (character > -20000 && character < -7500) {
					bIsExp = true;
				}
				Font tfont=null;
				if (bIsExp) {
					 tfont = PdfFont.getFont(font, 1);
				} else {
					 tfont = PdfFont.getFont(font, 0);
				}
				Phrase characterPhrase = new Phrase(String.valueOf(myBuffer[i]), tfont);
				phrase.add(characterPhrase);
			}
		} else {
			Font tfont = PdfFont.getFont(font, 0);
			//处理换行
			String newText = "";
			// A newline is appended after every piece, so a<br/>b becomes a, newline, b, newline;
			// <br/> is converted only in this branch.
			if(text.contains("<br/>")) {
				String[] split = text.split("<br/>");
				for (int i = 0; i < split.length; i++) {
					newText=newText+split[i]+"\n";
				}
				text = newText ;
			}
			phrase = new Phrase(text, tfont);
		}

		return phrase;
	}

    
    private static String checkFontAttribut(String sTemp) {
		// Falls back to the default when FONT is absent or its first comma-separated field is
		// blank; the rest of a non-blank value is not checked.
		if(sTemp == null || StringUtils.isBlank(sTemp.split(",")[0])) {
			sTemp = "宋体,0,12,0";
		}
		return sTemp;
	}
    
    // 上部
    static class CustomCellTOP implements PdfPCellEvent {
        public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases){
            // LINECANVAS is the layer iText uses for table borders, so the dash sits where the
            // disabled solid border would have been.
            PdfContentByte cb = canvases[PdfPTable.LINECANVAS]; 
            // saveState and restoreState bracket the width and dash pattern so later strokes on
            // the same canvas are not dashed.
            cb.saveState();
            
            String tboder = sTemp.split(";")[0];
            int tboderWidth = Integer.parseInt(tboder.split(",")[2]);
            if (tboderWidth == 0) {
            	cb.setLineWidth(1.0f);
            } else if (tboderWidth == 1) {
            	cb.setLineWidth(3.0f);
            } else if (tboderWidth == 2) {
            	cb.setLineWidth(5.0f);
            } else if (tboderWidth == 3) {
            	cb.setLineWidth(0f);
            }
            
            // Five units drawn and five skipped, starting at phase 0.
            cb.setLineDash(new float[]{5, 5}, 0); 
            cb.moveTo(position.getLeft(), position.getTop()); 
            cb.lineTo(position.getRight(), position.getTop());
            cb.stroke(); 
            cb.restoreState(); 
        }
    }
    // 底部
    static class CustomCellBottom implements PdfPCellEvent {
        public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases){
            PdfContentByte cb = canvases[PdfPTable.LINECANVAS]; 
            cb.saveState();
            
            String bboder = sTemp.split(";")[2];
            int bboderWidth = Integer.parseInt(bboder.split(",")[2]);
            if (bboderWidth == 0) {
            	cb.setLineWidth(1.0f);
            } else if (bboderWidth == 1) {
            	cb.setLineWidth(3.0f);
            } else if (bboderWidth == 2) {
            	cb.setLineWidth(5.0f);
            } else if (bboderWidth == 3) {
            	cb.setLineWidth(0f);
            }
            
            cb.setLineDash(new float[]{5, 5}, 0); 
            cb.moveTo(position.getLeft(), position.getBottom()); 
            cb.lineTo(position.getRight(), position.getBottom());
            cb.stroke(); 
            cb.restoreState(); 
        }
    }
    
    // left
    static class CustomCellLeft implements PdfPCellEvent {
        public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases){
            PdfContentByte cb = canvases[PdfPTable.LINECANVAS]; 
            cb.saveState();
            
            String lboder = sTemp.split(";")[3];
            int lboderWidth = Integer.parseInt(lboder.split(",")[2]);
            if (lboderWidth == 0) {
            	cb.setLineWidth(1.0f);
            } else if (lboderWidth == 1) {
            	cb.setLineWidth(3.0f);
            } else if (lboderWidth == 2) {
            	cb.setLineWidth(5.0f);
            } else if (lboderWidth == 3) {
            	cb.setLineWidth(0f);
            }
            
            cb.setLineDash(new float[]{5, 5}, 0); 
            cb.moveTo(position.getLeft(), position.getBottom()); 
            cb.lineTo(position.getLeft(), position.getTop());
            cb.stroke(); 
            cb.restoreState(); 
        }
    }
    
    // right
    static class CustomCellRight implements PdfPCellEvent {
        public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases){
            PdfContentByte cb = canvases[PdfPTable.LINECANVAS]; 
            cb.saveState();
            
            String rboder = sTemp.split(";")[1];
            int rboderWidth = Integer.parseInt(rboder.split(",")[2]);
            if (rboderWidth == 0) {
            	cb.setLineWidth(1.0f);
            } else if (rboderWidth == 1) {
            	cb.setLineWidth(3.0f);
            } else if (rboderWidth == 2) {
            	cb.setLineWidth(5.0f);
            } else if (rboderWidth == 3) {
            	cb.setLineWidth(0f);
            }
            
            cb.setLineDash(new float[]{5, 5}, 0); 
            cb.moveTo(position.getRight(), position.getTop()); 
            cb.lineTo(position.getRight(), position.getBottom());
            cb.stroke(); 
            cb.restoreState(); 
        }
    }
    
}
