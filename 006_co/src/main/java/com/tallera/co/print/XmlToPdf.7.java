/*
 * Renders form XML elements into a PDF with iText by reading position, size, font and colour
 * attributes from dom4j elements, building PdfPTable cells, and writing them at absolute
 * coordinates onto the writer's direct content. Every attribute lookup passes through the shared
 * fields oTemp and sTemp in turn, and offsetY carries the vertical shift that pagination adds to
 * each TOP value. addBox draws a grid of check or radio options, and addImage puts a signature,
 * raw bytes or an attachment (an image, or the first page of a PDF) into one fixed-size cell.
 * getPhrase builds text with a per-character font style for characters in a set code range.
 * pdfDocument, pdfWriter and pageHeight must be set before any drawing, because every y coordinate
 * is computed as pageHeight minus top.
 */
package com.tallera.co.print;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfImportedPage;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.tallera.co.core.intf.SwapData;
import com.tallera.co.core.log.LogsOut;
import com.tallera.co.print.utils.ImageUtil;
import com.tallera.co.utils.Sign;
import com.tallera.co.utils.convert.Png;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 *	<h1>打印读取XML工具类</h1>
 *	读取表单生成的XML数据
 *	1,读取ITEXT工作、设置工具类
 */
public class XmlToPdf {
	
	/**
	 * pagetop and pagebtn bound the usable vertical area: addImage starts a new page when
	 * top+offsetY+height passes pagebtn, and places the image at pagetop on that page.
	 */
	public int pagetop =0;
	public int pagebtn =0;
	/**
	 * After a page break addImage sets this to pagetop minus the element's TOP, so it can become
	 * negative; for example, pagetop 50 and TOP 700 give -650.
	 */
	public int offsetY = 0;  //由于分页导致的整体上下偏移累积
	
	//页面尺寸
	public int pageHeight = 0;
	/**
	 * Form coordinates grow downward but iText's origin is bottom-left, so writes use
	 * pageHeight-top; for example, pageHeight 842 and top 100 give y 742.
	 */
	public int pageWidth = 0;
	
	/**
	 * 表单解析发生层
	 */
	//存放解析后的对象
	public Attribute oTemp = null;
	
	//存放解析后的属性
	public String sTemp = null;
	
	/**
	 * pdfDocument is used here only to set the page size and call newPage; pdfWriter supplies the
	 * direct content that every table is written to.
	 */
	public Document pdfDocument;
	public PdfWriter pdfWriter;

	/**加载表格时判断 表格结束后如果加边框*/
	public boolean isTD =false;
	
	/**
	 * Passed to PrintImpl.getAffixFile to resolve an attachment name to a file.
	 */
	SwapData swapData;
	
	/**
	 * 集合中存放需要艺术字处理的所有字符   key:字符的十进制数 value：字符
	 */
	public static Map<String, String> stylizedFontMap = new HashMap<>();
	
	/**
	 * 记录当前一段文本 因被字体加粗的字符  外加上空格而导致字体显示时断开
	 */
	public static Map<String, String> record_stylizedFontMap = new HashMap<>();

	
	
	/**
	 * methodName:addBox</br>
	 * description:添加PDF复选项内容:双控件
	 * @param elem 控件元素
	 * @param isRadio 是否为单选
	 * @throws IOException 
	 * @throws DocumentException 
	 */
	private void addBox(Element elem,boolean isRadio) throws DocumentException, IOException{
		/**	描述高度 */
		int height = 0;
		// HEIGHT, WIDTH, TOP and LEFT are parsed without an empty-string check, so an empty value
		// throws NumberFormatException; the later numeric attributes skip empty text and keep 0.
		oTemp = elem.attribute("HEIGHT");
		if (oTemp != null) {
			sTemp = oTemp.getText();
			if (sTemp != null) {
				height = Integer.parseInt(sTemp);
			}
		}
		
		/** 描述文字宽度 */
		int width = 0;
		oTemp = elem.attribute("WIDTH");
		if (oTemp != null) {
			sTemp = oTemp.getText();
			if (sTemp != null) {
				width = Integer.parseInt(sTemp);
			}
		}
		
		/** 描述定位TOP */
		int top = 0;
		oTemp = elem.attribute("TOP");
		if (oTemp != null) {
			sTemp = oTemp.getText();
			if (sTemp != null) {
				// Shifting TOP by offsetY keeps the grid in line with earlier page breaks.
				top = Integer.parseInt(sTemp) + offsetY;
			}
		}
		/** 描述定位LEFT */
		int left = 0;
		oTemp = elem.attribute("LEFT");
		if (oTemp != null) {
			sTemp = oTemp.getText();
			if (sTemp != null) {
				left = Integer.parseInt(sTemp);
			}
		}
		
		/** 描述字体 */
		String font = "";
		oTemp = elem.attribute("FONT");
		if (oTemp != null) {
			font = oTemp.getText();
			// The font string is normalised by checkFontAttribut, and getSpecifyFont later expects
			// it as comma-separated parts.
			font = checkFontAttribut(font);
		}
		
		/** 描述文字颜色 */
		String color = "000000";
		oTemp = elem.attribute("FONTCOLOR");
		if (oTemp != null) {
			color = oTemp.getText();
		}
		
		/** 每个控件之间的间隔 */
		int wspace = 0;
		oTemp = elem.attribute("WSPACE");
		if (oTemp != null) {
			sTemp = oTemp.getText();
			if (sTemp != null && !"".equals(sTemp)) {
				wspace = Integer.parseInt(sTemp);
			}
		}
		
		/** 描述文字背景颜色 */
		String bgcolor = "";
		oTemp = elem.attribute("BGCOLOR");
		if (oTemp != null) {
			bgcolor = oTemp.getText();
		}
		
		/** 水平对齐方式 */
		int halign = 0;
		oTemp = elem.attribute("HALIGN");
		if (oTemp != null) {
			sTemp = oTemp.getText();
			if (sTemp != null && !"".equals(sTemp)) {
				halign = Integer.parseInt(sTemp);
			}
		}
		
		/** 垂直对齐方式 */
		int valign = 0;
		oTemp = elem.attribute("VALIGN");
		if (oTemp != null) {
			sTemp = oTemp.getText();
			if (sTemp != null && !"".equals(sTemp)){
				valign = Integer.parseInt(sTemp);
			}
		}
		
		/** 首行缩进 */
		int lspace = 0;
		oTemp = elem.attribute("LSPACE");
		if (oTemp != null) {
			sTemp = oTemp.getText();
			if (sTemp != null && !"".equals(sTemp)) {
				lspace = Integer.parseInt(sTemp);
			}
		}
		
		/** 多行说明 */
		int mline = 0;
		oTemp = elem.attribute("MLINE");
		if (oTemp != null) {
			sTemp = oTemp.getText();
			if (sTemp != null && !"".equals(sTemp)) {
				mline = Integer.parseInt(sTemp);
			}
		}
		
		/**	 获取值 */
		Element dataElement = elem.element("data");
		
		/** 处理数据 */
		if (dataElement != null) {
			/** 选项类型 */
			String type = "0";
			// type only matters for radios: "1" enables the mark calculation, and any other type
			// leaves box unchanged.
			oTemp = dataElement.attribute("type");
			if (oTemp != null) {
				sTemp = oTemp.getText();
				if (sTemp != null) {
					type = sTemp;
				}
			}
			/** 是否被选中 */
			String val = "0";
			// For radios, val is the row-major index of the selected cell; for checkboxes, it is
			// one flag per cell, so with vc 3, "010" checks cell 1.
			oTemp = dataElement.attribute("val");
			if (oTemp != null) {
				sTemp = oTemp.getText();
				if (sTemp != null) {
					val = sTemp;
				}
			}
			/** 数据的纵向展现数量（行数） */
			int hc = 1;
			oTemp = dataElement.attribute("hc");
			if (oTemp != null) {
				sTemp = oTemp.getText();
				// Both "/" and an empty value keep the default of one row.
				if (sTemp != null && !"/".equals(sTemp) && !"".equals(sTemp)) {
					hc = Integer.parseInt(sTemp);
				}
			}
			/** 数据的横向展现数量（列数） */
			int vc = 1;
			oTemp = dataElement.attribute("vc");
			if (oTemp != null) {
				sTemp = oTemp.getText();
				if (sTemp != null && !"/".equals(sTemp) && !"".equals(sTemp)) {
					vc = Integer.parseInt(sTemp);
				}
			}
		
			/** 描述内容 */
			String caption = dataElement.getText();
			// Options are separated by ';' once &nbsp; has been turned into spaces.
			String text = caption.replaceAll("&nbsp;", " ");
			/** 序号正则 数字.或数字,*/
			Pattern pattern = Pattern.compile("([0-9]+)[.|,]");
			pattern.matcher(text).find();
			
			String[] textArr = text.split(";");

			
			// Integer division drops the remainder: width 300 with vc 4 gives 75 per column, and
			// the column widths are set to that value.
			int currWidth = width/vc;
			int currHeight = height/hc;
			int currRowTop = top;
			
			String box = "";
			
			/** 添加单元格 */
			PdfPTable table = new PdfPTable(vc);
			// Each side uses the format addImage parses for BORDER, with width code 3, which that
			// mapping draws as zero width.
			String cellBorder = "#000000,0,3,0;#000000,0,3,0;#000000,0,3,0;#000000,0,3,0;";
			table.setTotalWidth(width);
			float[] widths = new float[vc];
			for(int k=0;k<vc;k++){
				widths[k] = currWidth;
			}
			table.setWidths(widths);
			
			// Cell (i,j) maps to option and flag index i*vc+j, filling row by row.
			for(int i=0;i<hc;i++){
				int colLeft = left;
				for(int j=0; j<vc;j++){
					if(isRadio){
						if(type.equals("1")){
							if (!val.equals("") && !val.equals("/")) {
								// A non-numeric val here throws NumberFormatException.
								if(i*vc+j == Integer.parseInt(val)){
									box = "√ ";
								} else {
									box = "□ ";
								}
							} else {
								box = "□ ";
							}
						}
					}else{
						if (!val.equals("") && !val.equals("/")) {
							// Flags beyond the end of val count as unchecked.
							if(val.length()-1 >= i*vc+j){
								if(val.charAt(i*vc+j) == '1'){
									box ="√ ";
								} else {
									box ="□ ";
								}
							} else {
								box ="□ ";
							}
						} else {
							box ="□ ";
						}
					} 
					// Cells past the last option become empty fillers, because a PdfPTable does
					// not render an incomplete last row.
					if(i*vc+j < textArr.length && textArr.length > 0 ){
						// When isTD is set, no option cells are added and colLeft does not
						// advance.
						if (!isTD) {
							cellBorder+="_";
							// Empty option text keeps the mark prefix inside the table cell;
							// non-empty text gets three spaces instead, leaving room for the box
							// drawn separately at colLeft.
							if("".equals(textArr[i*vc+j])){
								addCHeckBoxCells(table,currRowTop, currHeight, box+textArr[i*vc+j], cellBorder, color , wspace, null, font, bgcolor, valign+"", lspace, mline,width/vc);
							} else {
								String str = textArr[i*vc+j].toString();
								Matcher matcher = pattern.matcher(str);
								if (matcher.lookingAt()) {
									String result = matcher.group();
									System.out.println(result);
									str = str.substring(result.length(),str.length());
								}
								addCHeckBoxCells(table,currRowTop, currHeight, "   "+ str, cellBorder, color , wspace, null, font, bgcolor, valign+"", lspace, mline,width/vc);
							}
							// The box glyph goes in its own one-column table with the font name
							// switched to 宋体, and a check mark is drawn on top at the same spot
							// when the option is checked.
							PdfPTable newTable1 = new PdfPTable(1);
							newTable1.setTotalWidth(currWidth);
							String songTypefaceFont = getSpecifyFont(font, "宋体");
							addCHeckBoxCells(newTable1,currRowTop, currHeight, "□", cellBorder, color , wspace, null,songTypefaceFont , bgcolor, valign+"", lspace, mline,width/vc);
							newTable1.writeSelectedRows(0, -1, colLeft, pageHeight-currRowTop, pdfWriter.getDirectContent());
							if(box.equals("√ ")) {
								PdfPTable newTable = new PdfPTable(1);
								newTable.setTotalWidth(currWidth);
								addCHeckBoxCells(newTable,currRowTop, currHeight, "√ ", cellBorder, color , wspace, null, songTypefaceFont, bgcolor, valign+"", lspace, mline,width/vc);
								newTable.writeSelectedRows(0, -1, colLeft, pageHeight-currRowTop, pdfWriter.getDirectContent());
							} 
						}
						colLeft+=currWidth;
					} else {
						addCHeckBoxCells(table,currRowTop, currHeight, "", cellBorder, color , wspace, null, font, bgcolor, valign+"", lspace, mline,width/vc);	
					}
				}
				// Each row moves down by currHeight, for example to top+20, then top+40 when
				// currHeight is 20.
				currRowTop+=currHeight;
			}
			
			// The text grid is written last, anchored at the element's own left and top, so the
			// separate box glyphs do not affect it.
			table.writeSelectedRows(0, -1, left, pageHeight-top, pdfWriter.getDirectContent());
			
		}
	}
	
	/**
	 * 获取指定的的字体
	 * @param font 字体属性串
	 * @param specifyFont 指定字体
	 * @return 替换字体名后的字体属性串
	 */
	private String getSpecifyFont(String font,String specifyFont){
		// Only a four-part string gets its first part replaced, so "Arial,12,0,0" becomes
		// "宋体,12,0,0"; split drops trailing empty parts, so "a,b,," comes back as "a,b".
		String[] fonts = font.split(",");
		if(fonts.length == 4){
			fonts[0] = specifyFont;
		}
		
		return String.join(",", fonts);
	}
	
	/**
	 * 写入图片内容
	 * 
	 * @param flag
	 *            是否按分页偏移调整位置
	 * @throws Exception
	 */
	private void addImage(Element elem, String text, boolean isSign , byte[] imageByte,boolean flag) throws Exception{
		/** 基础 */
		Image img = null;	//图片实体
		// A value above 0 makes the JPEG be re-encoded through ImageUtil before use.
		int orientation = 0; //方向角
		if(isSign){
			// The order of sources is signature first, then imageByte, then the attachment file.
			String baseStr = Sign.getBase64Imge(text, "sign\\");
			// 图片
			img = Image.getInstance(Png.decoder(baseStr));
		}else {
			if(imageByte != null){
				img = Image.getInstance(imageByte);
			} else {
				File fi = PrintImpl.getAffixFile(swapData, text);
				if(fi == null){
					// With no file found, the element's text is set and img stays null.
					elem.setText(text);
				}else{
					String fileName = fi.getName();
					if(fileName.toUpperCase().endsWith(".PDF")){
						PdfReader reader = new PdfReader(fi.getAbsolutePath());
						// Only the first page of a PDF attachment is imported, as a template
						// image.
						PdfImportedPage page = pdfWriter.getImportedPage(reader,1);
						img = Image.getInstance(page);
					}else{
						img = Image.getInstance(fi.getAbsolutePath());
						if (fileName.toUpperCase().endsWith(".JPG") || fileName.toUpperCase().endsWith(".JPEG")) {
							orientation = ImageUtil.getOrientation(fi.getAbsolutePath());
							LogsOut.debug("orientation  " + orientation);
							if(orientation > 0){
								byte[] imgByte = ImageUtil.convertBufferedImageToByteArray(fi,orientation);
								img = Image.getInstance(imgByte);
							}
						}
						
					}
				}
			}
			
		}
		
		/** 描述高度 */
		int height = 0;
		oTemp = elem.attribute("HEIGHT");
		if (oTemp != null) {
			sTemp = oTemp.getText();
			if (sTemp != null) {
				height = Integer.parseInt(sTemp);
			}
		}
		
		/*描述定位TOP*/
		int top = 0;
		oTemp = elem.attribute("TOP");
		if(oTemp != null){
			sTemp = oTemp.getText();
			if(sTemp != null){
				// Unlike addBox, TOP is not shifted here; the flag block below decides the shift.
				top = Integer.parseInt(sTemp);
			}
		}
		
		// A page-break check only happens once offsetY is positive: with offsetY 20, top 700,
		// height 100 and pagebtn 800, 820 passes 800, so a new page begins and top becomes
		// pagetop.
		if(flag){
			//有分页并且进入第二页
			if(offsetY>0){
				if(top+offsetY+height>pagebtn){
					//进入下一页
					Rectangle pageSize = new Rectangle(pageWidth, pageHeight);
					// The page size is set before newPage because it applies to the page being
					// opened.
					this.pdfDocument.setPageSize(pageSize);
					pdfDocument.newPage();
					offsetY = pagetop-top;
					top = pagetop;
				}else{
					top+=offsetY;
				}
			}else{
				top += offsetY;
			}
		}
		
		/*描述定位LEFT*/
		float left = 0f;
		oTemp = elem.attribute("LEFT");
		if(oTemp != null){
			sTemp = oTemp.getText();
			if(sTemp != null){
				left = Float.parseFloat(sTemp);
			}
		}
		
		/*描述文字宽度*/
		int width = 0;
		oTemp = elem.attribute("WIDTH");
		if(oTemp != null){
			sTemp = oTemp.getText();
			if(sTemp != null){
				width = Integer.parseInt(sTemp);
			}
		}
		
		/** 描述exfull */
		int exFull = 1;
		oTemp = elem.attribute("EXFULL");
		if(oTemp != null){
			sTemp = oTemp.getText();
			if(sTemp != null){
				exFull = Integer.parseInt(sTemp);
			}
		}
		// With EXFULL 1 the image keeps its aspect ratio within width-3 by height-3; any other
		// value stretches it to exactly width by height.
		if(exFull == 1){
			img.scaleToFit(width-3 , height-3);
		}else {
			img.scaleAbsoluteHeight(height);
			img.scaleAbsoluteWidth(width);
			img.setAbsolutePosition(left, top);
		}
		
		/*生成单元格*/
		PdfPCell cell = new PdfPCell(img);
		cell.setVerticalAlignment(5);	//垂直居中
		cell.setHorizontalAlignment(1);	//水平居中
		cell.setUseAscender(true);

		/** 插入单元格 */
		PdfPTable table = new PdfPTable(1);
		table.setTotalWidth(width);
		// Locking the width makes the table use WIDTH exactly instead of relative sizing.
		if(img.getScaledWidth() != 0)table.setLockedWidth(true);
		
		/** 设置属性 */
		if(cell != null){
			// A fixed height keeps the cell at HEIGHT whatever the size of the scaled image.
			cell.setFixedHeight(height);
			cell.setUseAscender(true);
		}
		
		/*每个控件之间的间隔*/
		int wspace = 0;
		oTemp = elem.attribute("WSPACE");
		if(oTemp != null){
			sTemp = oTemp.getText();
			if(sTemp != null && !"".equals(sTemp)){
				wspace = Integer.parseInt(sTemp);
			}
		}
		
		// BORDER holds four ';'-separated sides (top, right, bottom, left), each "#RRGGBB,x,code",
		// so "#FF0000,0,1,0" gives red at width 3; codes other than 0 to 3 leave iText's default
		// width.
		oTemp = elem.attribute("BORDER");
		if(oTemp != null){
			sTemp = oTemp.getText();
			if( (sTemp != null) & (!sTemp.equals(""))){
				// 上边框
				String tboder = sTemp.split(";")[0];
				// 右边框
				String rboder = sTemp.split(";")[1];
				// 下边框
				String bboder = sTemp.split(";")[2];
				// 左边框
				String lboder = sTemp.split(";")[3];
				// 上边框颜色
				BaseColor tcolor = new BaseColor(Integer.parseInt(tboder.split(",")[0].split("#")[1], 16));
				// 右边框颜色
				BaseColor rcolor = new BaseColor(Integer.parseInt(rboder.split(",")[0].split("#")[1], 16));
				// 下边框颜色
				BaseColor bcolor = new BaseColor(Integer.parseInt(bboder.split(",")[0].split("#")[1], 16));
				// 左边框颜色
				BaseColor lcolor = new BaseColor(Integer.parseInt(lboder.split(",")[0].split("#")[1], 16));
				cell.setBorderColorTop(tcolor);
				cell.setBorderColorRight(rcolor);
				cell.setBorderColorBottom(bcolor);
				cell.setBorderColorLeft(lcolor);
				// 0-1像素；1-3像素；2-5像素；3-0像素
				if (Integer.parseInt(tboder.split(",")[2]) == 0) {
					cell.setBorderWidthTop(1);
				} else if (Integer.parseInt(tboder.split(",")[2]) == 1) {
					cell.setBorderWidthTop(3);
				} else if (Integer.parseInt(tboder.split(",")[2]) == 2) {
					cell.setBorderWidthTop(5);
				} else if (Integer.parseInt(tboder.split(",")[2]) == 3) {
					cell.setBorderWidthTop(0);
				}
				if (Integer.parseInt(rboder.split(",")[2]) == 0) {
					cell.setBorderWidthRight(1);
				} else if (Integer.parseInt(rboder.split(",")[2]) == 1) {
					cell.setBorderWidthRight(3);
				} else if (Integer.parseInt(rboder.split(",")[2]) == 2) {
					cell.setBorderWidthRight(5);
				} else if (Integer.parseInt(rboder.split(",")[2]) == 3) {
					cell.setBorderWidthRight(0);
				}
				if (Integer.parseInt(bboder.split(",")[2]) == 0) {
					cell.setBorderWidthBottom(1);
				} else if (Integer.parseInt(bboder.split(",")[2]) == 1) {
					cell.setBorderWidthBottom(3);
				} else if (Integer.parseInt(bboder.split(",")[2]) == 2) {
					cell.setBorderWidthBottom(5);
				} else if (Integer.parseInt(bboder.split(",")[2]) == 3) {
					cell.setBorderWidthBottom(0);
				}
				if (Integer.parseInt(lboder.split(",")[2]) == 0) {
					cell.setBorderWidthLeft(1);
				} else if (Integer.parseInt(lboder.split(",")[2]) == 1) {
					cell.setBorderWidthLeft(3);
				} else if (Integer.parseInt(lboder.split(",")[2]) == 2) {
					cell.setBorderWidthLeft(5);
				} else if (Integer.parseInt(lboder.split(",")[2]) == 3) {
					cell.setBorderWidthLeft(0);
				}
			} else {
				cell.setBorder(0);
			}
		} else {
			// 无BORDER属性时同样无边框
			cell.setBorder(0);
		}
		
		/*添加单元格*/
		if(cell != null){
			table.addCell(cell);
		}

		/*添加单元格对象*/
		if(width != 0){
			// Only row 0 is written, at y pageHeight-top, and nothing is drawn when WIDTH is 0.
			table.writeSelectedRows(0, 1, left, pageHeight-top, pdfWriter.getDirectContent());
		}
	}
	
	/**
	 * Characters in the tested range switch the phrase to one chunk per character with a chosen
	 * style; otherwise the whole text takes the normal style, with each <br/> turned into a
	 * newline.
	 */
	private static Phrase getPhrase(String text, String font, BaseColor color) {
		Phrase phrase = new Phrase();
		/*将text转换为字符数组*/
		char[] myBuffer = text.toCharArray();
		
		//记录字符  为减少不必要循环
		record_stylizedFontMap = new HashMap<>();
		
		// 默认不是艺术字
		boolean bIsExp = false;
		
		for(int i = 0; i < myBuffer.length; i++){
			// 艺术字替换
			// 十进制数
			short character = (short)myBuffer[i];
			// The short cast makes chars from 32768 up negative, so this exclusive range covers
			// char values 45537 to 58035.
			if (character > -20000 && character < -7500) {
				bIsExp = true;
				break;
			}
		}
		if (bIsExp) {
			/*解析字符串*/
			for (int i = 0; i < myBuffer.length; i++) {
				bIsExp = false;
				// 艺术字替换
				// 十进制数
				short character = (short)myBuffer[i];
				if (character > -20000 && character < -7500) {
					bIsExp = true;
				}
				Font tfont = null;
				if (bIsExp) {
					int j = i; 
					// The map key is the unsigned code, for example "50000", even though the range
					// test used the signed value.
					String val = String.valueOf((int)myBuffer[i]);
					
					//判断字符是否需要加粗
					String nextVar = stylizedFontMap.get(val);
					// Style 2 applies when the next character's code equals the stored value, or
					// when this character was recorded; otherwise a mapped character gets style 1.
					if (StringUtils.isNotBlank(stylizedFontMap.get(val)) || StringUtils.isNotBlank(record_stylizedFontMap.get(val))) {
						//判断下一个字符是否需要加粗
						j ++;
						//下一个字符
						String val_next = "";
						if(j < myBuffer.length) {
							val_next = String.valueOf((int)myBuffer[j]);
						} 
						if ((StringUtils.isNotBlank(nextVar) && nextVar.equals(val_next))  || StringUtils.isNotBlank(record_stylizedFontMap.get(val))) {
							//如果下一个字符也需要加粗则   返回加粗字体
							tfont = PdfFont.getFont(font, 2);
							//记录
							record_stylizedFontMap.put(nextVar, nextVar);
						} else{
							tfont = PdfFont.getFont(font, 1);
						}
					} else {
						tfont = PdfFont.getFont(font, 1);
					}
				} else {
					//返回正常字体
					tfont = PdfFont.getFont(font, Font.NORMAL);
				}
					Font font_ = tfont;
					// The colour is set on each character's font just before the chunk is built.
					font_.setColor(color);
					Phrase characterPhrase = new Phrase(String.valueOf(myBuffer[i]), font_);
					phrase.add(characterPhrase);
				}
		} else {
			Font tfont = PdfFont.getFont(font, Font.NORMAL);
			tfont.setColor(color);
			String newText = "";
			//兼容html换行标签
			if (text.contains("<br/>")) {
				String[] split = text.split("<br/>");
				for (int i = 0; i < split.length; i++) {
					newText += split[i] + "\n";
				}
				text = newText;
			}
			phrase =  new Phrase(text,tfont);
		}
		return phrase;
	}

}
