/*
 * Lays out one grid element from an XML print template as an iText table on the PDF held by an
 * XmlToPdf. addGrid reads the grid's size, position, font and spacing attributes and derives
 * column widths from the head's p children. It turns the data element's JSON into rows, or builds
 * one placeholder row when there is no data, and can prepend a header row. Each row is measured
 * with getRealHeight and its cells are handed to xtp.addCells or xtp.addCellsPicture. When the
 * next row would cross the page bottom, the table so far is written and a new page is started.
 * After writing, addBindText redraws the text elements that xtp.tmap binds to the grid's ID, using
 * the table's height and top; setPdf must be called before addGrid.
 */
package com.tallera.co.print;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.tallera.co.core.log.LogsOut;
import com.tallera.co.utils.DateUtils;
import com.tallera.co.utils.Sign;
import com.tallera.co.utils.convert.Png;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Attribute;
import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the target XmlToPdf in xtp and reads its flags, offsets, page geometry, writer and
 * bound-text map while drawing.
 */
public class GridPrint implements PrintExt {
	private final static Logger log = LoggerFactory.getLogger(GridPrint.class);
	private final static Logger logger = LoggerFactory.getLogger(GridPrint.class);
	/**
	 * Scratch holders that every attribute read in addGrid overwrites, so their value only means
	 * something right after it is assigned.
	 */
	Attribute oTemp = null;
	String sTemp = null;

	public XmlToPdf getXtp() {
		return xtp;
	}

	/**
	 * Must run before addGrid, which dereferences xtp on its first line.
	 */
	@Override
	public void setPdf(XmlToPdf pdf) {
		this.xtp = pdf;
	}

	private XmlToPdf xtp;

	@Override
	public int addGrid(Element elem) throws Exception {
		// Under isXD the first row is never drawn, and getText blanks rows up to GRID_PRINTED.
		boolean isXD = xtp.isXD;

		// ID is required: dom4j returns null for a missing attribute, so getText then throws
		// NullPointerException.
		String tableId = elem.attribute("ID").getText();
		int height = 0;
		oTemp = elem.attribute("HEIGHT");
		if (oTemp != null) {
			sTemp = oTemp.getText();
			if (sTemp != null) {
				// Integer.parseInt throws NumberFormatException on an empty or non-numeric HEIGHT,
				// and that ends addGrid; the other numeric attributes behave the same way.
				height = Integer.parseInt(sTemp);
			}
		}
		int width = 0;
		oTemp = elem.attribute("WIDTH");
		if (oTemp != null) {
			sTemp = oTemp.getText();
			if (sTemp != null) {
				width = Integer.parseInt(sTemp);
			}
		}
		String border = null;
		oTemp = elem.attribute("BORDER");
		if (oTemp != null) {
			sTemp = oTemp.getText();
			if (sTemp != null & !sTemp.equals("")) {
				border = sTemp;
			}
		}
		int top = 0;
		oTemp = elem.attribute("TOP");
		if (oTemp != null) {
			sTemp = oTemp.getText();
			if (sTemp != null) {
				// TOP is shifted by xtp.offsetY, e.g. TOP 100 with offsetY 40 gives top 140.
				top = Integer.parseInt(sTemp) + xtp.offsetY;
			}
		}
		String color = "000000";
		oTemp = elem.attribute("FONTCOLOR");
		if (oTemp != null) {
			// A present but empty FONTCOLOR replaces the default with an empty string.
			color = oTemp.getText();
		}
		int wspace = 0;
		oTemp = elem.attribute("wspace");
		if (oTemp != null) {
			sTemp = oTemp.getText();
			// A "/" value is treated the same as an absent attribute; the attribute name is lower
			// case, unlike the others.
			if (sTemp != null && sTemp != "" && !"/".equals(sTemp)) {
				wspace = Integer.parseInt(sTemp);
			}
		}
		int lspace = 0;
		oTemp = elem.attribute("LSPACE");
		if (oTemp != null) {
			sTemp = oTemp.getText();
			if (sTemp != null && sTemp != "" && !"/".equals(sTemp)) {
				lspace = Integer.parseInt(sTemp);
			}
		}
		// currRowTop is where the next row starts; newPageTop is where the table starts on the
		// current page and is reset after each page break.
		int currRowTop = top; // 当前行的top
		int newPageTop = top; // 表格到新页的top
		int left = 0;
		oTemp = elem.attribute("LEFT");
		if (oTemp != null) {
			sTemp = oTemp.getText();
			if (sTemp != null) {
				left = Integer.parseInt(sTemp);
			}
		}
		// GRID_EXTEND "1" keeps each row's measured height when the grid overflows; any other
		// value takes the fallback branch further down.
		String extend = null;
		oTemp = elem.attribute("GRID_EXTEND");
		if (oTemp != null) {
			sTemp = oTemp.getText();
			if (sTemp != null && sTemp != "") {
				extend = sTemp;
			}
		}

		int gridPrinted = 0;
		// Under isXD, rows whose index is at most GRID_PRINTED are printed blank.
		oTemp = elem.attribute("GRID_PRINTED");
		if (oTemp != null) {
			sTemp = oTemp.getText();
			if (sTemp != null && sTemp != "") {
				gridPrinted = Integer.parseInt(sTemp);
			}
		}

		String RPT_NULLTOSHOW = "";
		// Its text fills each column of the placeholder row used when the grid has no data
		// element.
		oTemp = elem.attribute("RPT_NULLTOSHOW");
		if (oTemp != null) {
			sTemp = oTemp.getText();
			if (sTemp != null && sTemp != "") {
				RPT_NULLTOSHOW = sTemp;
			}
		}
		String valign = "1";
		oTemp = elem.attribute("VALIGN");
		if (oTemp != null) {
			sTemp = oTemp.getText();
			if (sTemp != null && sTemp != "") {
				valign = sTemp;
			}
		}

		int num = 0;
		// GRID_NUM is the minimum row count; it is applied only when the header is shown.
		oTemp = elem.attribute("GRID_NUM");
		if (oTemp != null) {
			sTemp = oTemp.getText();
			if (sTemp != null && sTemp != "") {
				num = Integer.valueOf(sTemp);
			}
		}
		// 该表格上一页已打印数据的高度
		int offset = 0;
		// 该表格当前页数据的高度
		int totalHeigth = 0;
		// "1" hides the header; "0" or an empty HIDE shows it.
		String headIsHide = "1";
		// 表头的处理
		Element headElement = elem.element("head");
		// Without a head element nothing is drawn, no bound text is redrawn, and addGrid returns
		// 0.
		if (headElement != null) {
			int headHeight = 0;
			oTemp = headElement.attribute("HEIGHT");
			if (oTemp != null) {
				sTemp = oTemp.getText();
				if (sTemp != null) {
					headHeight = Integer.parseInt(sTemp);
				}
			}

			sTemp = null;
			oTemp = headElement.attribute("HIDE");
			if (oTemp != null) {
				sTemp = oTemp.getText();
				if (sTemp != null) {
					headIsHide = sTemp;
				}
			}

			// 行高自适应的表格，默认取GRID_ROWHEIGHT值
			if (null != extend && !Objects.equals("1", extend)) {
				String GRID_ROWHEIGHT = elem.attribute("GRID_ROWHEIGHT").getText();
				if (StringUtils.isNotBlank(GRID_ROWHEIGHT)) {
					headHeight = Integer.parseInt(GRID_ROWHEIGHT);
				}
			}
			int rowHeight = headHeight;
			Element dataElement = elem.element("data");
			List<Element> pElements = headElement.elements("p");
			int nColSize = pElements.size();
			int rowWidth = 0;
			Integer[] gridCol = new Integer[nColSize];
			String[] gridHalign = new String[nColSize];
			String[] dataFormat = new String[nColSize];
			// Widths accumulate until one column pushes past the grid WIDTH; that column is cut to
			// the remaining space and later columns are dropped by shrinking nColSize. With WIDTH
			// 300 and columns 200, 200, 50, the second becomes 100 and the third is dropped.
			for (int i = 0; i < nColSize; i++) {
				oTemp = pElements.get(i).attribute("WIDTH");
				if (oTemp != null) {
					sTemp = oTemp.getText();
					if (sTemp != null) {
						int nColWidth = Integer.parseInt(sTemp);

						rowWidth += nColWidth;

						if (rowWidth > width) {
							rowWidth -= nColWidth;
							nColWidth = width - rowWidth;
							rowWidth += nColWidth;
							gridCol[i] = nColWidth;
							nColSize = i + 1;
							oTemp = pElements.get(i).attribute("HALIGN");
							if (oTemp != null && oTemp.getText() != null)
								gridHalign[i] = oTemp.getText();
							break;
						}
						gridCol[i] = nColWidth;

					}
				}
				oTemp = pElements.get(i).attribute("HALIGN");
				if (oTemp != null) {
					sTemp = oTemp.getText();
					if (sTemp != null)
						gridHalign[i] = sTemp;
				}
			}
			ObjectMapper mapper = new ObjectMapper();
			ArrayNode headArray = null;
			// 需要打印表头
			if (headIsHide.equals("0") || headIsHide.equals("")) {
				headArray = mapper.createArrayNode();
				for (int i = 0; i < nColSize; i++) {
					sTemp = "";
					oTemp = pElements.get(i).attribute("NAME");
					if (oTemp != null) {
						sTemp = oTemp.getText();
						if (sTemp != null) {
							headArray.add(sTemp);
						}
					}
				}
			}
			boolean flag = false;
			ArrayNode dataJson = null;

			if (dataElement != null && pElements != null) {
				String data = dataElement.getText();
				// Newlines are stripped before parsing. If the first element is a JSON object,
				// only its "dt" text is parsed as the rows, and a missing "dt" gives no rows;
				// otherwise the outer array holds the rows.
				ArrayNode JsonArray = (ArrayNode) mapper.readTree(data.replaceAll("\n", ""));
				if (JsonArray.size() > 0) {
					String dataTmp = JsonArray.get(0).toString();
					if (XmlToPdf.isJsonObject(dataTmp)) {
						JsonNode jo = mapper.readTree(dataTmp);
						if (jo.has("dt")) {
							dataTmp = jo.get("dt").asText();
						} else {
							dataTmp = "[]";
						}
						dataJson = (ArrayNode) mapper.readTree(dataTmp);

					} else {
						// 是数组的json
						dataJson = JsonArray;
					}
				}

			} else if (RPT_NULLTOSHOW != null) {
				flag = true;
				// Builds one row repeating the text in every column; for 3 columns and "-", it is
				// [["-","-","-"]].
				String temp = "[[";
				for (int i = 0; i < nColSize; i++) {
					temp += "\"" + RPT_NULLTOSHOW + "\",";
				}
				temp = temp.substring(0, temp.length() - 1);
				temp += "]]";
				dataJson = (ArrayNode) mapper.readTree(temp);
			}
			// With a shown header, blank rows are appended until the data has GRID_NUM rows, then
			// the header goes to index 0. For GRID_NUM 5 and 2 data rows, that gives 3 blank rows
			// and 6 rows in all.
			if (headArray != null) {
				if (dataJson == null) {
					dataJson = mapper.createArrayNode();
				}
				int dataJson_size = dataJson.size();
				ArrayNode tmp = mapper.createArrayNode();
				for (int j = 0; j < headArray.size(); j++) {
					tmp.add("");

				}

				for (int i = 0; i < num - dataJson_size; i++) {
					// Jackson appends when the insert index is beyond the array's size.
					dataJson.insert(dataJson.size() + 1, tmp);
				}

				JsonNode newNode =  mapper.valueToTree(headArray);
				
				dataJson.insert(0, newNode);
			}
			// The widths array is kept so that a fresh table with the same columns can be made
			// after each page break.
			PdfPTable table = new PdfPTable(nColSize);
			table.setTotalWidth(rowWidth);
			float[] widths = new float[nColSize];
			for (int k = 0; k < nColSize; k++) {
				widths[k] = gridCol[k];
			}
			table.setWidths(widths);
			if (dataJson != null) {
				boolean bOverCtrl = false;
				boolean bOverPage = false;
				int rowCurr_temp = 0;
				// dataJson.size() is re-read on each pass because a page break can insert the
				// header row again ahead of the rows still to come.
				for (int i = 0; i < dataJson.size(); i++) {
					// A row shorter than nColSize is padded with empty cells.
					ArrayNode dataJson2 = (ArrayNode) dataJson.get(i);
					while (dataJson2.size() < nColSize) {
						dataJson2.add("");
					}
					// The row height is the largest cell height measured at its column width,
					// never below rowHeight. In rows after the first, an image column instead sets
					// it to the image height plus 10, capped at HEIGHT plus 10: an 80-high image
					// in a 60-high grid gives 70, a 40-high image gives 50.
					int rowCurr = rowHeight;
					for (int j = 0; j < nColSize; j++) {
						int rowreal = getRealHeight(gridCol[j], rowCurr, dataJson2.get(j).asText());
						if (rowreal > rowCurr)
							rowCurr = rowreal;
						if (i > 0) {
							String type = "";
							try {
								type = pElements.get(j).attribute("TYPE").getText();
							} catch (Exception e) {
								// 不用抛出
							}
							if (StringUtils.isNotBlank(type) && dataJson2 != headArray) {
								String text = dataJson2.get(j).asText();
								if (type.equals("14")) {
									File fi = PrintImpl.getAffixFile(xtp.swapData, dataJson2.get(j).asText());
									if (fi != null) {
										Image img = Image.getInstance(fi.getAbsolutePath());
										int tableHeight = Integer.valueOf(elem.attribute("HEIGHT").getText());
										if (img.getHeight() > tableHeight) {
											rowCurr = tableHeight + 10;
										} else {
											rowCurr = (int) img.getHeight() + 10;
										}
									}
								} else if (type.equals("12") && StringUtils.isNotBlank(text)) {
									String baseStr = Sign.getBase64Imge(text, "sign\\");
									Image img = Image.getInstance(Png.decoder(baseStr));
									int tableHeight = Integer.valueOf(elem.attribute("HEIGHT").getText());
									if (img.getHeight() > tableHeight) {
										rowCurr = tableHeight + 10;
									} else {
										rowCurr = (int) img.getHeight() + 10;
									}
								}
							}
						}

					}
					for (int j = 0; j < nColSize; j++) {
						// rowCurr_temp keeps the first row's height for the placeholder row below.
						if (i == 0) {
							rowCurr_temp = rowCurr;
							if (!isXD) {
								xtp.addCells(table, currRowTop, rowCurr, dataJson2.get(j).asText(), border, color,
										wspace, gridHalign[j], elem.attribute("FONT").getText(), lspace, 1, valign,
										extend, i, gridPrinted, j);
							}
						} else {
							// The placeholder row is drawn as one cell, passing nColSize where the
							// other calls pass 1. Its height works out to height minus the first
							// row's height: 200 minus 30 gives 170. The loop then stops after that
							// cell.
							if (flag) {// 空的数据或者根据上面的限制添加数据
								int add_rowCurr = rowCurr_temp - rowCurr;
								String text = dataJson2.get(j).asText();
								text = getText(text, i, gridPrinted, isXD);
								xtp.addCells(table, currRowTop, height - rowCurr - add_rowCurr, text, border, color,
										wspace, "1", elem.attribute("FONT").getText(), lspace, nColSize, valign, extend,
										i, gridPrinted, j);
								rowCurr_temp = 0;
								break;// 退出for循环
							}

							String type = "";
							try {
								type = pElements.get(j).attribute("TYPE").getText();
							} catch (Exception e) {
								// 不用抛出
							}
							// A header row inserted again after a page break is drawn as plain
							// text, even in typed columns.
							if (dataJson2 == headArray) {
								type = "";
							}
							// A TYPE 14 cell is drawn as an image of the file
							// PrintImpl.getAffixFile finds for its value, or as text when no file
							// is found.
							if (type != null && !type.equals("")
									&& (type.equals("14"))) {
								// 文件的时候使用图片的方式打印
								File fi = PrintImpl.getAffixFile(xtp.swapData, dataJson2.get(j).asText());
								if (fi == null) {
									String text = dataJson2.get(j).asText();
									text = getText(text, i, gridPrinted, isXD);
									xtp.addCells(table, currRowTop, rowCurr, text, border, color,
											wspace, gridHalign[j], elem.attribute("FONT").getText(), lspace, 1, valign,
											extend, i, gridPrinted, j);
								} else {
									Image img = Image.getInstance(fi.getAbsolutePath());
									xtp.addCellsPicture(table, img, rowCurr, gridCol[j], valign);
								}

							} else if (type != null && !type.equals("") && (type.equals("12"))) {

								String text = dataJson2.get(j).asText();
								if (StringUtils.isBlank(text)) {// 文本
									text = getText(text, i, gridPrinted, isXD);
									xtp.addCells(table, currRowTop, rowCurr, dataJson2.get(j).asText(), border, color,
											wspace, gridHalign[j], elem.attribute("FONT").getText(), lspace, 1, valign,
											extend, i, gridPrinted, j);
								} else {// 图片
									String baseStr = Sign.getBase64Imge(text, "sign\\");
									Image img = Image.getInstance(Png.decoder(baseStr));
									xtp.addCellsPicture(table, img, rowCurr, gridCol[j], valign);
								}
							} else if (type != null && !type.equals("") && (type.equals("5"))) {

								String text = dataJson2.get(j).asText();
								text = getText(text, i, gridPrinted, isXD);
								if (StringUtils.isNotBlank(text)) {
									oTemp = pElements.get(j).attribute("FORMAT");
									if (oTemp != null) {
										sTemp = oTemp.getText();
										if (sTemp != null && sTemp != "" && !"/".equals(sTemp)) {
											text = DateUtils.format(sTemp, text);
										}
									}
								}

								xtp.addCells(table, currRowTop, rowCurr, text, border, color, wspace, gridHalign[j],
										elem.attribute("FONT").getText(), lspace, 1, valign, extend, i, gridPrinted, j);

							} else {
								String text = dataJson2.get(j).asText();
								text = getText(text, i, gridPrinted, isXD);
								xtp.addCells(table, currRowTop, rowCurr, text, border, color, wspace, gridHalign[j],
										elem.attribute("FONT").getText(), lspace, 1, valign, extend, i, gridPrinted, j);
							}
						}
					}
					currRowTop += rowCurr;
					// Rows starting at 100 with heights 30 and 30 put the next row at 129 and then
					// 158; totalHeigth does not subtract the 1.
					currRowTop--; // 减去table左上角1px外边框
					totalHeigth += rowCurr;

					// 预先计算下一行的高度
					if (i + 1 < dataJson.size()) {
						dataJson2 = (ArrayNode) dataJson.get(i + 1);
						while (dataJson2.size() < nColSize) {
							dataJson2.add("");
						}

						rowCurr = rowHeight;

						for (int j = 0; j < nColSize; j++) {
							int rowreal = getRealHeight(gridCol[j], rowCurr, dataJson2.get(j).asText());
							if (rowreal > rowCurr)
								rowCurr = rowreal;
							if (i + 1 > 0) {
								String type = "";
								try {
									type = pElements.get(j).attribute("TYPE").getText();
								} catch (Exception e) {
									// 不用抛出
								}
								if (StringUtils.isNotBlank(type) && dataJson2 != headArray) {
									String text = dataJson2.get(j).asText();
									if (type.equals("14")) {
										File fi = PrintImpl.getAffixFile(xtp.swapData, dataJson2.get(j).asText());
										if (fi != null) {
											Image img = Image.getInstance(fi.getAbsolutePath());
											int tableHeight = Integer.valueOf(elem.attribute("HEIGHT").getText());
											if (img.getHeight() > tableHeight) {
												rowCurr = tableHeight + 10;
											} else {
												rowCurr = (int) img.getHeight() + 10;
											}
										}
									} else if (type.equals("12") && StringUtils.isNotBlank(text)) {

										String baseStr = Sign.getBase64Imge(text, "sign\\");
										Image img = Image.getInstance(Png.decoder(baseStr));
										int tableHeight = Integer.valueOf(elem.attribute("HEIGHT").getText());
										if (img.getHeight() > tableHeight) {
											rowCurr = tableHeight + 10;
										} else {
											rowCurr = (int) img.getHeight() + 10;
										}
									}
								}
							}

						}

					}
					// 还有一行以上的数据需要打印
					if (i + 1 < dataJson.size() && totalHeigth + rowCurr > height) {
						if (extend != null && extend.equals("1")) {
							bOverCtrl = true;
							// 拉伸另起一页
							if (!(i + 1 < dataJson.size() && totalHeigth + rowCurr + newPageTop > xtp.pagebtn)) {

							} else {
								// A one-column table of height totalHeigth is drawn as a frame
								// around the rows on this page.
								PdfPTable newTable = new PdfPTable(1);
								newTable.setTotalWidth(width);
								String type = "";
								try {
									type = pElements.get(i).attribute("TYPE").getText();
								} catch (Exception e) {
									// 不用抛出
								}
								int j = 0;
								xtp.addCells(newTable, newPageTop, totalHeigth, "", border, color, wspace, null,
										elem.attribute("FONT").getText(), lspace, 1, valign, extend, i, gridPrinted, j);
								// PDF y grows upward from the page bottom, so the top offset is
								// converted as pageHeight minus newPageTop.
								newTable.writeSelectedRows(0, -1, left, xtp.pageHeight - newPageTop,
										xtp.pdfWriter.getDirectContent());
								table.writeSelectedRows(0, -1, left, xtp.pageHeight - newPageTop,
										xtp.pdfWriter.getDirectContent());
								int thisTableHeight = (int) Math.ceil(table.getTotalHeight());
								if (type == null || type.equals("")
										|| (!type.equals("14") && !type.equals("12"))) {
									addBindText(tableId, thisTableHeight, newPageTop + "");
								}

								table = new PdfPTable(widths.length);
								table.setTotalWidth(rowWidth);
								table.setWidths(widths);
								bOverPage = true;
								Rectangle pageSize = new Rectangle(xtp.pageWidth, xtp.pageHeight);
								xtp.pdfDocument.setPageSize(pageSize);
								xtp.pdfDocument.newPage();

								currRowTop = xtp.pagetop;
								newPageTop = xtp.pagetop;
								totalHeigth = 0;
								if (headIsHide.equals("0")) {
									// Only HIDE "0" repeats the header on the new page; an empty
									// HIDE shows it only on the first page.
									dataJson.insert(i + 1, headArray);
								}
							}
						} else {
							// The next row is taken as the remaining grid height, so with no
							// GRID_ROWHEIGHT the overflow test below is false: with HEIGHT 200 and
							// totalHeigth 180, the next row counts as 20. This value only drives
							// the decision, since the next pass measures the row again.
							rowCurr = height - totalHeigth;
							// 行高自适应的表格，默认取GRID_ROWHEIGHT值
							if (null != extend && Objects.equals("0", extend)) {
								String GRID_ROWHEIGHT = elem.attribute("GRID_ROWHEIGHT").getText();
								if (StringUtils.isNotBlank(GRID_ROWHEIGHT)) {
									rowCurr = Integer.parseInt(GRID_ROWHEIGHT);
								}
							}
							// 还有一行以上的数据需要打印
							if (i + 1 < dataJson.size() && totalHeigth + rowCurr > height) {
								bOverCtrl = true;
							}
							// 下一行超出页底时换页
							if (!(i + 1 < dataJson.size() && totalHeigth + rowCurr + newPageTop > xtp.pagebtn)) {

							} else {
								PdfPTable newTable = new PdfPTable(1);
								newTable.setTotalWidth(width);
								String type = "";
								try {
									type = pElements.get(i).attribute("TYPE").getText();
								} catch (Exception e) {
									// 不用抛出
								}
								int j = 0;
								xtp.addCells(newTable, newPageTop, totalHeigth, "", border, color, wspace, null,
										elem.attribute("FONT").getText(), lspace, 1, valign, extend, i, gridPrinted, j);
								newTable.writeSelectedRows(0, -1, left, xtp.pageHeight - newPageTop,
										xtp.pdfWriter.getDirectContent());
								table.writeSelectedRows(0, -1, left, xtp.pageHeight - newPageTop,
										xtp.pdfWriter.getDirectContent());
								int thisTableHeight = (int) Math.ceil(table.getTotalHeight());
								if (type == null || type.equals("")
										|| (!type.equals("14") && !type.equals("12"))) {
									addBindText(tableId, thisTableHeight, newPageTop + "");
								}
								table = new PdfPTable(widths.length);
								table.setTotalWidth(rowWidth);
								table.setWidths(widths);
								bOverPage = true;
								Rectangle pageSize = new Rectangle(xtp.pageWidth, xtp.pageHeight);
								xtp.pdfDocument.setPageSize(pageSize);
								xtp.pdfDocument.newPage();
								currRowTop = xtp.pagetop;
								newPageTop = xtp.pagetop;
								totalHeigth = 0;
								if (headIsHide.equals("0")) {
									dataJson.insert(i + 1, headArray);
								}
							}

							for (int j = 0; j < nColSize; j++) {
							}
						}
					}
				}
				// Writes the rows not yet written, at the top of the last page used.
				table.writeSelectedRows(0, -1, left, xtp.pageHeight - newPageTop, xtp.pdfWriter.getDirectContent());
				int thisTableHeight = (int) Math.ceil(table.getTotalHeight());
				// When the table fitted within HEIGHT on one page, 0 is passed so the bound texts
				// keep their own HEIGHT.
				if (height > thisTableHeight && !bOverPage) {
					thisTableHeight = 0;
				}
				addBindText(tableId, thisTableHeight, newPageTop + "");

				// On overflow, the frame is drawn around this page's rows and offset measures the
				// overrun. Without a break, 260 minus 200 gives 60. After a break, with HEIGHT
				// 200, TOP 100, newPageTop 40 and totalHeigth 300, it is 300 minus 300 plus 40,
				// which is 40.
				if (bOverCtrl) {
					PdfPTable newTable = new PdfPTable(1);
					newTable.setTotalWidth(width);

					xtp.addCells(newTable, newPageTop, totalHeigth, "", border, color, wspace, null,
							elem.attribute("FONT").getText(), lspace, 1, valign, extend, 0, gridPrinted, 0);

					newTable.writeSelectedRows(0, -1, left, xtp.pageHeight - newPageTop,
							xtp.pdfWriter.getDirectContent());

					if (!bOverPage) {
						offset = totalHeigth - height;
					} else {
						offset = totalHeigth - (height + top) + newPageTop;
					}
				}
			} else {
				// No rows: bound texts are drawn with their own HEIGHT and TOP.
				addBindText(tableId, 0, "");
			}

		}
		return offset;
	}

	/**
	 * Blanks rows with index up to gridPrinted under isXD: with gridPrinted 3, rows 0 to 3 print
	 * empty and row 4 prints its text.
	 */
	private String getText(String text, int i, int gridPrinted, boolean isXD) {
		if ((isXD && i > gridPrinted) || !isXD) {
			return text;
		}
		return "";
	}

	/**
	 * Lays the text into a throwaway one-cell table at the column width, in the font
	 * PdfFont.getFont gives for "" and 0, with the given height as minimum, and returns the table
	 * height rounded up. Literal backslash-r-backslash-n sequences become line breaks and &nbsp;
	 * becomes a space before measuring. The width is only locked when it is non-zero.
	 */
	private int getRealHeight(int width, int height, String caption) throws Exception {
		String text = caption.replaceAll("&nbsp;", " ");
		text = text.replaceAll("\\\\r\\\\n", "\\\n");
		Font f = PdfFont.getFont("", 0);
		Phrase phrase = new Phrase(text, f);
		PdfPCell cell = new PdfPCell(phrase);
		cell.setUseAscender(true);
		PdfPTable table = new PdfPTable(1);

		table.setTotalWidth(width);
		if (width != 0) {
			table.setLockedWidth(true);
		}
		if (cell != null) {
			cell.setMinimumHeight(height);
			cell.setUseAscender(true);
		}
		if (cell != null) {
			table.addCell(cell);
		}
		int tableHeight = (int) Math.ceil(table.getTotalHeight());
		return tableHeight;
	}

	/**
	 * Each element that xtp.tmap lists under the table ID gets its HEIGHT (unless 0) and TOP
	 * (unless blank) overwritten in place and is passed to xtp.addText. A failure is logged and
	 * the remaining elements are still drawn.
	 */
	private void addBindText(String tableId, int tableHeight, String textTop) {
		if (xtp.tmap.size() == 0) {
			return;
		}
		if (!xtp.tmap.containsKey(tableId)) {
			return;
		}
		ArrayList<Element> elemlist = (ArrayList<Element>) xtp.tmap.get(tableId);
		if (elemlist.size() == 0) {
			return;
		}

		for (Element elem : elemlist) {
			if (tableHeight != 0) {
				elem.setAttributeValue("HEIGHT", tableHeight + "");
			}
			if (StringUtils.isNotBlank(textTop)) {
				elem.setAttributeValue("TOP", textTop);
			}
			try {
				xtp.addText(elem, "");
			} catch (Exception e) {
				LogsOut.error("addText occur error!", e);
			}
		}
	}

}
