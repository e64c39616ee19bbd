/*
 * Holds the mutable page-layout state and the iText helpers used to build a PDF from a
 * page-description XML. The state includes counters, offsets, flags, watermark and seal lists. The
 * cell events keep only the string given at construction and act later, when iText lays out the
 * cell, so their input is parsed and checked only then. parseXml is a separate preprocessing pass
 * that restores escaped characters and stamps a FILE_PATH attribute on type 9 elements whose
 * caption resolves to an attachment file.
 */
package com.tallera.co.print;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPCellEvent;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.RadioCheckField;
import com.tallera.co.core.intf.SwapData;
import com.tallera.co.core.log.LogsOut;
import com.tallera.co.print.domain.Seal;
import com.tallera.co.print.domain.WaterMark;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;
import org.apache.commons.lang3.StringUtils;
import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field here,
 * including the public ones and the mutable lists and map.
 */
@Data
public class XmlToPdf{

	public int pagetop = 0;// 页眉
	public int pagebtn = 0;// 页脚
	public int offsetX = 0;
	public int offsetY = 0;
	public int pageHeight = 0;
	public int pageWidth = 0;
	public int index = 0;
	public int text_height = 0;
	public int extendTop = 0;
	public float extendLeft = 0;// 用于修正打印偏移
	public boolean Printdata_affix = false;// 是否打印印章或附件
	public boolean Printdata_other = false;// 是否打印密级或版本控制
	/**
	 * Scratch slots overwritten by parseXml for each element it visits: oTemp ends holding the
	 * last element's TYPE attribute or null, and sTemp the text of the last TYPE attribute seen.
	 */
	public Attribute oTemp = null;
	public String sTemp = null;
	public Document pdfDocument;
	public PdfWriter pdfWriter;

	// 根据IE页面表格内尺寸计算PDF文档中的表格内尺寸
	public boolean isTD = false; // tempRect是否已经算过了。
	public boolean isXD = false; // temply是否已经算过了

	public List<WaterMark> waterMarkList = new ArrayList<WaterMark>();
	public List<Seal> sealList = new ArrayList<Seal>();
	public Map<String, Object> tmap = new HashMap<String, Object>();

	private List<Element> tlist = null;// 保存表格的trlist
	private List<String> textId = new ArrayList<String>();
	ByteArrayOutputStream outputStream = null;

	/**
	 * Replaced by a new instance on each parseXml call and handed to PrintImpl.getAffixFile for
	 * the attachment lookups.
	 */
	SwapData swapData;

	/**
	 * Draws the cell's top edge as a dashed line, 5 units on and 5 off, on iText's line canvas
	 * (index 2), which is painted after the cell background.
	 */
	class CustomCellTOP implements PdfPCellEvent {
		private final String border;

		CustomCellTOP(String border) {
			this.border = border;
		}

		public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases) {
			PdfContentByte cb = canvases[2];
			// saveState and restoreState bracket the width and dash settings so they don't carry
			// over into later drawing on the shared line canvas.
			cb.saveState();
			// Reads the border string given when the event is attached: border specs split by
			// ";" in the order top, right, bottom, left, and the third comma field of each is the
			// width code.
			String tboder = border.split(";")[0];
			int tboderWidth = Integer.parseInt(tboder.split(",")[2]);
			// Width code 0 gives 1 unit, 1 gives 3, 2 gives 5, and 3 gives 0, the thinnest line
			// the device can draw in PDF. Any other code keeps the width already in the canvas
			// state.
			if (tboderWidth == 0) {
				cb.setLineWidth(1);
			} else if (tboderWidth == 1) {
				cb.setLineWidth(3);
			} else if (tboderWidth == 2) {
				cb.setLineWidth(5);
			} else if (tboderWidth == 3) {
				cb.setLineWidth(0);
			}
			cb.setLineDash(new float[] { 5f, 5f }, 0);
			cb.moveTo(position.getLeft(), position.getTop());
			cb.lineTo(position.getRight(), position.getTop());
			cb.stroke();
			cb.restoreState();
		}
	}

	/**
	 * Uses the same width codes as the top border but reads the fourth spec and strokes the left
	 * edge bottom to top. A border string with fewer than four specs throws
	 * ArrayIndexOutOfBoundsException at layout time.
	 */
	class CustomCellLeft implements PdfPCellEvent {
		private final String border;

		CustomCellLeft(String border) {
			this.border = border;
		}

		public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases) {
			PdfContentByte cb = canvases[2];
			cb.saveState();
			String lboder = border.split(";")[3];
			int lboderWidth = Integer.parseInt(lboder.split(",")[2]);
			if (lboderWidth == 0) {
				cb.setLineWidth(1);
			} else if (lboderWidth == 1) {
				cb.setLineWidth(3);
			} else if (lboderWidth == 2) {
				cb.setLineWidth(5);
			} else if (lboderWidth == 3) {
				cb.setLineWidth(0);
			}
			cb.setLineDash(new float[] { 5f, 5f }, 0);
			cb.moveTo(position.getLeft(), position.getBottom());
			cb.lineTo(position.getLeft(), position.getTop());
			cb.stroke();
			cb.restoreState();
		}
	}

	/**
	 * Same scheme, reading the second spec and stroking the right edge from top to bottom.
	 */
	class CustomCellRight implements PdfPCellEvent {
		private final String border;

		CustomCellRight(String border) {
			this.border = border;
		}

		public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases) {
			PdfContentByte cb = canvases[2];
			cb.saveState();
			String rboder = border.split(";")[1];
			int rboderWidth = Integer.parseInt(rboder.split(",")[2]);
			if (rboderWidth == 0) {
				cb.setLineWidth(1);
			} else if (rboderWidth == 1) {
				cb.setLineWidth(3);
			} else if (rboderWidth == 2) {
				cb.setLineWidth(5);
			} else if (rboderWidth == 3) {
				cb.setLineWidth(0);
			}
			cb.setLineDash(new float[] { 5f, 5f }, 0);
			cb.moveTo(position.getRight(), position.getTop());
			cb.lineTo(position.getRight(), position.getBottom());

			cb.stroke();
			cb.restoreState();
		}
	}

	/**
	 * Same scheme, reading the third spec and stroking the bottom edge left to right.
	 */
	class CustomCellBottom implements PdfPCellEvent {
		private final String border;

		CustomCellBottom(String border) {
			this.border = border;
		}

		public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases) {
			PdfContentByte cb = canvases[2];
			cb.saveState();
			String bboder = border.split(";")[2];
			int bboderWidth = Integer.parseInt(bboder.split(",")[2]);
			if (bboderWidth == 0) {
				cb.setLineWidth(1);
			} else if (bboderWidth == 1) {
				cb.setLineWidth(3);
			} else if (bboderWidth == 2) {
				cb.setLineWidth(5);
			} else if (bboderWidth == 3) {
				cb.setLineWidth(0);
			}
			cb.setLineDash(new float[] { 5f, 5f }, 0);
			cb.moveTo(position.getLeft(), position.getBottom());
			cb.lineTo(position.getRight(), position.getBottom());
			cb.stroke();
			cb.restoreState();
		}
	}

	/**
	 * Fits the image into a cell of the given width and row height, then adds it as one padded
	 * cell. scaleToFit keeps the aspect ratio, and when the height overflows, 10 units are held
	 * back. Example: a 300x200 image with width 150 and row 100 is fitted into 150x90, giving
	 * 135x90. An image smaller in both dimensions keeps its natural size.
	 */
	void addCellsPicture(PdfPTable table, Image img, int rowCurr, int width, String valign) throws Exception {
		if (img.getHeight() > rowCurr && img.getWidth() > width) {// 宽度和高度都大的情况
			img.scaleToFit(width, rowCurr - 10);
		} else if (img.getHeight() < rowCurr && img.getWidth() > width) {// 宽度大高度小
			img.scaleToFit(width, img.getHeight());
		} else if (img.getHeight() > rowCurr && img.getWidth() < width) {// 高度大宽度小
			img.scaleToFit(img.getWidth(), rowCurr - 10);
		}
		PdfPCell cell = new PdfPCell(img);
		cell.setPaddingLeft(5);
		cell.setPaddingTop(5);
		cell.setPaddingBottom(5);
		// The valign code 1 means middle, 0 means top, and anything else means bottom.
		if (valign.equals("1")) {
			cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_MIDDLE);
		} else if (valign.equals("0")) {
			cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_TOP);
		} else {
			cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_BOTTOM);
		}
		table.addCell(cell);
	}

	/**
	 * 解析XML，为附件或印章节点补充FILE_PATH属性
	 */
	public String parseXml(String xml) {
		swapData = new SwapData();
		LogsOut.debug("parseXml before ：{}", xml);
		org.dom4j.Document xmldocument = null;
		try {
			// *rn* becomes CRLF and *sn* a full-width semicolon, so the latter never trips the
			// ASCII ';' check below. Malformed XML surfaces as IllegalArgumentException.
			xmldocument = parseXmlText(xml.replace("*rn*", "\r\n").replace("*sn*", "；"));
		} catch (org.dom4j.DocumentException e) {
			throw new IllegalArgumentException("XML text could not be parsed", e);
		}
		Element xmlroot = xmldocument.getRootElement();
		List<Element> xmlElement = xmlroot.elements();
		// Only two levels are visited: the root's children as pages and their direct children as
		// items. Deeper nodes are not checked.
		for (Element xmlPage : xmlElement) {
			List<Element> listElement = xmlPage.elements();
			for (Element elem : listElement) {
				oTemp = elem.attribute("TYPE");
				if (oTemp != null) {
					sTemp = oTemp.getText();
					if (sTemp.equals("9")) {// 附件或印章
						String caption = elem.getText();
						String text = caption.replaceAll("&nbsp;", " ");
						// Blank captions and captions containing ';' get no FILE_PATH, and neither
						// do those for which getAffixFile returns null.
						if (!StringUtils.isBlank(text) && text.indexOf(";") == -1) {
							File fi = PrintImpl.getAffixFile(swapData, text);
							if (fi != null) {
								String filePath = fi.getAbsolutePath();
								elem.setAttributeValue("FILE_PATH", filePath);
							}
						}
					}
				}
			}
		}
		// The whole tree is reserialised, so the returned text may differ from the input in
		// formatting as well as in the added attributes.
		xml = xmldocument.asXML();
		LogsOut.debug("parseXml after ：{}", xml);
		return xml;
	}

	/**
	 * Turns off external general and parameter entities and external DTD loading before reading. A
	 * parser that rejects one of these features yields a DocumentException instead of reading.
	 */
	private static org.dom4j.Document parseXmlText(String text) throws org.dom4j.DocumentException {
		SAXReader reader = new SAXReader();
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			throw new org.dom4j.DocumentException(e.getMessage(), e);
		}
		return reader.read(new StringReader(text));
	}

	/**
	 * Adds an unchecked AcroForm check box, named by the given text with on-value Yes, as a
	 * 20-unit square centred on the cell's top-left corner.
	 */
	private class CheckBoxCellEvent implements PdfPCellEvent {
		protected String name;

		public CheckBoxCellEvent(String text) {
			this.name = text;
		}

		@Override
		public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases) {
			PdfWriter writer = canvases[0].getPdfWriter();
			float x = position.getLeft();
			float y = position.getTop();
			Rectangle rect = new Rectangle(x - 10, y - 10, x + 10, y + 10);
			LogsOut.debug("checkbox name :{}", name);
			RadioCheckField checkbox = new RadioCheckField(writer, rect, name, "Yes");
			checkbox.setCheckType(RadioCheckField.TYPE_CHECK);
			checkbox.setChecked(false);
			try {
				// A failure to add the annotation is only printed, and the cell is still laid out
				// without the box.
				writer.addAnnotation(checkbox.getCheckField());
			} catch (IOException e) {
				e.printStackTrace();
			} catch (DocumentException e) {
				e.printStackTrace();
			}
		}
	}

}
