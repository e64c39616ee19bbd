/*
 * Turns a print-layout XML document into a PDF with dom4j and iText. toPdf or xmlToPdf parses the
 * text, and each child of the root is one page, handled by addPage. addPage sets the page size,
 * watermark entry, seal, header and footer, then passes each element to addCell. addCell
 * dispatches on the TYPE attribute to grid, image, radio or checkbox, barcode or rich-text
 * drawing, and sends the rest through addText; most of these write tables straight onto the page
 * at LEFT and pageHeight minus TOP. Vertical growth is carried in the shared offsetY field: grids,
 * expanding text and rich-text blocks add to it or start a new page, later elements on the page
 * move by it, and it is reset only after each page. Elements sharing TOP and HEIGHT with a table
 * or expanding text are first collected into tmap and textId and redrawn beside it by addBindText,
 * and most helpers read attributes through the shared oTemp and sTemp fields, whose values do not
 * survive a call to another helper.
 */
package com.tallera.co.print;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.ListItem;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.ZapfDingbatsList;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfImportedPage;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPCellEvent;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.RadioCheckField;
import com.itextpdf.text.pdf.draw.LineSeparator;
import com.tallera.co.core.intf.SwapData;
import com.tallera.co.core.log.LogsOut;
import com.tallera.co.print.domain.Seal;
import com.tallera.co.print.domain.WaterMark;
import com.tallera.co.print.parseHtml.CellEntity;
import com.tallera.co.print.parseHtml.ParseHtmlUtils;
import com.tallera.co.print.utils.HexColorToRGB;
import com.tallera.co.print.utils.ImageUtil;
import com.tallera.co.print.utils.TextToPictureUtils;
import com.tallera.co.print.utils.XmpMetadataUtil;
import com.tallera.co.print.utils.qr.CodeUtils;
import com.tallera.co.utils.DateUtils;
import com.tallera.co.utils.FileUtil;
import com.tallera.co.utils.Sign;
import com.tallera.co.utils.convert.Png;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * <p/>
 * XmlToPdf描述：将打印XML转换为PDF
 *
 */
@Data
public class XmlToPdf {

	private static final Logger log = LoggerFactory.getLogger(XmlToPdf.class);

	/**
	 * Top margin in points. addPage sets it from the page's TOP attribute or, while it is still 0,
	 * from the first element's non-zero TOP. addPage never resets it, so a page without TOP starts
	 * from the previous page's value. Content moved to a new page restarts at this y.
	 */
	public int pagetop = 0;
	/**
	 * Bottom limit for the page-break checks in addText, addImage and traversalData: an element
	 * whose shifted bottom (top + offsetY + height) passes it moves to a new page. Without a
	 * BOTTOM attribute it is taken from the last element's TOP + HEIGHT, for example TOP 700 and
	 * HEIGHT 40 give 740. Like pagetop, it otherwise keeps the previous page's value.
	 */
	public int pagebtn = 0;
	public int offsetX = 0;
	/**
	 * Vertical shift, in points, added to the TOP of later elements on the current page. addCell
	 * adds the grid offset, and addText, addText2 and traversalData grow it when content
	 * overflows. After a forced page break it is set to pagetop minus the element's top, so later
	 * elements move up with it: an element at TOP 700 pushed to a new page with pagetop 50 gives
	 * -650, and the next element at TOP 720 is drawn at 70. addPage sets it back to 0 after its
	 * elements.
	 */
	public int offsetY = 0;
	/**
	 * Page size in points, from the page's HEIGHT and WIDTH. Drawing converts a TOP measured from
	 * the page top to iText's bottom-up y as pageHeight - top, so on a page 842 high, TOP 100
	 * lands at y 742.
	 */
	public int pageHeight = 0;
	public int pageWidth = 0;

	/**
	 * Character position where getTextByHeight resumes cutting expanding text. addText sets it to
	 * 0 before splitting, and each cut moves it just past the last character taken.
	 */
	public int index =0;
	/**
	 * Measured height of the expanding-text pieces already drawn. addText stores the first piece's
	 * height, and addText2 subtracts the running total from the full text height to get what is
	 * left.
	 */
	public int text_height =0;

	/**
	 * Offsets of a TYPE 20 container while its children are drawn: addCell sets them to the
	 * container's TOP and LEFT and resets them to 0 afterwards. addText adds both to a child's
	 * position and drawFrame adds only extendLeft; the image, box and addText3 paths add neither.
	 */
	public int extendTop = 0;

	public float extendLeft = 0;

	/**
	 * Printdata_affix and Printdata_other are reset for each page. If both stay false, the page's
	 * entry in waterMarkList is blanked.
	 */
	public boolean Printdata_affix = false;
	public boolean Printdata_other = false;

	/**
	 * oTemp and sTemp are shared scratch values. Nearly every helper overwrites them, including
	 * getTop, getLeft, getWidth and getHeight.
	 */
	public Attribute oTemp = null;
	public String sTemp = null;

	/**
	 * Created anew by toPdf and xmlToPdf for each conversion. The writer is bound to this document
	 * and to outputStream, and the helpers draw straight onto pdfWriter.getDirectContent() of the
	 * current page.
	 */
	public Document pdfDocument;
	public PdfWriter pdfWriter;
	/**
	 * Style flags from setStyle. addCells reads them: TD drops every grid border, and XD drops
	 * borders unless the cell's extend is "1" and for rows up to gridPrinted. addBox reads isTD
	 * and adds no option cells under TD.
	 */
	public boolean isTD = false;
	public boolean isXD = false;

	/**
	 * Each instance creates its own GridPrint on first use. setPdf(this) is called before each
	 * addGrid to point it at the current converter.
	 */
	private PrintExt prentExt = null;
	/**
	 * One entry per page, in page order. addPage appends the page's watermark and may replace it
	 * with an empty WaterMark afterwards; the list is cleared at the start of each conversion.
	 */
	public List<WaterMark> waterMarkList = new ArrayList<>();
	public List<Seal> sealList = new ArrayList<>();

	/**
	 * tmap maps the ID of a table or expanding text to the elements with exactly the same TOP and
	 * HEIGHT. textId lists those elements' IDs so addCell skips them and addBindText draws them
	 * instead. Both are cleared at the start of each page.
	 */
	public Map<String, Object> tmap = new HashMap<>();
	/**
	 * Scratch list for the elements bound to the anchor being scanned in addPage. A new list is
	 * made for each anchor and stored in tmap only when it is not empty.
	 */
	private List<Element> tlist = null;

	private List<String> textId = new ArrayList<>();

	// 输出流
	ByteArrayOutputStream outputStream = null;

	SwapData swapData;

	/**
	 * It holds the running height of rich-text blocks drawn on the current page, and
	 * traversalData resets it at the start.
	 */
	private int height_temp =0;

	/**
	 * 加生僻字-今穴字所用字体
	 */
	public static Map<String,String> stylizedFontMap= new HashMap<>();

	/**
	 * 已经加载过的字体将其字符
	 */
	public static Map<String,String> record_stylizedFontMap= new HashMap<>();

	static {
		// Keys and values are decimal char codes in string form. getPhrase looks up a character's
		// code as a key and, when the following character's code equals the value, draws the
		// character with font mode 2.
		stylizedFontMap.put("55372", "56422");
		stylizedFontMap.put("55360", "56676");
	}

	/**
	 * Only "TD" and "XD" change anything, and only to set their flag. Neither flag is cleared
	 * anywhere in this class, so a style stays on for later conversions by the same instance.
	 */
	public void setStyle(String style) {
		if ("TD".equals(style)) {
			this.isTD = true;
		}
		if ("XD".equals(style)) {
			this.isXD = true;
		}
	}

	/**
	 * 设置不进行pdf文件转换，直接返回XML文本
	 *
	 * @param swapData
	 * @return
	 */
	String getXml(SwapData swapData) {
		// Returns the request XML after the same token replacement and parsing as toPdf, without
		// producing a PDF. On any failure it reports error code 1 with the message on swapData and
		// returns an empty string.
		try {
			byte[] resp = swapData.getRespByte();
			// The bytes are decoded as UTF-8. Before parsing, every "*rn*" becomes CR LF and every
			// "*sn*" a full-width semicolon, the same replacement that toPdf, xmlToPdf and
			// parseXml apply.
			String response = new String(resp, "UTF8");
			// 替换xml中的转义字符
			org.dom4j.Document xmldocument = parseXmlText(response.replace("*rn*", "\r\n").replace("*sn*", "；"));
			return xmldocument.asXML();
		} catch (Exception e) {
			LogsOut.error("获取生成pdf的xml,toPdf转化错误[{}]",e.getMessage());
			swapData.error(1, e.getMessage());
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 解析XML文本，不加载外部实体和外部DTD
	 *
	 * @param text
	 * @return
	 * @throws org.dom4j.DocumentException
	 */
	private static org.dom4j.Document parseXmlText(String text) throws org.dom4j.DocumentException {
		// A new SAXReader is made for each call, and the three features are set before read so
		// they apply to this parse.
		SAXReader reader = new SAXReader();
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			// A failure to set a feature is rethrown as a dom4j DocumentException, so callers
			// handle one exception type for both setup and parse errors.
			throw new org.dom4j.DocumentException(e.getMessage(), e);
		}
		return reader.read(new StringReader(text));
	}

	/**
	 * 生成pdf
	 *
	 * @return
	 */
	public ByteArrayOutputStream xmlToPdf(String xml) {
		// Follows the same flow as toPdf, but for XML passed directly. It does not set the PDF
		// version or XMP metadata, and it relies on swapData already being set. The lists are
		// cleared first because they still hold the previous conversion's per-page entries.
		waterMarkList.clear();
		sealList.clear();
		org.dom4j.Document xmldocument = null;
		pdfDocument = new Document();
		outputStream = new ByteArrayOutputStream();
		try {
			// 替换xml中的转义字符
			xmldocument = parseXmlText(xml.replace("*rn*", "\r\n").replace("*sn*", "；"));
			// The writer must be attached before addPage, because addPage opens the document and
			// starts drawing through the writer.
			pdfWriter = PdfWriter.getInstance(pdfDocument, outputStream);
			// 获取根节点
			Element xmlroot = xmldocument.getRootElement();
			List<Element> xmlElement = xmlroot.elements();
			for (Element xmlPage : xmlElement) {
				addPage(xmlPage);
			}
			// With no page elements, an empty page of the last known size is started so close has
			// something to finish. If that still yields no pages, the handler in the finally block
			// substitutes the blank PDF.
			if (xmlElement.size() == 0) {
				Rectangle pageSize = new Rectangle(this.pageWidth, this.pageHeight);
				pdfDocument.setPageSize(pageSize);
				pdfDocument.newPage();
				pdfDocument.open();
			}
			// Set only when parsing and every addPage call return normally. addPage and its
			// helpers catch many drawing errors themselves, so a code of 0 does not mean every
			// element was drawn.
			swapData.setRespCode(0);
		} catch (Exception e) {
			// On failure the code is set to 1 with the message, and the finally block still closes
			// and returns whatever was written.
			swapData.error(1, e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				pdfDocument.close();
				pdfWriter.close();
			} catch (Exception e) {
				// When iText refuses to close a document that has no pages, the output is replaced
				// with the bundled /assets/blank.pdf resource. Any other close failure is only
				// printed, and the stream is returned as it is.
				if (e.getMessage() != null && e.getMessage().contains("The document has no pages")) {
					outputStream = new ByteArrayOutputStream();
					InputStream resourceAsStream = null;
					try {
						resourceAsStream = this.getClass().getResourceAsStream("/assets/blank.pdf");
						resourceAsStream.transferTo(outputStream);
					} catch (IOException ee) {
						ee.printStackTrace();
					} finally {
						if (resourceAsStream != null) {
							try {
								resourceAsStream.close();
							} catch (IOException eee) {
								eee.printStackTrace();
							}
						}
					}
				} else {
					e.printStackTrace();
				}
			}
		}
		// The stream is complete only here, after the finally block has closed the document and
		// the writer.
		return outputStream;

	}

	/**
	 * 生成pdf
	 *
	 * @param swapData
	 * @return
	 */
	public ByteArrayOutputStream toPdf(SwapData swapData) {
		// Stored first because later helpers, such as addImage's attachment lookup and
		// addEditorHtml, read this field.
		this.swapData = swapData;
		waterMarkList.clear();
		sealList.clear();
		org.dom4j.Document xmldocument = null;
		pdfDocument = new Document();
		outputStream = new ByteArrayOutputStream();
		try {
			byte[] resp = swapData.getRespByte();
			String response = new String(resp, "UTF8");
			// 替换xml中的转义字符
			xmldocument = parseXmlText(response.replace("*rn*", "\r\n").replace("*sn*", "；"));
			pdfWriter = PdfWriter.getInstance(pdfDocument, outputStream);
			// 获取根节点
			Element xmlroot = xmldocument.getRootElement();
			List<Element> xmlElement = xmlroot.elements();

			for (Element xmlPage : xmlElement) {
				addPage(xmlPage);
			}
			// Version and XMP metadata are set after the pages are drawn but before close.
			pdfWriter.setPdfVersion(PdfWriter.VERSION_1_7);
			pdfWriter.setXmpMetadata(XmpMetadataUtil.createXmpMetadata());
			if (xmlElement.size() == 0) {
				Rectangle pageSize = new Rectangle(this.pageWidth, this.pageHeight);
				pdfDocument.setPageSize(pageSize);
				pdfDocument.newPage();
				pdfDocument.open();
			}
			swapData.setRespCode(0);
		} catch (Exception e) {
			swapData.error(1, e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				// When parsing fails the document was never opened, so only the writer is closed,
				// and the handler below decides which output is returned.
				if(pdfDocument.isOpen()){
					pdfDocument.close();
				}
				pdfWriter.close();
			} catch (Exception e) {
				if (e.getMessage() != null && e.getMessage().contains("The document has no pages")) {
					outputStream = new ByteArrayOutputStream();
					InputStream resourceAsStream = null;
					try {
						resourceAsStream = this.getClass().getResourceAsStream("/assets/blank.pdf");
						resourceAsStream.transferTo(outputStream);
					} catch (IOException ee) {
						ee.printStackTrace();
					} finally {
						if (resourceAsStream != null) {
							try {
								resourceAsStream.close();
							} catch (IOException eee) {
								eee.printStackTrace();
							}
						}
					}
				} else {
					e.printStackTrace();
				}
			}
		}
		return outputStream;
	}

	/**
	 * 添加一页
	 *
	 * @param xmlPage xmlPage
	 */
	private void addPage(Element xmlPage) {
		// Both flags start false for each page. If nothing sets them, the page's watermark entry
		// is blanked at the end.
		this.Printdata_affix = false;
		this.Printdata_other = false;

		// 获取页属性
		String sH = xmlPage.attribute("HEIGHT").getText();
		// HEIGHT and WIDTH are required and must be integers. A missing attribute or a bad number
		// throws, which leaves the page unfinished and ends the conversion in the caller's catch.
		String sW = xmlPage.attribute("WIDTH").getText();
		this.pageHeight = Integer.parseInt(sH);
		this.pageWidth = Integer.parseInt(sW);
		// 获取页顶距
		this.oTemp = xmlPage.attribute("TOP");
		// TOP and BOTTOM are optional. When one is absent the margin keeps its current value and
		// may then be filled from the elements below.
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null) {
				this.pagetop = Integer.parseInt(sTemp);
			}
		}

		// 获取底边距
		this.oTemp = xmlPage.attribute("BOTTOM");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null) {
				this.pagebtn = Integer.parseInt(sTemp);
			}
		}

		// 获取水印文字
		this.oTemp = xmlPage.attribute("WATER");
		// Each WATER* attribute is copied as raw text; an absent attribute leaves the WaterMark
		// default.
		WaterMark waterMark = new WaterMark();
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null) {
				waterMark.setAttribute(sTemp);
			}
		}
		this.oTemp = xmlPage.attribute("WATER_TYPE");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null) {
				waterMark.setType(sTemp);
			}
		}
		this.oTemp = xmlPage.attribute("WATER_OPACITY");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null) {
				waterMark.setOpacity(sTemp);
			}
		}
		this.oTemp = xmlPage.attribute("WATER_DISREGISTRY");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null) {
				waterMark.setDisregistry(sTemp);
			}
		}
		this.oTemp = xmlPage.attribute("WATER_ANGLE");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null) {
				waterMark.setAngle(sTemp);
			}
		}
		// The pdf watermark step reads waterMarkList, one entry per page; a page whose type is
		// "0" (none) gets a blank entry, which that step skips.
		waterMarkList.add(PdfWatermark.waterMarkUnKnow.equals(waterMark.getType()) ? new WaterMark() : waterMark);

		// 获取电子章
		this.oTemp = xmlPage.attribute("IMAGE");
		// A Seal is made even without an IMAGE attribute and is then passed, empty, to
		// setImageAnnotation. It becomes null only when IMAGE is present but its text is null,
		// which also skips the IMAGE_* attributes.
		Seal seal = new Seal();
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null) {
				seal.setImage(sTemp);
			} else {
				seal = null;
			}
		}
		if (seal != null) {
			this.oTemp = xmlPage.attribute("IMAGE_OFFSET_X");
			if (oTemp != null) {
				this.sTemp = oTemp.getText();
				if (sTemp != null) {
					seal.setOffsetX(sTemp);
				}
			}
			this.oTemp = xmlPage.attribute("IMAGE_OFFSET_Y");
			if (oTemp != null) {
				this.sTemp = oTemp.getText();
				if (sTemp != null) {
					seal.setOffsetY(sTemp);
				}
			}

			this.oTemp = xmlPage.attribute("IMAGE_WIDTH");
			if (oTemp != null) {
				this.sTemp = oTemp.getText();
				if (sTemp != null) {
					seal.setWidth(sTemp);
				}
			}
			this.oTemp = xmlPage.attribute("IMAGE_HEIGHT");
			if (oTemp != null) {
				this.sTemp = oTemp.getText();
				if (sTemp != null) {
					seal.setHeight(sTemp);
				}
			}
			this.oTemp = xmlPage.attribute("IMAGE_OPACITY");
			if (oTemp != null) {
				this.sTemp = oTemp.getText();
				if (sTemp != null) {
					seal.setOpacity(sTemp);
				}
			}
		}
		// setPageSize affects the page started next, so it precedes newPage. For the first page
		// the size must also be set before open, which starts the document with it.
		Rectangle pageSize = new Rectangle(this.pageWidth, this.pageHeight);
		pdfDocument.setPageSize(pageSize);
		pdfDocument.newPage();
		pdfDocument.open();

		// Default font spec for header and footer text. A spec is comma-separated with the size in
		// the third field, as getRealFont reads it.
		String defaultFont = "宋体,0,8,0";
		Font font = PdfFont.getFont(defaultFont, 0);

		pdfWriter.setViewerPreferences(2);
		// The events of the previous page are dropped, so each page draws its header and footer
		// once.
		pdfWriter.setPageEvent(null);
		pdfWriter.setPageEvent(new PDFUtil.PageXofY());

		// One-column table that receives the header and footer rows. It is added to the document
		// flow only when at least one of them was built. Failures while building either part are
		// swallowed, so a bad HEADER or FOOTER only leaves that part out.
		PdfPTable pdfPTable = new PdfPTable(1);
		boolean isHasFooter = false;

		this.oTemp = xmlPage.attribute("HEADER");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null) {
				try {
					PDFUtil.Header headerTable = new PDFUtil.Header(pdfPTable);
					headerTable.setTableHeader(pdfWriter, font, sTemp, xmlPage);
					isHasFooter = true;
				} catch (Exception e) {
				}
			}
		}
		this.oTemp = xmlPage.attribute("FOOTER");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null) {
				try {
					PDFUtil.Footer footerTable = new PDFUtil.Footer(pdfPTable);
					footerTable.setTableFooter(pdfWriter, font, sTemp, xmlPage);
					isHasFooter = true;
				} catch (Exception e) {
				}
			}
		}
		if (isHasFooter) {
			try {
				pdfDocument.add(pdfPTable);
			} catch (Exception e) {
			}
		}

		List<Element> listElement = xmlPage.elements();

		// 获取页顶距,没标顶距，打印数据元素公共顶部取第一个元素顶部
		if (this.pagetop == 0 && listElement.size() > 0) {
			// Fallback top margin: the first element's TOP, ignored when it is "0". This is the
			// first element in document order, not necessarily the highest one.
			this.oTemp = listElement.get(0).attribute("TOP");
			if (oTemp != null) {
				this.sTemp = oTemp.getText();
				if (sTemp != null && !sTemp.equals("0")) {
					this.pagetop = Integer.parseInt(sTemp);
				}
			}
		}
		// 获取底边距，没标底边距时，打印数据公共底部取最后一个元素底部
		if (this.pagebtn == 0 && listElement.size() > 0) {
			// Fallback bottom limit: TOP + HEIGHT of the last element in document order, for
			// example TOP 700 and HEIGHT 40 give 740.
			this.oTemp = listElement.get((listElement.size() - 1)).attribute("TOP");
			if (oTemp != null) {
				this.sTemp = oTemp.getText();
				if (sTemp != null) {
					this.pagebtn = Integer.parseInt(sTemp);
				}
			}
			this.oTemp = listElement.get((listElement.size() - 1)).attribute("HEIGHT");
			if (oTemp != null) {
				this.sTemp = oTemp.getText();
				if (sTemp != null) {
					this.pagebtn += Integer.parseInt(sTemp);
				}
			}
		}

		// Binding data is rebuilt for each page, so IDs from an earlier page neither suppress nor
		// redraw elements on this one.
		tmap.clear();
		textId.clear();
		// 收集与表格或满打文本顶部、高度都相同的元素
		for (Element element : listElement) {
			// Every child needs a TYPE attribute. Because the inner loop parses them for every
			// element, every child also needs ID, TOP and HEIGHT whenever the page has an anchor.
			oTemp = element.attribute("TYPE");
			sTemp = oTemp.getText();
			String RPT_EXFULL = element.attribute("RPT_EXFULL")!=null ? element.attribute("RPT_EXFULL").getText() : "";
			// Anchors are TYPE 8 elements (grids) and TYPE 4 text whose RPT_EXFULL is "1". Every
			// other element is skipped as an anchor but can still be bound to one.
			if (!sTemp.equals("8") && (!sTemp.equals("4") || !("1".equals(RPT_EXFULL))) ) {
				continue;
			}
			String tableId = element.attribute("ID").getText();
			int tableTop = Integer.parseInt(element.attribute("TOP").getText());
			int tableHeight = Integer.parseInt(element.attribute("HEIGHT").getText());
			tlist = new ArrayList<Element>();
			// An element is bound when both TOP and HEIGHT match exactly. For example, a table at
			// TOP 200 with HEIGHT 30 binds a label at TOP 200 with HEIGHT 30, but not one with
			// HEIGHT 31. An element can be bound to several anchors, and textId may then hold its
			// ID more than once.
			for (Element ele : listElement) {
				String eId = ele.attribute("ID").getText();
				if (tableId.equals(eId)) {
					continue;
				}
				int eTop = Integer.parseInt(ele.attribute("TOP").getText());
				int eHeight = Integer.parseInt(ele.attribute("HEIGHT").getText());
				if (tableTop == eTop && tableHeight == eHeight) {
					tlist.add(ele);
					textId.add(ele.attribute("ID").getText());
				}
			}
			if (tlist.size() > 0) {
				tmap.put(tableId, tlist);
			}
		}


		// Elements are drawn in document order. The order matters because an offsetY change made
		// by one element moves every later element.
		for (Element elem : listElement) {
			addCell(elem);
		}

		if (listElement != null && listElement.size() == 0) {
		}

		// Read as (!affix && !other) || empty. This blanks this page's watermark entry when the
		// page printed nothing that counts, or had no elements.
		if (xmlPage.attribute("WATER") != null && (!Printdata_affix && !Printdata_other || listElement.size() == 0)) {
			// The last entry is the one this page appended above.
			waterMarkList.set(waterMarkList.size() - 1, new WaterMark());
		}

		// Reset after the page's elements so the next page starts unshifted. The seal below is
		// placed from the page size, not from offsetY.
		this.offsetY = 0;
		// The seal is added after every element of the page. Its IO and document errors are only
		// printed, leaving the page without a seal.
		try {
			//添加印章图片
			PdfImageAnnotation.setImageAnnotation(pdfWriter, seal, pageHeight, pageWidth);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据设置文字元素
	 *
	 * @param elem
	 */
	private void addCell(Element elem) {
		// Dispatches on TYPE. Types 9 and 20 return from their branch, and TYPE 8 returns only
		// when addGrid reports an offset. Every other case, including an element without TYPE,
		// ends in the addText step at the bottom.
		this.oTemp = elem.attribute("TYPE");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp.equals("8")) {// 表格
				this.Printdata_other = true;
				this.sTemp = null;
				this.oTemp = elem.attribute("FONT");
				if (oTemp != null) {
					this.sTemp = oTemp.getText();
				}
				this.sTemp = checkFontAttribut(sTemp);
				PdfFont.getFont(sTemp, 0);
				this.oTemp = elem.attribute("EXTEND");
				this.oTemp = null;
				int nOffset = 0;
				try {
					if (prentExt == null) {
						prentExt = new GridPrint();
					}
					prentExt.setPdf(this);
					// addGrid draws the grid and returns how far later elements must move. An
					// exception is logged and counts as offset 0.
					nOffset = prentExt.addGrid(elem);
				} catch (Exception e) {
					LogsOut.error(e.getMessage());
					e.printStackTrace();
				}
				// 当页头尾分散一页打印时，需要把元素顶部坐标偏移值记录，偏移值不等0表示表格多余超过一页
				this.offsetY += nOffset;
				// A non-zero offset skips addText; with 0 the grid element also goes through the
				// addText step below.
				if (nOffset != 0) {
					return;
				}
			} else if (sTemp.equals("9")) { // 图片
				// Images bound to an anchor are drawn by addBindText instead.
				String ctrlId = elem.attribute("ID").getText();
				if (textId.size() != 0 && textId.contains(ctrlId)) {
					return;
				}
				// true selects the main-flow behaviour: addImage applies offsetY and page breaks,
				// and the text fallback goes through addText.
				boolean flag = true;
				addImagePrint(elem, flag);
				return;
			} else if (sTemp.equals("5") || sTemp.equals("6")) {// 单选或多选框
				this.Printdata_other = true;
				boolean isRadio = true;
				// TYPE 5 goes to addRadioBox and TYPE 6 to addBox, which receives isRadio false.
				// Both then fall through to the addText step.
				if (sTemp.equals("6")) {
					isRadio = false;
				}
				this.sTemp = null;
				this.oTemp = elem.attribute("FONT");
				if (oTemp != null) {
					this.sTemp = oTemp.getText();
				}
				this.sTemp = checkFontAttribut(sTemp);
				PdfFont.getFont(sTemp, 0);
				try {
					if (isRadio) {
						addRadioBox(elem, isRadio);
					} else {
						addBox(elem, isRadio);
					}
				} catch (Exception e) {
					LogsOut.error(e.getMessage());
					e.printStackTrace();
				}

			}else if (sTemp.equals("20")){
				// getStringValue joins the text of the element and all its descendants, so a
				// container's value includes its children's text.
				String customValue = elem.getStringValue();
				String printStyle = elem.attributeValue("EXTEND");

				// Without EXTEND, or with no text, the element is treated as a container. Its
				// children are drawn through addCell at positions offset by this element's LEFT
				// and TOP, then the offsets are cleared and the element itself goes through
				// addText. getLeft and getTop run before the loop and overwrite oTemp and sTemp.
				if(null == printStyle || customValue == null || "".equals(customValue)){
					this.Printdata_affix = false;
					try {
						List<Element> childerElement = elem.elements();
						this.extendLeft = getLeft(elem);
						this.extendTop = getTop(elem);
						for (Element el : childerElement){
							addCell(el);
						}
						extendLeft = 0;
						extendTop = 0;
						addText(elem, "");
					} catch (Exception e) {
						LogsOut.error(e.getMessage());
						e.printStackTrace();
					}
					return;
				}

				byte[] imageByte = null;

				// EXTEND picks the code generator, ignoring case. Any other value leaves imageByte
				// null, so nothing is drawn for the element.
				if("qrcode".equalsIgnoreCase(printStyle)){
					// This turns "&amp;" into "&" before encoding. For example, "a=1&amp;b=2" is
					// encoded as "a=1&b=2".
					customValue = customValue.replace("&amp;","&");
					imageByte = CodeUtils.getGenCode(customValue);
				}else if("pdf417".equalsIgnoreCase(printStyle)){
					imageByte = CodeUtils.getCodePdf417(customValue);
				}else if("128barcode".equalsIgnoreCase(printStyle)){
					imageByte = CodeUtils.bar128Code(customValue);
				}else if("39barcode".equalsIgnoreCase(printStyle)){
					imageByte = CodeUtils.getBar39Code(customValue);
				}else if("co-editor".equalsIgnoreCase(printStyle)){
					// The value is used as the key of a stored rich-text file, which addEditorHtml
					// draws in place of an image.
					addEditorHtml(elem, customValue);
					return;
				}
				// Codes are drawn with flag true, so the page-break rule and offsetY apply. If
				// drawing fails, the element falls back to addText.
				try {
					if(imageByte != null){
						addImage(elem, "", false, imageByte, true);
					}
				} catch (Exception e) {
					LogsOut.error(e.getMessage());
					e.printStackTrace();
					try {
						addText(elem, "");
					} catch (Exception eImage) {
						LogsOut.error(eImage.getMessage());
						eImage.printStackTrace();
					}
				}

				if(customValue == null || "".equals(customValue)){
					this.Printdata_affix = false;
				}

				return;

			}else if (sTemp.equals("3") || sTemp.equals("4") || sTemp.equals("7") || sTemp.equals("8")
					|| sTemp.equals("12") || sTemp.equals("17") || sTemp.equals("13")) {
				this.Printdata_other = true;
			}

		}
		try {
			String ctrlId = elem.attribute("ID").getText();
			// Bound elements are left to addBindText, unless the element is itself an anchor in
			// tmap. addText errors are logged so the rest of the page is still drawn.
			if (textId.size() != 0 && textId.contains(ctrlId) && !tmap.containsKey(ctrlId)) {
				return;
			}
			addText(elem, "");
		} catch (Exception e) {
			LogsOut.error(e.getMessage());
			e.printStackTrace();
		}

	}
	/**
	 * Draws an image element from its text. Text containing ';' is handed to addImage as signature
	 * data, and other non-blank text as an attachment name. Blank text or a failed image falls
	 * back to text: through addText when flag is true (main flow), or addText3 when it is false
	 * (bound elements, drawn at their stored position).
	 */
	private void addImagePrint(Element elem, boolean flag) {
		String caption = elem.getText();
		String text = caption.replaceAll("&nbsp;", " ");
		if(!StringUtils.isBlank(text)){
			Boolean bool = true;
			if(text.indexOf(";")!=-1){
				bool = true;
			}else{
				bool = false;
			}
			try {
				addImage(elem, text, bool, null, flag);
			} catch (Exception e) {
				LogsOut.error(e.getMessage());
				e.printStackTrace();
				try {
					if(flag) {
						addText(elem, "");
					}else{
						addText3(elem, "");
					}
				} catch (Exception eImage) {
					LogsOut.error(eImage.getMessage());
					eImage.printStackTrace();
				}
			}
		}else{
			try {
				if(flag) {
					addText(elem, "");
				}else{
					addText3(elem, "");
				}
			} catch (DocumentException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Images never count as printed data: the flag is cleared here whichever path was taken.
		this.Printdata_affix = false;
	}

	/**
	 * 说明: 读取并绘制富文本编辑器内容
	 * <p>
	 *
	 */
	private void addEditorHtml(Element elem, String uuid) {

			// The element's value acts as the rich-text key, and swapData must already be set.
			String txtPath = RichText.getTextPath(swapData, uuid);

			String htmlStr =RichText.readHtmlFile(txtPath);


		// traversalData reads ParseHtmlUtils.cellEntityMap, so parsing has to come first.
		ParseHtmlUtils.parseHtml(htmlStr);


		traversalData(elem);


	}

	/**
	 * 遍历数据
	 * @param elem
	 */
	private void traversalData(Element elem) {
      // Draws parsed rich text as stacked one-cell tables inside the element's frame. height_temp
      // counts the height drawn on the current page. rich_height starts at the element's HEIGHT
      // and becomes the drawn height once the blocks outgrow it.
      height_temp=0;
      boolean flag = false;
      float left = getLeft(elem);
      int top = getTop(elem);
      float width = getWidth(elem);
      int height = getHeight(elem);
      int rich_height = height;

      Map<String, ArrayList<CellEntity>> cellEntityMap = ParseHtmlUtils.cellEntityMap;
		if(cellEntityMap!=null&&cellEntityMap.size()>0){
			// Uses the same break rule as addText: a break happens only when offsetY is positive
			// and the shifted bottom passes pagebtn. For example, TOP 600, offsetY 100 and HEIGHT
			// 80 reach 780; with pagebtn 750 a new page starts, offsetY becomes pagetop - 600 and
			// drawing begins at pagetop.
			if(offsetY >0) { //当表格不能在当前页完全展示时，就需要换页
				if(top+ offsetY+height>pagebtn){ // 当表格底部已经超出页面底部
					// 换页的话，offsetY 需要重置为：页面顶部边距-元素顶部坐标
					Rectangle pageSize = new Rectangle(pageWidth, pageHeight);
					pdfDocument.setPageSize(pageSize);
					pdfDocument.newPage();
					offsetY = pagetop- top;
					top = pagetop;
				}else{
					top = top + offsetY;
				}
			}else{
				top = top + offsetY;
			}

			// Each map entry becomes one block, drawn directly below the previous one in the map's
			// iteration order.
			for (Map.Entry<String, ArrayList<CellEntity>> entry : cellEntityMap.entrySet()) {
				String mapKey = entry.getKey();
				ArrayList<CellEntity> mapValue = entry.getValue();
				if (mapValue != null && mapValue.size() > 0) {
					PdfPCell cell = getTableCell(mapValue, mapKey, width, left, top, elem);

					PdfPTable table = new PdfPTable(1);
					table.setTotalWidth(width);
					table.addCell(cell);
					// The height is measured after setTotalWidth, because iText lays the cell out
					// only once the width is known, and it is rounded up to whole points.
					int tableHeight = (int) Math.ceil(table.getTotalHeight());

					// This check uses the full page height, not pagebtn. On overflow, the frame is
					// drawn around what this page holds, a new page starts at pagetop, and the
					// block is drawn there.
					if((height_temp+ tableHeight +top)>pageHeight){
						//多余分页，父级表格高度  = 当前已经绘制的表格高度
						drawFrame(elem, height_temp, top);

						Rectangle pageSize = new Rectangle(pageWidth, pageHeight);
						pdfDocument.setPageSize(pageSize);
						pdfDocument.newPage();
						top = pagetop;
						height_temp=0;
						flag=true;

					}

					//坐标轴原点在下面,从下往上添加表格
					table.writeSelectedRows(0, 1, left, pageHeight - top - height_temp, pdfWriter.getDirectContent());
					// Running total of what is on the current page; getTableCell adds nested
					// tables to it as well.
					height_temp += tableHeight;
					if(flag){
						// After a break, offsetY places later elements relative to the block's
						// end: the height on the new page minus the element's original bottom. For
						// example, 120 points drawn on the new page with TOP 600 and HEIGHT 80
						// give 120 - 680 = -560. getTop re-reads TOP here.
						offsetY = height_temp -(getTop(elem)+ height);
						rich_height = height_temp;
					} else {
						// Without a break, offsetY is replaced by the overflow rather than added
						// to: HEIGHT 100 with 130 drawn gives 30.
						if(height_temp>height){
							offsetY=height_temp -height;
							rich_height = height_temp;
						}
					}
				}
			}
			// The frame is drawn last, with the final top and height. When there are no parsed
			// blocks it is drawn at the element's own size.
			drawFrame(elem, rich_height, top);
		}else{
			drawFrame(elem, rich_height, top);
		}
	}


	/**
	 * 组织创建节点
	 * @param mapValue
	 * @param mapKey
	 * @param width
	 * @param left
	 * @param top
	 * @param elem
	 */
	private PdfPCell getTableCell(ArrayList<CellEntity> mapValue, String mapKey, float width, float left, int top, Element elem) {
		// Builds one cell from a run of rich-text entities. Each entity adds a chunk to one
		// phrase, and list items (types 5 and 6) collect in lists attached after it. Type 3 nested
		// tables are drawn straight onto the page while the cell is built, advancing height_temp
		// and possibly starting new pages.
		Paragraph paragraph = new Paragraph();
		Phrase phrase = new Phrase();
		int lspace = 0;
		float lineHeight = 0;
		// Type, spacing, alignment and the header flag are overwritten for each entity, so the
		// last entity's values style the whole cell.
		int type = 1;
		String halign = "0";
		com.itextpdf.text.List orderedList = new com.itextpdf.text.List(true);
		ZapfDingbatsList list = new ZapfDingbatsList(108);
		boolean isTh = false;

		for (CellEntity o : mapValue) {
			try {
				LogsOut.debug("mapKey："+mapKey+"     value:  " + new ObjectMapper().writeValueAsString(o));
			} catch (JsonProcessingException e) {
				e.printStackTrace();
			}
			type = o.getType();
			isTh = o.isTh();
			if (type == 3) {
				// expand holds a rows-by-columns array of entity lists, and the column count comes
				// from row 0.
				ArrayList<CellEntity>[][] cellArry = (ArrayList<CellEntity>[][]) o.getExpand();
				int row = cellArry.length;
				int column = cellArry[0].length;

				PdfPTable table = new PdfPTable(column);
				// Nested tables are inset 5 points on each side: 10 points come off the width
				// here, and they are drawn at left + 5.
				table.setTotalWidth(width - 10);
				int tableHeight=0;
				int row_tmp =0;
				boolean f=false;
				for (int i = 0; i < cellArry.length; i++) {
					//本页已放下的行的高度
					int rowsHeight = tableHeight;
					for (int j = 0; j < cellArry[i].length; j++) {
						try {
							LogsOut.debug("i:{};j:{};cell:{}",i,j,new ObjectMapper().writeValueAsString(cellArry[i][j]));
						} catch (JsonProcessingException e) {
							e.printStackTrace();
						}
						// Each cell is built by the same getTableCell, so nested entities are
						// handled recursively. The returned value is the table's total height so
						// far, rounded up.
						tableHeight = addTableCell(table, cellArry[i][j], i, mapKey, width, left, top, elem);

						// The height checked is the nested table's total so far, plus what is
						// already drawn and the top offset, against the full page height.
						// The first row on a new page is drawn even when it is taller than the page.
						if((height_temp+ tableHeight +top)<=pageHeight || (f && i == row_tmp)){
							continue;
						}else{
							//多余分页，先写出本页已放下的行，父级表格高度  = 当前已经绘制的表格高度
							table.writeSelectedRows(0, i - row_tmp, left + 5, pageHeight - top - height_temp -5, pdfWriter.getDirectContent());
							height_temp += rowsHeight;
							drawFrame(elem, height_temp, top);

							Rectangle pageSize = new Rectangle(pageWidth, pageHeight);
							pdfDocument.setPageSize(pageSize);
							pdfDocument.newPage();
							top = pagetop;
							height_temp=0;
							f=true;
							row_tmp=i;
							table = new PdfPTable(column);
							table.setTotalWidth(width - 10);
							tableHeight = 0;
							// Stepping i back before break makes the outer loop rebuild row i on
							// the new table. For example, if rows 0 to 4 fit and row 5 overflows,
							// rows 0 to 4 stay on this page and the next page starts with row 5. f
							// and row_tmp then let that first row through even if it is taller
							// than the page.
							i=i-1;
							break;
						}
					}
				}
				// The remaining rows are written at the current position and their height is
				// added. The content is cleared so the chunk made below for this entity adds no
				// text.
				table.writeSelectedRows(0, -1, left + 5, pageHeight - top-height_temp -5, pdfWriter.getDirectContent());
				height_temp += tableHeight;
				o.setContent("");
			}

			lspace = o.getLspace();
			lineHeight = o.getLineHeight();
			// getFont2 builds the font from the entity's spec, and the entity's colour is then
			// applied to it.
			Font font = PdfFont.getFont2(o.getFont(),0);
			ParseHtmlUtils.setFontColor(o, font);

			halign = o.getHalign();
			Chunk chunk = null;
			Chunk chunk_temp = null;

			if (type == 2) {
				try {
					// The image path is the url= parameter of the entity's source. A path that
					// climbs out of its base is rejected, and the exception is only printed.
					String originalPath = getOriginalPath(o.getExpand().toString());
					if (!isWithinBase(originalPath)) {
						throw new IOException("Invalid image path: " + originalPath);
					}
					String absolutePath = FileUtil.assemble(originalPath);
					Image img = Image.getInstance(absolutePath);
					// Width and height are compared as text with "0.0", so scaling happens only
					// when both are non-zero; otherwise the image keeps its own size.
					if (!"0.0".equals(o.getWidth() + "") && !"0.0".equals(o.getHeight() + "")){
						img.scaleToFit(o.getWidth(), o.getHeight());
					}
					chunk = new Chunk(img, 0, 0);
				} catch (BadElementException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (type == 5) {
				orderedList.add(new ListItem(o.getContent(), font));
			} else if (type == 6) {
				list.add(new ListItem(o.getContent(), font));
			} else if (type == 7) {
				// Superscript: the text is set at two thirds of the size and raised by a third, so
				// 12-point text becomes 8 points raised by 4. The subscript case below lowers it
				// by the same amount.
				Font small = new Font(font.getBaseFont(),
						font.getSize() * 2 / 3);
				chunk = new Chunk(o.getContent(), small).setTextRise(font
						.getSize() * 1 / 3);
			} else if (type == 8) {
				Font small = new Font(font.getBaseFont(),
						font.getSize() * 2 / 3);
				chunk = new Chunk(o.getContent(), small).setTextRise(-font
						.getSize() * 1 / 3);
			} else if (type == 9) {
				// Horizontal rule: grey, 0.8 thick, 95 percent of the width, centred and offset
				// -5.
				LineSeparator line = new LineSeparator(0.8f, 95,
						BaseColor.GRAY, com.itextpdf.text.Element.ALIGN_CENTER, -5);
				chunk = new Chunk(line);
			} else if (type == 10) {
				// expand holds the checked state. A checked box is a 10-by-10 drawn image followed
				// by two spaces; an unchecked one is "□ " in the 宋体 variant of the entity's font
				// spec.
				boolean checked = (boolean) o.getExpand();
				if (checked){
					BufferedImage checkboxImage = drowCheckBox();
					Image img = null;
					try {
						img = Image.getInstance(PdfWatermark.bufferedImageToByte(checkboxImage));
						chunk = new Chunk(img, 0, 0);
						chunk_temp = new Chunk("  ");
					} catch (BadElementException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else {
					String songTypefaceFont = getSpecifyFont(o.getFont(),"宋体");
					font = PdfFont.getFont2(songTypefaceFont,0);
					String box = "□ ";
					chunk = new Chunk(box, font);
				}

			} else {
				chunk = new Chunk(o.getContent(), font);
				ParseHtmlUtils.setBgColor(chunk, o);
			}

			// Type 4 makes the chunk a link to the target held in expand.
			if(type==4){
				chunk.setAnchor((String)o.getExpand());
			}
			phrase.add(chunk);
			if(chunk_temp!=null){
				phrase.add(chunk_temp);
			}
		}
		paragraph.add(phrase);

		PdfPCell cell = new PdfPCell(paragraph);
		// A list is attached only when the last entity is a list item of that kind.
		if (type == 5) {
			cell.addElement(orderedList);
		} else if (type == 6) {
			cell.addElement(list);
		}
		cell.setBorder(0);
		cell.setUseAscender(true);
		cell.setPaddingLeft(lspace);
		cell.setPaddingTop(lineHeight);
		cell.setPaddingBottom(lineHeight);
		if (StringUtils.isNotBlank(halign)) {
			// halign is passed as the iText alignment constant itself, so it must be an integer
			// string.
			cell.setHorizontalAlignment(Integer.valueOf(halign));
		}

		// Header cells get a light background and are centred, overriding halign.
		if(isTh){
			cell.setBackgroundColor(new BaseColor(245,242,240));
			cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_CENTER);
		}
		return cell;
	}

	/**
	 * 绘制checkbox图片
	 * @return
	 */
	private BufferedImage drowCheckBox() {
		// Draws a 10-by-10 transparent image with a grey outline and a tick from (2,6) to (4,7) to
		// (7,2); getTableCell embeds it for checked boxes.
		int checkboxWidth = 10;
		int checkboxHeight = 10;
		BufferedImage checkboxImage = new BufferedImage(checkboxWidth, checkboxHeight, BufferedImage.TYPE_INT_ARGB);

		// 创建Graphics2D对象，用于绘制图像
		Graphics2D g2d = checkboxImage.createGraphics();
		g2d.setColor(Color.GRAY);
		g2d.drawRect(0, 0, checkboxWidth - 1, checkboxHeight - 1);

		// 绘制对号
		g2d.setColor(Color.GRAY);
		int checkmarkX = checkboxWidth / 2 - 3;
		int checkmarkY = checkboxHeight / 2 + 1;
		g2d.drawLine(checkmarkX, checkmarkY, checkmarkX + 2, checkmarkY + 1);
		g2d.drawLine(checkmarkX + 2, checkmarkY + 1, checkmarkX + 5, checkmarkY - 4);

		// 释放资源
		g2d.dispose();
		return checkboxImage;
	}

	/**
	 * Replaces backslashes with slashes and normalizes. The path is refused when the result begins
	 * with "..", and also when the string cannot form a path. For example, "img/../../x.png"
	 * normalizes to "../x.png" and is refused, while "img/a.png" passes.
	 */
	private static boolean isWithinBase(String path) {
		try {
			Path normalized = Paths.get(path.replace('\\', '/')).normalize();
			return !normalized.startsWith("..");
		} catch (InvalidPathException e) {
			return false;
		}
	}

	/**
	 * Returns the value after "url=" in the first '&'-separated piece that contains it; for
	 * example, "a=1&url=img/x.png&b=2" gives "img/x.png". If no piece contains it the result is an
	 * empty string, and a piece holding "url=" twice is returned whole. Both steps print to
	 * standard output.
	 */
	private static String getOriginalPath(String a) {
		String temp= "";
		String[] split = a.split("&");
		if(split.length>0){
			for (int i = 0; i < split.length; i++) {
				String t = split[i];
				if(t.contains("url=")){
					temp=t;
					break;
				}
			}
		}
		System.out.println("temp："+temp);
		if(StringUtils.isNotBlank(temp)){
			String[] ss = temp.split("url=");
			if(ss.length==2){
				temp=ss[1];
			}
		}
		System.out.println("temp："+temp);
		return temp;
	}

	/**
	 * 说明: 添加表格单元格
	 * <p>
	 *
	 * @param table
	 * @param cellEntityList
	 * @param j
	 * @param mapKey
	 * @param width
	 * @param left
	 * @param top
	 * @param elem
	 * @return
	 */
	private int addTableCell(PdfPTable table, ArrayList<CellEntity> cellEntityList, int j, String mapKey,
							 float width, float left, int top, Element elem) {
		// Adds one boxed cell to a nested table and returns the table's total height so far,
		// rounded up; getTableCell uses it to decide where the page breaks.
		PdfPCell cell = getTableCell(cellEntityList,  mapKey, width, left, top, elem);
		cell.setBorder(Rectangle.BOX);//设置表格边框
		table.addCell(cell);
		int tableHeight = (int)Math.ceil(table.getTotalHeight());
		return tableHeight;
	}

	/**
	 * 说明: 画父节点表格 console
	 * <p>
	 *
	 * @param elem
	 * @param height
	 * @param top
	 */
	private void drawFrame(Element elem, int height, int top) {
		// 获取输出文本
		int width = 0;
		// Draws an empty cell of the given height as the border frame of a rich-text element. It
		// is placed at LEFT + extendLeft and the given top, using the element's BORDER, FONT and
		// LSPACE. Nothing is drawn when WIDTH is absent or 0.
		this.oTemp = elem.attribute("WIDTH");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null && sTemp != "") {
				width = Integer.parseInt(sTemp);
			}
		}
		String text = "";
		// 获取字体颜色
		sTemp = "000000";
		this.oTemp = elem.attribute("FONTCOLOR");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
		}
		// FONTCOLOR defaults to "000000" when the attribute is absent; a present but empty value
		// takes HexColorToRGB's default instead.
		BaseColor color = null;
		if (sTemp != "" && sTemp != null) {
			color = HexColorToRGB.getBaseColor(sTemp);
		} else {
			color = HexColorToRGB.getBaseColor();
		}
		this.sTemp = null;
		this.oTemp = elem.attribute("FONT");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
		}
		this.sTemp = checkFontAttribut(sTemp);
		PdfFont.getFont(sTemp, 0);

		Phrase phrase;
		int lspace = 0;
		phrase = getPhrase(text, sTemp, color);

		// LSPACE sets the phrase leading and, in the border step, the cell's extra paragraph
		// space.
		this.oTemp = elem.attribute("LSPACE");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null && sTemp != "") {
				phrase.setLeading(Integer.parseInt(sTemp));
				lspace = Integer.parseInt(sTemp);
			}
		}
		int wspace = 0;
		this.oTemp = elem.attribute("WSPACE");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null && sTemp != "") {
				wspace = Integer.parseInt(sTemp);
			}
		}
		PdfPCell cell = new PdfPCell(phrase);
		cell.setUseAscender(true);
		float left = 0;
		this.oTemp = elem.attribute("LEFT");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null && sTemp != "") {
				left = Float.parseFloat(sTemp) + this.extendLeft;
			}
		}

		// 获取边框属性值
		this.oTemp = elem.attribute("BORDER");
		// 无BORDER属性时与空BORDER一样，无边框
		this.sTemp = oTemp != null ? oTemp.getText() : "";
		// Without BORDER, or with an empty one, the cell has no border.
		if (sTemp != null & !sTemp.equals("")) {
			setBorder(sTemp, cell, lspace);
		} else {
			cell.setExtraParagraphSpace(lspace);
			cell.setBorder(0);
		}
		PdfPTable table = new PdfPTable(1); //pdf的table
		table.setTotalWidth(width); // table的宽度
		if (width != 0) {
			table.setLockedWidth(true); //table 锁住表格中的宽度
		}
		if (cell != null) {
			// A fixed height keeps the frame at exactly the height passed in, whatever the empty
			// phrase needs.
			cell.setFixedHeight(height); // cell的单元格高度
			cell.setUseAscender(true);
		}

		if (cell != null) {
			table.addCell(cell);
		}
		if (width != 0) {
			// iText's origin is the bottom-left corner, so the top edge goes at pageHeight - top.
			table.writeSelectedRows(0, 1, left, pageHeight - top, pdfWriter.getDirectContent());
		}

	}

	/**
	 * 设置边框属性
	 *
	 * @param sTemp
	 * @param cell
	 * @param lspace
	 */
	private void setBorder(String sTemp, PdfPCell cell, int lspace) {

		// BORDER holds four ';'-separated side specs, in the order top, right, bottom, left; fewer
		// than four throws ArrayIndexOutOfBoundsException. Within a side, field 0 carries '#' and
		// the hex colour, field 1 the line style and field 2 the width code.
		String tboder = sTemp.split(";")[0];
		String rboder = sTemp.split(";")[1];
		String bboder = sTemp.split(";")[2];
		String lboder = sTemp.split(";")[3];
		//边框颜色
		BaseColor tcolor = HexColorToRGB.getBaseColor(checkBorder(tboder));
		BaseColor rcolor = HexColorToRGB.getBaseColor(checkBorder(rboder));
		BaseColor bcolor = HexColorToRGB.getBaseColor(checkBorder(bboder));
		BaseColor lcolor = HexColorToRGB.getBaseColor(checkBorder(lboder));
		//设置边框颜色
		cell.setBorderColorTop(tcolor);
		cell.setBorderColorRight(rcolor);
		cell.setBorderColorBottom(bcolor);
		cell.setBorderColorLeft(lcolor);
		//设置线间距
		cell.setExtraParagraphSpace(lspace);
		//设置边框线条粗细
		setBorderWidthTop(tboder, cell);
		// Width codes 0 to 3 give 1, 3, 5 and 0 points. A side with fewer than three fields keeps
		// iText's default width.
		setBorderWidthRight(rboder, cell);
		setBorderWidthBottom(bboder, cell);
		setBorderWidthLeft(lboder, cell);
		//设置边框线条类型 --虚线
		setTopStyle(tboder,cell);
		// A style 2 side is switched off as a solid border and redrawn dashed by a cell event;
		// other styles keep the solid line.
		setBottomStyle(bboder,cell);
		setLeftStyle(lboder,cell);
		setRightStyle(rboder,cell);

	}

	/**
	 * Right side: the spec needs at least three fields. A blank width field, width code 3 or a
	 * blank style field leaves the side unchanged, and style 2 makes it dashed. For example,
	 * "#000000,2,1" gives a dashed right line drawn 3 points wide.
	 */
	private void setRightStyle(String rboder, PdfPCell cell) {
		String[] tmp = rboder.split(",");
		if(tmp.length>2){
			if(StringUtils.isBlank(rboder.split(",")[2])){
				return;
			}
			if(Integer.parseInt(rboder.split(",")[2])!=3){
				if(StringUtils.isBlank(rboder.split(",")[1])){
					return;
				}
				int borderRight = Integer.parseInt(rboder.split(",")[1]);
				CustomCellRight dottedLineRight = new CustomCellRight(rboder);
				if(borderRight==0||borderRight==1){
				}else if(borderRight==2){
					cell.disableBorderSide(PdfPCell.RIGHT);
					cell.setCellEvent(dottedLineRight);
				}
			}
		}
	}

	/**
	 * Left side, with the same rules as the right: style 2 with a width code other than 3 swaps
	 * the solid left border for a dashed one.
	 */
	private void setLeftStyle(String lboder, PdfPCell cell) {
		String[] tmp = lboder.split(",");
		if(tmp.length>2){
			if(StringUtils.isBlank(lboder.split(",")[2])){
				return;
			}
			if(Integer.parseInt(lboder.split(",")[2])!=3){
				CustomCellLeft dottedLineLeft = new CustomCellLeft(lboder);
				if(StringUtils.isBlank(lboder.split(",")[1])){
					return;
				}
				int borderLeft = Integer.parseInt(lboder.split(",")[1]);
				if(borderLeft==0||borderLeft==1){
				}else if(borderLeft==2){
					cell.disableBorderSide(PdfPCell.LEFT);
					cell.setCellEvent(dottedLineLeft);
				}
			}
		}
	}

	/**
	 * Bottom side, with the same rules. The event is built before the style is checked, and only
	 * style 2 installs it.
	 */
	private void setBottomStyle(String bboder, PdfPCell cell) {
		String[] tmp = bboder.split(",");
		if(tmp.length>2){
			if(StringUtils.isBlank(bboder.split(",")[2])){
				return;
			}
			if(Integer.parseInt(bboder.split(",")[2])!=3){
				CustomCellBottom dottedLineBottom = new CustomCellBottom(bboder);
				if(StringUtils.isBlank(bboder.split(",")[1])){
					return;
				}
				int borderBottom = Integer.parseInt(bboder.split(",")[1]);
				if(borderBottom==0||borderBottom==1){
				}else if(borderBottom==2){
					cell.disableBorderSide(PdfPCell.BOTTOM);
					cell.setCellEvent(dottedLineBottom);
				}
			}
		}
	}

	/**
	 * Top side, with the same rules as the other three style setters.
	 */
	private void setTopStyle(String tboder, PdfPCell cell) {
		String[] tmp = tboder.split(",");
		if(tmp.length>2){
			if(StringUtils.isBlank(tboder.split(",")[2])){
				return;
			}
			if(Integer.parseInt(tboder.split(",")[2])!=3){
				CustomCellTOP dottedLineTop = new CustomCellTOP(tboder);
				if(StringUtils.isBlank(tboder.split(",")[1])){
					return;
				}
				int borderTop = Integer.parseInt(tboder.split(",")[1]);
				if(borderTop==0||borderTop==1){
				}else if(borderTop==2){
					cell.disableBorderSide(PdfPCell.TOP);
					cell.setCellEvent(dottedLineTop);
				}
			}
		}
	}

	/**
	 * The width code is in field 2: 0 gives 1 point, 1 gives 3, 2 gives 5 and 3 gives 0. A blank
	 * field or fewer than three fields leaves the width unchanged, and other codes are ignored.
	 */
	private void setBorderWidthLeft(String lboder, PdfPCell cell) {
		if(lboder.split(",").length>2){
			String tmp = lboder.split(",")[2];
			if(StringUtils.isBlank(tmp)){
				return;
			}
			int value = Integer.parseInt(tmp);
			if(value==0){
				cell.setBorderWidthLeft(1);
			}else if(value==1){
				cell.setBorderWidthLeft(3);
			}else if(value==2){
				cell.setBorderWidthLeft(5);
			}else if(value==3){
				cell.setBorderWidthLeft(0);
			}
		}
	}

	/**
	 * Same code mapping, for the bottom border width.
	 */
	private void setBorderWidthBottom(String bboder, PdfPCell cell) {
		if(bboder.split(",").length>2){
			String tmp = bboder.split(",")[2];
			if(StringUtils.isBlank(tmp)){
				return;
			}
			int value = Integer.parseInt(tmp);
			if(value==0){
				cell.setBorderWidthBottom(1);
			}else if(value==1){
				cell.setBorderWidthBottom(3);
			}else if(value==2){
				cell.setBorderWidthBottom(5);
			}else if(value==3){
				cell.setBorderWidthBottom(0);
			}
		}
	}

	/**
	 * Same code mapping, for the right border width.
	 */
	private void setBorderWidthRight(String rboder, PdfPCell cell) {
		if(rboder.split(",").length>2){
			String tmp = rboder.split(",")[2];
			if(StringUtils.isBlank(tmp)){
				return;
			}
			int value = Integer.parseInt(tmp);
			if(value==0){
				cell.setBorderWidthRight(1);
			}else if(value==1){
				cell.setBorderWidthRight(3);
			}else if(value==2){
				cell.setBorderWidthRight(5);
			}else if(value==3){
				cell.setBorderWidthRight(0);
			}
		}
	}

	/**
	 * Same code mapping, for the top border width.
	 */
	private void setBorderWidthTop(String tboder, PdfPCell cell) {
		if(tboder.split(",").length>2){
			String tmp = tboder.split(",")[2];
			if(StringUtils.isBlank(tmp)){
				return;
			}
			int value = Integer.parseInt(tmp);
			if(value==0){
				cell.setBorderWidthTop(1);
			}else if(value==1){
				cell.setBorderWidthTop(3);
			}else if(value==2){
				cell.setBorderWidthTop(5);
			}else if(value==3){
				cell.setBorderWidthTop(0);
			}
		}
	}

	/**
	 * 上边框虚线，线宽取当前边框设置
	 */
	class CustomCellTOP implements PdfPCellEvent {
		/**
		 * The side spec is kept so the width code can be read when the cell is laid out.
		 */
		private final String tboder;

		CustomCellTOP(String tboder) {
			this.tboder = tboder;
		}

		/**
		 * The width code is taken from the side's spec given when the cell is built.
		 */
		public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases) {
			// Drawn on the table's line canvas, with saveState and restoreState around it so the
			// dash pattern and width do not leak into later drawing.
			PdfContentByte cb = canvases[PdfPTable.LINECANVAS];
			cb.saveState();
			int tboderWidth = Integer.parseInt(tboder.split(",")[2]);
			if(tboderWidth==0){
				cb.setLineWidth(1);
			}else if(tboderWidth==1){
				cb.setLineWidth(3);
			}else if(tboderWidth==2){
				cb.setLineWidth(5);
			}else if(tboderWidth==3){
				cb.setLineWidth(0);
			}
			// Dash pattern of 5 points on and 5 off, drawn along the cell's top edge.
			cb.setLineDash(new float[] {5.0f, 5.0f}, 0);
			cb.moveTo(position.getLeft(), position.getTop());
			cb.lineTo(position.getRight(), position.getTop());
			cb.stroke();
			cb.restoreState();
		}
	}

	/**
	 * 下边框虚线，线宽取当前边框设置
	 */
	class CustomCellBottom implements PdfPCellEvent {
		private final String bboder;

		CustomCellBottom(String bboder) {
			this.bboder = bboder;
		}

		public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases) {
			// Same drawing as the top side, but along the bottom edge.
			PdfContentByte cb = canvases[PdfPTable.LINECANVAS];
			cb.saveState();
			int bboderWidth = Integer.parseInt(bboder.split(",")[2]);
			if(bboderWidth==0){
				cb.setLineWidth(1);
			}else if(bboderWidth==1){
				cb.setLineWidth(3);
			}else if(bboderWidth==2){
				cb.setLineWidth(5);
			}else if(bboderWidth==3){
				cb.setLineWidth(0);
			}
			cb.setLineDash(new float[] {5.0f, 5.0f}, 0);
			cb.moveTo(position.getLeft(), position.getBottom());
			cb.lineTo(position.getRight(), position.getBottom());
			cb.stroke();
			cb.restoreState();
		}
	}

	/**
	 * 左边框虚线，线宽取当前边框设置
	 */
	class CustomCellLeft implements PdfPCellEvent {
		private final String lboder;

		CustomCellLeft(String lboder) {
			this.lboder = lboder;
		}

		public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases) {
			PdfContentByte cb = canvases[PdfPTable.LINECANVAS];
			cb.saveState();
			int lboderWidth = Integer.parseInt(lboder.split(",")[2]);
			if(lboderWidth==0){
				cb.setLineWidth(1);
			}else if(lboderWidth==1){
				cb.setLineWidth(3);
			}else if(lboderWidth==2){
				cb.setLineWidth(5);
			}else if(lboderWidth==3){
				cb.setLineWidth(0);
			}
			cb.setLineDash(new float[] {5.0f, 5.0f}, 0);
			// Left edge, drawn from bottom to top.
			cb.moveTo(position.getLeft(), position.getBottom());
			cb.lineTo(position.getLeft(), position.getTop());
			cb.stroke();
			cb.restoreState();
		}
	}

	/**
	 * 右边框虚线，线宽固定为1
	 */
	class CustomCellRight implements PdfPCellEvent {
		private final String rboder;

		CustomCellRight(String rboder) {
			this.rboder = rboder;
		}

		public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases) {
			PdfContentByte cb = canvases[PdfPTable.LINECANVAS];
			cb.saveState();
			// The width follows the same code mapping as the other sides, read from field 2 of the
			// right-side spec.
			int rboderWidth = Integer.parseInt(rboder.split(",")[2]);
			if(rboderWidth==0){
				cb.setLineWidth(1);
			}else if(rboderWidth==1){
				cb.setLineWidth(3);
			}else if(rboderWidth==2){
				cb.setLineWidth(5);
			}else if(rboderWidth==3){
				cb.setLineWidth(0);
			}
			cb.setLineDash(new float[] {5.0f, 5.0f}, 0);
			cb.moveTo(position.getRight(), position.getTop());
			cb.lineTo(position.getRight(), position.getBottom());
			cb.stroke();
			cb.restoreState();
		}
	}

	/**
	 * Cell event that places an unchecked AcroForm check field named by the given text. The field
	 * is 20 by 20 points, centred on the cell's top-left corner, with export value "Yes".
	 */
	private class CheckBoxCellEvent implements PdfPCellEvent {
		protected String name;

		public CheckBoxCellEvent(String text) {
			name = text;
		}

		public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases) {
			// The writer is taken from the table's base canvas, so the field goes on the page
			// where the cell is laid out.
			com.itextpdf.text.pdf.PdfWriter writer = canvases[com.itextpdf.text.pdf.PdfPTable.BASECANVAS]
					.getPdfWriter();
			float x = position.getLeft();
			float y = position.getTop();

			com.itextpdf.text.Rectangle rect = new com.itextpdf.text.Rectangle(x - 10, y - 10, x + 10, y + 10);
			LogsOut.debug("checkbox name :{}", name);
			com.itextpdf.text.pdf.RadioCheckField checkbox = new com.itextpdf.text.pdf.RadioCheckField(writer, rect,
					name, "Yes");
			checkbox.setCheckType(RadioCheckField.TYPE_CHECK);
			checkbox.setChecked(false);
			try {
				writer.addAnnotation(checkbox.getCheckField());
			} catch (IOException e) {
				e.printStackTrace();
			} catch (DocumentException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 将pdf文件逐页导入当前文档
	 *
	 * @param file
	 * @param elem
	 */
	public void pdfPrint(String file, Element elem) {
		// Imports every page of the PDF at path file, placing each at x = the element's LEFT and y
		// 0, unscaled, and starting a new page after each one. An IOException is logged and ends
		// the import; once the reader was created, it is freed from the writer and closed either
		// way.
		PdfContentByte cb = pdfWriter.getDirectContent();
		PdfReader reader = null;
		try {
			reader = new PdfReader(file);
			int pageNum = reader.getNumberOfPages();
			for (int i = 1; i <= pageNum; i++) {
				// 从原来的文件获取第i页并加入 到新的文档副本，缩放位置等属性。
				PdfImportedPage page = pdfWriter.getImportedPage(reader, i);
				cb.addTemplate(page, getLeft(elem), 0);
				Rectangle pageSize = new Rectangle(this.pageWidth, this.pageHeight);
				pdfDocument.setPageSize(pageSize);
				pdfDocument.newPage();
			}
		} catch (java.io.IOException ex) {
			LogsOut.error("error：" + ex.getMessage());
		} finally {
			if (reader != null) {
				try {
					// freeReader writes out what the writer still holds from this reader, so it
					// must run before the reader is closed.
					pdfWriter.freeReader(reader);
				} catch (java.io.IOException ex) {
					LogsOut.error("error：" + ex.getMessage());
				}
				reader.close();
			}
		}
	}

	/**
	 * These attribute readers return 0 when the attribute is absent or empty, and overwrite oTemp
	 * and sTemp. WIDTH and LEFT accept decimals, while getHeight and getTop need whole numbers and
	 * throw on "12.5".
	 */
	private float getWidth(Element elem) {
		float width = 0;
		this.oTemp = elem.attribute("WIDTH");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null && sTemp != "") {
				width = Float.parseFloat(sTemp);
			}
		}
		return width;
	}

	private float getLeft(Element elem) {
		float left = 0;
		this.oTemp = elem.attribute("LEFT");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null && sTemp != "") {
				left = Float.parseFloat(sTemp);
			}
		}
		return left;
	}

	private int getHeight(Element elem) {
		int height = 0;
		this.oTemp = elem.attribute("HEIGHT");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null && sTemp != "") {
				height = Integer.parseInt(sTemp);
			}
		}
		return height;
	}

	/**
	 * Returns TOP without offsetY or extendTop; callers add those themselves.
	 */
	private int getTop(Element elem) {
		int top = 0;
		this.oTemp = elem.attribute("TOP");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null && sTemp != "") {
				top = Integer.parseInt(sTemp);
			}
		}
		return top;
	}

	/**
	 * Draws the same checkbox as drowCheckBox, but in black, and writes it as a PNG file at a
	 * fixed path; errors are printed.
	 */
	public static void main(String[] args) {
		int checkboxWidth = 10;
		int checkboxHeight = 10;
		BufferedImage checkboxImage = new BufferedImage(checkboxWidth, checkboxHeight,
				BufferedImage.TYPE_INT_ARGB);

		// 创建Graphics2D对象，用于绘制图像
		Graphics2D g2d = checkboxImage.createGraphics();
		g2d.setColor(Color.BLACK);
		g2d.drawRect(0, 0, checkboxWidth - 1, checkboxHeight - 1);

		// 绘制对号
		g2d.setColor(Color.BLACK);
		int checkmarkX = checkboxWidth / 2 - 3;
		int checkmarkY = checkboxHeight / 2 + 1;
		g2d.drawLine(checkmarkX, checkmarkY, checkmarkX + 2, checkmarkY + 1);
		g2d.drawLine(checkmarkX + 2, checkmarkY + 1, checkmarkX + 5, checkmarkY - 4);

		// 释放资源
		g2d.dispose();

		try {
			ImageIO.write(checkboxImage, "png", new File("E:\\affix\\2023\\12\\23\\0000\\checkbox.png"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据高度截取字符串
	 * @param text
	 * @param with
	 * @param height
	 * @param font
	 * @return
	 */
	private String getTextByHeight(String text, int with, int height, String font) {
		// Cuts text from position index so that the piece fits the given height at the given
		// width. The prefix is re-measured after each character, and the loop stops at the first
		// character that overflows. With index 0, if "abcde" is too tall for "abcdef", the method
		// returns "abcd" and moves index to 4. The first measurement, h1, is only printed.
		int h1 = getRealHeight(with, height, text, font);
		System.out.println("h1："+h1);
		StringBuffer sb = new StringBuffer();
		StringBuffer sb1 = new StringBuffer();
		int j=0;
		for (int i = index; i < text.length(); i++) {
			sb1.append(text.charAt(i));
			int h = getRealHeight(with, height, sb1.toString(), font);
			if(h>height){
				break;
			}else{
				sb.append(text.charAt(i));
				j=i;
			}
		}
		// j stays 0 both when nothing fit and when only position 0 was taken; in those cases index
		// is left as it was.
		if(j!=0){
			index=j+1;
		}
		return sb.toString();
	}

	/**
	 * 获取文字实际高度
	 * @param width
	 * @param height
	 * @param caption
	 * @param font
	 * @return
	 */
	private static int getRealHeight(int width, int height, String caption, String font) {
		// Measures text as iText would lay it out: a one-cell, one-column table at the given
		// width, returning its total height rounded up.
		String text = caption.replaceAll("&nbsp;", " ");
		// The literal four-character text backslash, r, backslash, n is turned into a newline
		// before measuring.
		text = text.replaceAll("\\\\r\\\\n", "\\\n");
		Font f = PdfFont.getFont(font.trim(), 0);
		Phrase phrase = new Phrase(text, f);
		PdfPCell cell = new PdfPCell(phrase);
		cell.setUseAscender(true);
		PdfPTable table = new PdfPTable(1); //pdf的table
		table.setTotalWidth(width); // table的宽度
		if (width != 0) {
			table.setLockedWidth(true); //table 锁住表格中的宽度
		}
		if (cell != null) {
			cell.setUseAscender(true);
		}

		if (cell != null) {
			table.addCell(cell);
		}
		int tableHeight = (int)Math.ceil(table.getTotalHeight());
		return tableHeight;
	}

	/**
	 * 获取字号减一后的字体
	 * @param fontArry
	 * @param fontSize
	 * @return
	 */
	private String getRealFont(String[] fontArry, int fontSize) {
		// Rebuilds a font spec with field 2, the size, replaced by fontSize - 1: the fields
		// "宋体","0","12","0" with 12 give "宋体,0,11,0".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < fontArry.length; i++) {
			if(i==2){
				sb.append((fontSize-1)+",");
			}else if(i+1==fontArry.length){
				sb.append(fontArry[i]);
			}else{
				sb.append(fontArry[i]+",");
			}
		}
		return sb.toString();
	}



	/**
	 * 说明:添加文字元素
	 * <p>
	 *
	 * @param elem 元素
	 * @param printText 指定输出的文字，为空时取元素文本
	 * @throws IOException
	 * @throws DocumentException
	 */
	public void addText(Element elem, String printText) throws DocumentException, IOException {

		// Draws one text element as a fixed-height one-cell table; ID is required. The top is TOP
		// + extendTop, shifted by offsetY or moved to a new page. The text is formatted, measured
		// and then either expanded across pages (RPT_EXFULL "1" on TYPE 4) or shrunk to fit, and
		// bound elements and continuation pages are drawn after the cell.
		String id = elem.attribute("ID").getText();
		int height = 0;
		this.oTemp = elem.attribute("HEIGHT");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null && !sTemp.isEmpty()) {
				height = Integer.parseInt(sTemp);
			}
		}
		int top = 0;
		this.oTemp = elem.attribute("TOP");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null && !sTemp.isEmpty()) {
				top = Integer.parseInt(sTemp) + this.extendTop;
			}
		}
		// A new page starts only when offsetY is positive and the shifted bottom passes pagebtn.
		// For example, TOP 600, HEIGHT 40, offsetY 150 and pagebtn 750 reach 790, so the text
		// moves to pagetop and offsetY becomes pagetop - 600 for the rest of the page. With
		// offsetY 0 or negative, the shift is simply added.
		if(offsetY >0) { //当表格不能在当前页完全展示时，就需要换页
			if(top+ offsetY+height>pagebtn){ // 当表格底部已经超出页面底部
				// 换页的话，offsetY 需要重置为：页面顶部边距-元素顶部坐标
				Rectangle pageSize = new Rectangle(pageWidth, pageHeight);
				pdfDocument.setPageSize(pageSize);
				pdfDocument.newPage();
				offsetY = pagetop- top;
				top = pagetop;
			}else{
				top = top + offsetY;
			}
		}else{
			top = top + offsetY;
		}
		int width = 0;
		this.oTemp = elem.attribute("WIDTH");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null && !sTemp.isEmpty()) {
				width = Integer.parseInt(sTemp);
			}
		}

		// 获取输出文本
		String text = "";
		// A non-blank printText replaces the element text. Otherwise &nbsp;, &lt and &gt are
		// decoded and <br/> becomes CR LF.
		if(!StringUtils.isBlank(printText)){
			text = printText;
		}else{
			String caption = elem.getText();
			text = caption.replaceAll("&nbsp;", " ");
			text = text.replaceAll("&lt", "<").replaceAll("&gt", ">");
			text = text.replaceAll("<br/>", "\r\n");
			// The text of a co-editor TYPE 20 element is dropped, because traversalData draws its
			// content.
			String type = elem.attribute("TYPE").getText();
			if (!"4".equals(type) && !"8".equals(type)) {
				if ("20".equals(type)) {
					String printStyle = elem.attributeValue("EXTEND");
					if ("co-editor".equalsIgnoreCase(printStyle)) {//文号富文本
						text = "";
					}
				}
			}
		}


		// 判断是否有格式化
		this.oTemp = elem.attribute("FORMAT");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			// A FORMAT of "/" or empty means no formatting; any other value is passed with the
			// text to DateUtils.format.
			if (sTemp != null && sTemp != "" && !"/".equals(sTemp)) {
				text = DateUtils.format(sTemp, text);
			}
		}
		// 获取字体颜色
		sTemp = "000000";
		this.oTemp = elem.attribute("FONTCOLOR");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
		}
		BaseColor color = null;
		if (sTemp != "" && sTemp != null) {
			color = HexColorToRGB.getBaseColor(sTemp);
		} else {
			color = HexColorToRGB.getBaseColor();
		}
		this.sTemp = null;
		this.oTemp = elem.attribute("FONT");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
		}
		// From here sTemp holds the font spec used for drawing. The expanding branch reads its
		// size, the shrink loop replaces it, and getPhrase takes it at the phrase step, so no
		// attribute may be read through sTemp in between.
		this.sTemp = checkFontAttribut(sTemp);
		PdfFont.getFont(sTemp, 0);

		// The text is measured with this spec; without FONT the default spec is used.
		String font1 = elem.attributeValue("FONT");
		font1 = checkFontAttribut(font1);
		int realHeight = getRealHeight(width, height, text, font1);
		String RPT_EXFULL = elem.attribute("RPT_EXFULL")!=null ? elem.attribute("RPT_EXFULL").getText() : "";
		String type = elem.attribute("TYPE").getText();
		boolean flag = false;
		int height_tmp = height;
		int offsetHeight = 0;
		// Expanding text: the cell grows to the measured height, and if that does not fit the
		// page, the text is cut and continued by addText2. index and text_height are reset because
		// they belong to this element's split.
		if("1".equals(RPT_EXFULL) && "4".equals(type)){
          index = 0;
          text_height = 0;
          if(realHeight>height){
			  int fontSize = PdfFont.getFontSize(sTemp);
			  // One extra line of height is reserved unless the measured height is an exact
			  // multiple of the font size: size 12 with height 100 adds 12, while height 96 adds
			  // nothing.
			  int placeholder_height = realHeight%fontSize==0 ? 0 : fontSize; // 预留一个字的位置

			  // The grown cell fits when pageHeight exceeds top + realHeight + placeholder +
			  // pagetop. For example, HEIGHT 40, a measured 100 and placeholder 12 give a
			  // 112-point cell, and offsetY grows by 72.
			  if((pageHeight > (top+realHeight+placeholder_height+ this.pagetop))){
              	height_tmp = realHeight+placeholder_height;
				this.offsetY += (realHeight-height+placeholder_height);
			  } else { //放不下，需要截取第一页能展示的部分
              	flag = true;
				// Room left on the page for growth. For example, pageHeight 842, top 600, HEIGHT
				// 40, placeholder 12 and pagetop 50 leave 140, so the cell is 180 high and holds
				// the text that fits in 180 points.
				offsetHeight = pageHeight - top -height-placeholder_height- this.pagetop;
				height_tmp = offsetHeight + height;
				text = getTextByHeight(text,width, height_tmp, font1);
				int text_real_height = getRealHeight(width, height, text, font1);
				text_height = text_real_height;
				// Later elements move down by the growth; with no room left, they move by a full
				// page.
				if (offsetHeight > 0){
					this.offsetY += offsetHeight;
				} else {
				  this.offsetY += pageHeight;
				}
			  }
		  }
		}else{
			// Other text shrinks one point at a time until it fits its HEIGHT. Each size that is
			// kept is written back to the element's FONT attribute and to sTemp.
			while (realHeight > height) {
				String[] fontArry = font1.split(",");
				Integer fontSize = Integer.valueOf(fontArry[2]);
				font1 = getRealFont(fontArry, fontSize);
				realHeight = getRealHeight(width, height, text, font1);
				String fontmin = elem.attribute("FONTMIN").getValue();
				// FONTMIN must be present once the text overflows. The loop stops when the size it
				// just reduced from is at or below FONTMIN. For example, FONT 12 with FONTMIN 10 is drawn
				// at 10, because the 9-point trial is measured but not applied.
				if (!"".equals(fontmin) && fontmin!=null && fontSize <= Integer.valueOf(fontmin)) {
					// oTemp still refers to the FONT attribute here, so the element's FONT is
					// overwritten with a marker text, while sTemp keeps the size last applied.
					this.oTemp.setValue("最小字体");
					break;
				}
				elem.attribute("FONT").setValue(font1);
				this.oTemp = elem.attribute("FONT");
				this.sTemp = oTemp.getText();
				this.sTemp = checkFontAttribut(sTemp);
			}
		}

		int lspace = 0;
		// The phrase is built from the final text and spec; getPhrase switches fonts for the
		// characters that need it.
		Phrase phrase = getPhrase(text, sTemp, color);

		this.oTemp = elem.attribute("LSPACE");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null && !sTemp.isEmpty()) {
				phrase.setLeading(Integer.parseInt(sTemp));
				lspace = Integer.parseInt(sTemp);
			}
		}
		int wspace = 0;
		this.oTemp = elem.attribute("WSPACE");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null && sTemp != "") {
				wspace = Integer.parseInt(sTemp);
			}
		}
		PdfPCell cell = new PdfPCell(phrase);
		cell.setUseAscender(true);
		float left = 0;
		this.oTemp = elem.attribute("LEFT");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null && sTemp != "") {
				left = Float.parseFloat(sTemp)+ this.extendLeft;
			}
		}
		// VALIGN "1" centres, "0" or empty aligns to the top, and any other value aligns to the
		// bottom; without the attribute, iText's default applies. HALIGN below uses the same codes
		// for centre, left and right.
		this.oTemp = elem.attribute("VALIGN");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp == null || sTemp.equals("")) {
				sTemp = "0"; // 默认为居上
			}
			if (sTemp.equals("1")) {
				cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_MIDDLE); // 居中
			} else if (sTemp.equals("0")) {
				cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_TOP); // 居上
			} else {
				cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_BOTTOM); // 居下
			}
		}

		this.oTemp = elem.attribute("HALIGN");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp == null || sTemp.equals("")) {
				sTemp = "0"; // 默认为居左
			}
			if (sTemp.equals("1")) {
				cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_CENTER); // 居中
			} else if (sTemp.equals("0")) {
				cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_LEFT); // 居左
			} else {
				cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_RIGHT); // 居右
			}
		}

		// 字体倾斜角度
		this.oTemp = elem.attribute("FONTANG");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			// A non-zero FONTANG draws the text as an image, built by TextToPictureUtils with that
			// angle and placed by addImage, and then returns. In that case no border, bound
			// elements or continuation are drawn. If the image fails, the text falls back to the
			// normal cell below.
			if (sTemp != null && !sTemp.equals("0") && !sTemp.equals("")) {
				try {
					byte[] imageByte = TextToPictureUtils.getImg(text, oTemp.getText(), width, height, font1);
					addImage(elem, "", false, imageByte, true);
					return;
				} catch (Exception e) {
					// On failure the text is drawn as the normal cell below.
					LogsOut.error("字体倾斜角度设置错误：" + e.getMessage());
					e.printStackTrace();
				}
			}
		}

		// 获取边框属性值
		this.oTemp = elem.attribute("BORDER");
		// 无BORDER属性时与空BORDER一样，无边框
		this.sTemp = oTemp != null ? oTemp.getText() : "";
		if (sTemp != null & !sTemp.equals("")) {
			setBorder(sTemp, cell, lspace);
		} else {
			cell.setExtraParagraphSpace(lspace);
			cell.setBorder(0);
		}
		PdfPTable table = new PdfPTable(1); //pdf的table
		table.setTotalWidth(width); // table的宽度
		if (width != 0) {
			table.setLockedWidth(true); //table 锁住表格中的宽度
		}
		if (cell != null) {
			// height_tmp is HEIGHT, or the grown or page-limited height of expanding text.
			cell.setFixedHeight(height_tmp); // cell的单元格高度
			cell.setUseAscender(true);
		}

		if (cell != null) {
			table.addCell(cell);
		}
		if (width != 0) {
			// Nothing is drawn without a WIDTH, though the offsets and binding still take effect.
			table.writeSelectedRows(0, 1, left, pageHeight - top, pdfWriter.getDirectContent());
		}

		// Bound elements are redrawn with this cell's height and top, so they grow with it.
		if("1".equals(RPT_EXFULL) && "4".equals(type)){
			addBindText(id,height_tmp,top+"");
		}

		// Continues the rest of the cut text on the following pages.
		if(flag){
			addText2(elem,printText,realHeight,offsetHeight);
		}
	}

	/**
	 * 获取边框颜色
	 * @param boder
	 * @return
	 */
	private String checkBorder(String boder) {
		// Returns the hex after '#' in field 0: "#FF0000,2,1" gives "FF0000". Without '#' it
		// returns an empty string.
		if(boder.split(",")[0].contains("#")){
			return boder.split(",")[0].split("#")[1];
		}
		return "";
	}

	/**
	 * 说明: 添加绑定的文字元素，不做分页处理
	 * <p>
	 *
	 * @param elem
	 * @param printText
	 * @throws DocumentException
	 * @throws IOException
	 */
	public void addText3(Element elem, String printText) throws DocumentException, IOException {

		// Draws an element exactly at its TOP, LEFT and HEIGHT. It applies no offsetY, extendTop
		// or extendLeft, and does no page breaks, shrinking or expansion. addBindText writes the
		// anchor's TOP and HEIGHT onto the element before calling it.
		String id = elem.attribute("ID").getText();
		int height = 0;
		this.oTemp = elem.attribute("HEIGHT");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null && sTemp != "") {
				height = Integer.parseInt(sTemp);
			}
		}
		int top = 0;
		this.oTemp = elem.attribute("TOP");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null && sTemp != "") {
				top = Integer.parseInt(sTemp);
			}
		}
		int width = 0;
		this.oTemp = elem.attribute("WIDTH");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null && sTemp != "") {
				width = Integer.parseInt(sTemp);
			}
		}
		// 获取输出文本
		String text = "";
		if(!StringUtils.isBlank(printText)){
			text = printText;
		}else{
			String caption = elem.getText();
			text = caption.replaceAll("&nbsp;", " ");
			String type = elem.attribute("TYPE").getText();
			if (!"4".equals(type) && "8".equals(type)) {}
		}

		// 判断是否有格式化
		this.oTemp = elem.attribute("FORMAT");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null && sTemp != "" && !"/".equals(sTemp)) {
				text = DateUtils.format(sTemp, text);
			}
		}
		// 获取字体颜色
		sTemp = "000000";
		this.oTemp = elem.attribute("FONTCOLOR");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
		}
		BaseColor color = null;
		if (sTemp != "" && sTemp != null) {
			color = HexColorToRGB.getBaseColor(sTemp);
		} else {
			color = HexColorToRGB.getBaseColor();
		}
		this.sTemp = null;
		this.oTemp = elem.attribute("FONT");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
		}
		this.sTemp = checkFontAttribut(sTemp);
		PdfFont.getFont(sTemp, 0);

		String font1 = elem.attributeValue("FONT");
		font1 = checkFontAttribut(font1);
		int realHeight = getRealHeight(width, height, text, font1);

		int lspace = 0;
		Phrase phrase = getPhrase(text, sTemp, color);

		this.oTemp = elem.attribute("LSPACE");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null && sTemp != "") {
				phrase.setLeading(Integer.parseInt(sTemp));
				lspace = Integer.parseInt(sTemp);
			}
		}
		int wspace = 0;
		this.oTemp = elem.attribute("WSPACE");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null && sTemp != "") {
				wspace = Integer.parseInt(sTemp);
			}
		}
		PdfPCell cell = new PdfPCell(phrase);
		cell.setUseAscender(true);
		float left = 0;
		this.oTemp = elem.attribute("LEFT");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null && sTemp != "") {
				left = Float.parseFloat(sTemp);
			}
		}
		this.oTemp = elem.attribute("VALIGN");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp == null || sTemp.equals("")) {
				sTemp = "0"; // 默认为居上
			}
			if (sTemp.equals("1")) {
				cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_MIDDLE); // 居中
			} else if (sTemp.equals("0")) {
				cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_TOP); // 居上
			} else {
				cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_BOTTOM); // 居下
			}
		}

		this.oTemp = elem.attribute("HALIGN");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp == null || sTemp.equals("")) {
				sTemp = "0"; // 默认为居左
			}
			if (sTemp.equals("1")) {
				cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_CENTER); // 居中
			} else if (sTemp.equals("0")) {
				cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_LEFT); // 居左
			} else {
				cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_RIGHT); // 居右
			}
		}

		// 字体倾斜角度
		this.oTemp = elem.attribute("FONTANG");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			// A non-zero FONTANG draws the text as an image and returns; if that fails, the text
			// goes through addText.
			if (sTemp != null && !sTemp.equals("0") && !sTemp.equals("")) {
				try {
					byte[] imageByte = TextToPictureUtils.getImg(text, oTemp.getText(), width, height, font1);
					addImage(elem, "", false, imageByte, true);
					return;
				} catch (Exception e) {
					LogsOut.error("字体倾斜角度设置错误：" + e.getMessage());
					e.printStackTrace();
					try {
						addText(elem, text);
					} catch (Exception eImage) {
						LogsOut.error("字体倾斜角度设置错误：" + e.getMessage());
						eImage.printStackTrace();
					}
				}
			}
		}

		// 获取边框属性值
		this.oTemp = elem.attribute("BORDER");
		// 无BORDER属性时与空BORDER一样，无边框
		this.sTemp = oTemp != null ? oTemp.getText() : "";
		if (sTemp != null & !sTemp.equals("")) {
			setBorder(sTemp, cell, lspace);
		} else {
			cell.setExtraParagraphSpace(lspace);
			cell.setBorder(0);
		}
		PdfPTable table = new PdfPTable(1); //pdf的table
		table.setTotalWidth(width); // table的宽度
		if (width != 0) {
			table.setLockedWidth(true); //table 锁住表格中的宽度
		}
		if (cell != null) {
			cell.setFixedHeight(height); // cell的单元格高度
			cell.setUseAscender(true);
		}

		if (cell != null) {
			table.addCell(cell);
		}
		if (width != 0) {
			table.writeSelectedRows(0, 1, left, pageHeight - top, pdfWriter.getDirectContent());
		}

	}

	/**
	 * Draws the elements bound to anchor id next to it. HEIGHT is overwritten with the anchor's
	 * height when that is non-zero, and TOP with its drawn top. These changes are made on the
	 * dom4j elements themselves, so later reads see the new values. For example, an anchor drawn
	 * at 70 with height 180 gives its labels TOP 70 and HEIGHT 180.
	 */
	private void addBindText(String id, int height,String textTop) {
		if(tmap.size()==0 || !tmap.containsKey(id))
			return;
		ArrayList<Element> elemlist = (ArrayList<Element>) tmap.get(id);
		if(elemlist.size()==0){
			return;
		}
		for (Element elem : elemlist) {
			if(height!=0){
				elem.setAttributeValue("HEIGHT", height+"");
			}
			if(StringUtils.isNotBlank(textTop)){
				elem.setAttributeValue("TOP", textTop);
			}
			try {
				String type = elem.attribute("TYPE").getText();
				// Images go through addImagePrint with flag false, so addImage uses the new TOP
				// without applying offsetY again; other types go through addText3. A failure is
				// logged and the next element is still drawn.
				if(type.equals("9")){
					boolean flag = false;
					addImagePrint(elem, flag);
				}else{
					addText3(elem, "");
				}

			} catch (Exception e) {
				LogsOut.error("addText occur error!", e);
			}
		}
	}

	/**
	 * Draws one continuation piece of expanding text and recurses until the rest fits.
	 * height_remain is the full measured height minus what earlier pieces took.
	 */
	private void addText2(Element elem, String printText, int realHeight,int offsetHeight_real) throws IOException, DocumentException {
		String id = elem.attribute("ID").getText();
		int height = 0;
		this.oTemp = elem.attribute("HEIGHT");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null && sTemp != "") {
				height = Integer.parseInt(sTemp);
			}
		}
		int height_remain = realHeight-this.text_height;
		int top = 0;
		this.oTemp = elem.attribute("TOP");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null && sTemp != "") {
				top = Integer.parseInt(sTemp);
			}
		}

		// With a positive offsetY, the piece starts a new page at pagetop, and offsetY becomes
		// pagetop - TOP - HEIGHT, placing later elements relative to the element's original
		// bottom. Otherwise the piece is drawn at TOP + offsetY on the current page.
		if(offsetY >0) { //当表格不能在当前页完全展示时，就需要换页
			// 换页的话，offsetY 需要重置为：页面顶部边距-元素顶部坐标-元素高度
			Rectangle pageSize = new Rectangle(pageWidth, pageHeight);
			pdfDocument.setPageSize(pageSize);
			pdfDocument.newPage();
			offsetY = pagetop- top - height;
			top = pagetop;
		}else{
			top = top + offsetY;
		}
		int width = 0;
		this.oTemp = elem.attribute("WIDTH");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null && sTemp != "") {
				width = Integer.parseInt(sTemp);
			}
		}


		String text = "";
		if(!StringUtils.isBlank(printText)){
			text = printText;
		}else{
			String caption = elem.getText();
			text = caption.replaceAll("&nbsp;", " ");
			String type = elem.attribute("TYPE").getText();
			if (!"4".equals(type) && "8".equals(type)) {}
		}

		this.oTemp = elem.attribute("FORMAT");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null && sTemp != "" && !"/".equals(sTemp)) {
				text = DateUtils.format(sTemp, text);
			}
		}
		sTemp = "000000";
		this.oTemp = elem.attribute("FONTCOLOR");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
		}
		BaseColor color = null;
		if (sTemp != "" && sTemp != null) {
			color = HexColorToRGB.getBaseColor(sTemp);
		} else {
			color = HexColorToRGB.getBaseColor();
		}
		this.sTemp = null;
		this.oTemp = elem.attribute("FONT");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
		}
		this.sTemp = checkFontAttribut(sTemp);
		PdfFont.getFont(sTemp, 0);
		int fontSize = PdfFont.getFontSize(sTemp);

		// Reserve 12 points when the remaining height is an exact multiple of the font size, and
		// one font size otherwise.
		int placeholder_height = height_remain%fontSize==0 ? 12 : fontSize;
		String font1 = elem.attributeValue("FONT");
		font1 = checkFontAttribut(font1);
		boolean flag = false;
		int height_tmp = height_remain+placeholder_height;
		// The rest fits when pageHeight exceeds its height plus twice pagetop; the cell then takes
		// exactly that height and the recursion ends. For example, a remaining 300 at size 12
		// gives 312, which fits on an 842 page with pagetop 50.
		if((pageHeight > (height_tmp+this.pagetop*2))){
			this.offsetY += (height_tmp);
			// 获取输出文本
			text = getTextByHeight(text,width, height_tmp, font1);
			int text_real_height = getRealHeight(width, height, text, font1);
			System.out.println("字体实际高度："+text_real_height);
		} else { //放不下，需要截取本页能展示的部分
			// Otherwise the piece fills the page minus pagetop above and below, and offsetY grows
			// by a full page. text_height grows by the piece's measured height, so the next call
			// sees less remaining.
			flag = true;
			int offsetHeight = pageHeight;
			height_tmp = offsetHeight;
			// 预留上下表格边距
			height_tmp = offsetHeight - this.pagetop*2;
			this.offsetY += offsetHeight;

			// 获取输出文本
			text = getTextByHeight(text,width, height_tmp, font1);
			int text_real_height = getRealHeight(width, height, text, font1);
			System.out.println("字体实际高度："+text_real_height);
			this.text_height+=(text_real_height);
		}

		int lspace = 0;
		Phrase phrase = getPhrase(text, sTemp, color);

		this.oTemp = elem.attribute("LSPACE");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null && sTemp != "") {
				phrase.setLeading(Integer.parseInt(sTemp));
				lspace = Integer.parseInt(sTemp);
			}
		}
		int wspace = 0;
		this.oTemp = elem.attribute("WSPACE");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null && sTemp != "") {
				wspace = Integer.parseInt(sTemp);
			}
		}
		PdfPCell cell = new PdfPCell(phrase);
		cell.setUseAscender(true);
		float left = 0;
		this.oTemp = elem.attribute("LEFT");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null && sTemp != "") {
				left = Float.parseFloat(sTemp);
			}
		}
		this.oTemp = elem.attribute("VALIGN");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp == null || sTemp.equals("")) {
				sTemp = "0"; // 默认为居上
			}
			if (sTemp.equals("1")) {
				cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_MIDDLE); // 居中
			} else if (sTemp.equals("0")) {
				cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_TOP); // 居上
			} else {
				cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_BOTTOM); // 居下
			}
		}

		this.oTemp = elem.attribute("HALIGN");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp == null || sTemp.equals("")) {
				sTemp = "0"; // 默认为居左
			}
			if (sTemp.equals("1")) {
				cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_CENTER); // 居中
			} else if (sTemp.equals("0")) {
				cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_LEFT); // 居左
			} else {
				cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_RIGHT); // 居右
			}
		}

		// 字体倾斜角度
		this.oTemp = elem.attribute("FONTANG");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null && !sTemp.equals("0") && !sTemp.equals("")) {
				try {
					byte[] byteImage = TextToPictureUtils.getImg(text, oTemp.getText(), width, height, font1);
					addImage(elem, "", false, byteImage, true);
					return;
				} catch (Exception e) {
					LogsOut.error("字体倾斜角度设置错误：" + e.getMessage());
					e.printStackTrace();
					try {
						addText(elem, text);
					} catch (Exception eImage) {
						LogsOut.error("字体倾斜角度设置错误：" + e.getMessage());
						eImage.printStackTrace();
					}
				}
			}
		}

		// 获取边框属性值
		this.oTemp = elem.attribute("BORDER");
		// 无BORDER属性时与空BORDER一样，无边框
		this.sTemp = oTemp != null ? oTemp.getText() : "";
		if (sTemp != null & !sTemp.equals("")) {
			setBorder(sTemp, cell, lspace);
		} else {
			cell.setExtraParagraphSpace(lspace);
			cell.setBorder(0);
		}
		PdfPTable table = new PdfPTable(1); //pdf的table
		table.setTotalWidth(width); // table的宽度
		if (width != 0) {
			table.setLockedWidth(true); //table 锁住表格中的宽度
		}
		if (cell != null) {
			cell.setFixedHeight(height_tmp); // cell的单元格高度
			cell.setUseAscender(true);
		}

		if (cell != null) {
			table.addCell(cell);
		}
		if (width != 0) {
			table.writeSelectedRows(0, 1, left, pageHeight - top, pdfWriter.getDirectContent());
		}

		// Bound elements are drawn again on each continuation page, with the piece's height and
		// top.
		addBindText(id,height_tmp,top+"");

		if(flag){
			int offsetHeight = pageHeight;
			addText2(elem,printText,realHeight,offsetHeight+offsetHeight_real);
		}
	}

	/**
	 * 判断字体是否为空
	 * @param sTemp
	 * @return
	 */
	private String checkFontAttribut(String sTemp){
		// Falls back to "宋体,0,12,0" when the spec is null or its first field, the font name, is
		// blank; for example, ",0,10,0" gives the default. Any other spec is returned unchanged.
		if(sTemp == null || StringUtils.isBlank(sTemp.split(",")[0])){
			sTemp="宋体,0,12,0";
		}
		return sTemp;
	}

	/**
	 * 说明: 为表格中添加带文字元素 console
	 * <p>
	 *
	 * @param table
	 * @param top
	 * @param height
	 * @param text
	 * @param border
	 * @param colorStr
	 * @param wspace
	 * @param halign
	 * @param font
	 * @param lspace
	 * @param nColSize
	 * @param valign
	 * @param rowNum
	 * @param gridPrinted
	 * @throws DocumentException
	 * @throws IOException
	 */
	public void addCells(PdfPTable table, int top, int height, String text, String border, String colorStr, int wspace,
						 String halign, String font, int lspace, int nColSize, String valign,String extend, int rowNum, int gridPrinted, int column)
			throws DocumentException, IOException {
		// Adds one grid cell with the given colspan, text, alignment and fixed height. The colour
		// comes from the hex string, and BORDER applies colour, width and dashes. The cell's
		// position in the grid then decides which sides are kept.
		int[] rgb = HexColorToRGB.hexColorToRGB(colorStr);
		BaseColor color = new BaseColor(rgb[0], rgb[1], rgb[2]);
		Phrase phrase = getPhrase(text, font, color);
		PdfPCell cell = new PdfPCell(phrase);
		cell.setUseAscender(true);
		cell.setColspan(nColSize);
		if (halign == null || halign.equals("")) {
			halign = "0"; // 默认为居左
		}
		if (halign.equals("1")) {
			cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_CENTER); // 居中
		} else if (halign.equals("0")) {
			cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_LEFT); // 居左
		} else {
			cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_RIGHT); // 居右
		}

		if (valign.equals("1")) {
			cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_MIDDLE); // 居中
		} else if (valign.equals("0")) {
			cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_TOP); // 居上
		} else {
			cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_BOTTOM); // 居下
		}

		if (border != null && !border.equals("")) {
			setBorder(border, cell, lspace);

		}

		// Sides are chosen by position so that neighbours do not draw a line twice. First-row
		// cells after the first column keep top, right and bottom; first-column cells below the
		// first row keep right, bottom and left. The top-left cell keeps all four (15 is every
		// side), and the rest keep right and bottom.
		if(rowNum==0 && column>0 ){
			cell.setBorder(PdfPCell.RIGHT | PdfPCell.TOP| PdfPCell.BOTTOM);
		}
		if(column==0 && rowNum>0 ){
			cell.setBorder(PdfPCell.RIGHT | PdfPCell.BOTTOM| PdfPCell.LEFT);
		}
		if(column==0 && rowNum==0 ){
			cell.setBorder(15);
		}else if(column>0 && rowNum>0){
			cell.setBorder(PdfPCell.RIGHT | PdfPCell.BOTTOM);
		}


		// disableBorderSide(15) removes every side: always under TD, and under XD when extend is
		// not "1" or when rowNum is at most gridPrinted.
		if(isTD){
			cell.disableBorderSide(15);
		}
		if(isXD){
			if(!"1".equals(extend)){
				cell.disableBorderSide(15);
			}
		}
		if(isXD){
			if(rowNum<=gridPrinted){
				cell.disableBorderSide(15);
			}
		}

		if (cell != null) {
			// The cell keeps the row height it was given, whatever its text needs.
			cell.setFixedHeight(height);
			cell.setUseAscender(true);
			table.addCell(cell);
		}
	}

	/**
	 * 是否为JSON
	 *
	 * @param content
	 */
	public static boolean isJsonObject(String content) {
		// True only for text that parses to a JSON object. Blank text and invalid JSON fail, and
		// so do arrays and plain values, whose cast to ObjectNode throws.
		if (StringUtils.isBlank(content)) {
			return false;
		}
		try {
			ObjectMapper mapper = new ObjectMapper();
			ObjectNode contentNode = (ObjectNode) mapper.readTree(content);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 说明: 复选框 console
	 * <p>
	 *
	 * @param elem
	 * @throws DocumentException
	 * @throws IOException
	 */
	private void addBox(Element elem, boolean isRadio) throws DocumentException, IOException {

		// 获取元素高度
		int height = 0;
		// Draws a checkbox group from the element's data child as a grid of hc rows and vc
		// columns; nothing is drawn without a data child. TOP is shifted by offsetY with no
		// page-break check.
		this.oTemp = elem.attribute("HEIGHT");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null) {
				height = Integer.parseInt(sTemp);
			}
		}
		// 获取元素宽度
		int width = 0;
		this.oTemp = elem.attribute("WIDTH");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null) {
				width = Integer.parseInt(sTemp);
			}
		}
		// 获取起始行
		int top = 0;
		this.oTemp = elem.attribute("TOP");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null) {
				top = Integer.parseInt(sTemp) + this.offsetY;
			}
		}
		// 获取起始列
		int left = 0;
		this.oTemp = elem.attribute("LEFT");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null) {
				left = Integer.parseInt(sTemp);
			}
		}
		// 获取字体名称
		String font = "";
		this.oTemp = elem.attribute("FONT");
		if (oTemp != null) {
			font = oTemp.getText();
			font = checkFontAttribut(font);
		}
		// 获取字体颜色
		String color = "000000";
		this.oTemp = elem.attribute("FONTCOLOR");
		if (oTemp != null) {
			color = oTemp.getText();
		}
		int wspace = 0;
		this.oTemp = elem.attribute("WSPACE");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null && sTemp != "") {
				wspace = Integer.parseInt(sTemp);
			}
		}
		// 获取背景颜色
		String bgcolor = "";
		this.oTemp = elem.attribute("BGCOLOR");
		if (oTemp != null) {
			bgcolor = oTemp.getText();
		}

		// 获取复选框文本水平对齐方式
		int halign = 0;
		this.oTemp = elem.attribute("HALIGN");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null && sTemp != "") {
				halign = Integer.parseInt(sTemp);
			}
		}

		// 获取复选框文本垂直对齐方式
		int valign = 0;
		this.oTemp = elem.attribute("VALIGN");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null && sTemp != "") {
				valign = Integer.parseInt(sTemp);
			}
		}
		// 获取复选框文本行间距
		int lspace = 0;
		this.oTemp = elem.attribute("LSPACE");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null && sTemp != "") {
				lspace = Integer.parseInt(sTemp);
			}
		}
		// 获取复选框文本多倍行间距
		int mline = 0;
		this.oTemp = elem.attribute("MLINE");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null && sTemp != "") {
				mline = Integer.parseInt(sTemp);
			}
		}
		// 获取数据元素
		Element dataElement = elem.element("data");
		if (dataElement != null) {
			// 获取复选框类型
			String type = "0";
			this.oTemp = dataElement.attribute("type");
			if (oTemp != null) {
				this.sTemp = oTemp.getText();
				if (sTemp != null) {
					type = sTemp;
				}
			}
			// 获取复选框默认值
			String val = "0";
			this.oTemp = dataElement.attribute("val");
			if (oTemp != null) {
				this.sTemp = oTemp.getText();
				if (sTemp != null) {
					val = sTemp;
				}
			}
			// 获取复选框横向个数
			int hc = 1;
			this.oTemp = dataElement.attribute("hc");
			if (oTemp != null) {
				this.sTemp = oTemp.getText();
				if (sTemp != null) {
					// A value of "/" or empty leaves the count at 1; any other value must be an
					// integer.
					if(!"/".equals(sTemp) && !"".equals(sTemp))
						hc = Integer.parseInt(sTemp);
				}
			}
			// 获取复选框纵向个数
			int vc = 1;
			this.oTemp = dataElement.attribute("vc");
			if (oTemp != null) {
				this.sTemp = oTemp.getText();
				if (sTemp != null) {
					if(!"/".equals(sTemp) && !"".equals(sTemp))
						vc = Integer.parseInt(sTemp);
				}
			}
			// 获取复选框文本
			String caption = dataElement.getText();
			String text = caption.replaceAll("&nbsp;", " ");
			// Matches a number followed by '.', '|' or ','; the class [.|,] includes the bar. It
			// strips option numbers such as "1." from labels.
			Pattern pattern = Pattern.compile("([0-9]+)[.|,]");
			Boolean juadgeContextType = pattern.matcher(text).find();
			String[] textArr = text.split(";");
			// Integer division: width 100 in 3 columns gives 33 per column.
			int currWidth = width / vc;
			int currHeight = height / hc;
			int currRowTop = top;
			String box = "";
			PdfPTable table = new PdfPTable(vc);// 列数
			table.setTotalWidth(width);// 设置表格宽度
			float widths[] = new float[vc];// 每列的宽度
			for (int k = 0; k < vc; k++) {
				widths[k] = currWidth;// 每列等宽
			}
			table.setWidths(widths);
			// Black sides with width code 3, so no line is drawn. Each '_' appended later matters
			// only by its presence: it tells addCHeckBoxCells to switch off every side.
			String cellBorder = "#000000,0,3,0;#000000,0,3,0;#000000,0,3,0;#000000,0,3,0;";
			for (int i = 0; i < hc; i++) {
				int colLeft = left;
				for (int j = 0; j < vc; j++) {
					if (isRadio) {
						if (type.equals("1")) {// 单选类型
							if (!val.equals("") && !val.equals("/")&& i * vc + j == Integer.parseInt(val)) {
								box = "√ ";
							} else {
								box = "□ ";
							}
						}
					} else {// 多选类型
						// val holds one flag character per option, in the order i * vc + j: "010"
						// ticks only the second option. Options beyond its length stay unticked,
						// and so does every option when val is empty or "/".
						if (val.equals("") || val.equals("/")) {
							box = "□ ";
						}else{
							if ((val.length()-1) >= (i * vc + j) && val.charAt(i * vc + j) == '1') {
								box = "√ ";
							} else {
								box = "□ ";
							}
						}
					}
					// For each position with an entry in the ';'-separated text, the text cell
					// joins the table. A separate one-cell table with "□" is drawn at the column's
					// left and the row's top, with a "√ " table drawn over it when ticked. The box
					// uses the 宋体 variant of FONT.
					if (i * vc + j < textArr.length) {
						// Under TD, nothing is added for these positions.
						if (!this.isTD) {
							cellBorder = cellBorder + "_";
							if ("".equals(textArr[i * vc + j])) {
								addCHeckBoxCells(table, currRowTop, currHeight, box + textArr[i * vc + j], cellBorder,
										color, wspace, null, font, bgcolor, valign + "", lspace, mline, width / vc);
							} else {
								String str = textArr[i * vc + j].toString();
								Matcher matcher = pattern.matcher(str);
								// A leading option number is removed, so "2,No" is shown as "No"
								// after three spaces.
								if(matcher.lookingAt()) {
									String result = matcher.group();
									System.out.println(result);
									str = str.substring(result.length(), str.length());
								}
								addCHeckBoxCells(table, currRowTop, currHeight, "   " + str, cellBorder,
										color, wspace, null, font, bgcolor, valign + "", lspace, mline, width / vc);
							}
							PdfPTable newTable1 = new PdfPTable(1);
							newTable1.setTotalWidth(currWidth);
							String songTypefaceFont = getSpecifyFont(font,"宋体");
							addCHeckBoxCells(newTable1, currRowTop, currHeight, "□", cellBorder, color,
									wspace, null, songTypefaceFont, bgcolor, valign + "", lspace, mline, width / vc);
							newTable1.writeSelectedRows(0, -1, colLeft, pageHeight - currRowTop,
									pdfWriter.getDirectContent());
							if(box.equals("√ ")) {
								PdfPTable newTable = new PdfPTable(1);
								newTable.setTotalWidth(currWidth);
								addCHeckBoxCells(newTable, currRowTop, currHeight, "√ ", cellBorder, color,
										wspace, null, songTypefaceFont, bgcolor, valign + "", lspace, mline, width / vc);
								newTable.writeSelectedRows(0, -1, colLeft, pageHeight - currRowTop,
										pdfWriter.getDirectContent());
							}

						}
						// colLeft moves only for positions that have an entry.
						colLeft = colLeft + currWidth;
					} else {
						// Positions beyond the entries are filled with empty cells so the grid's
						// rows are complete.
						addCHeckBoxCells(table, currRowTop, currHeight, "", cellBorder, color, wspace, null, font,
								bgcolor, valign + "", lspace, mline, width / vc);
					}
				}
				currRowTop = currRowTop + currHeight;
			}
			// The label table is drawn after the box tables, at LEFT and the shifted TOP.
			table.writeSelectedRows(0, -1, left, pageHeight - top, pdfWriter.getDirectContent());
		}

	}

	/**
	 * 将字体替换为指定字
	 * @param font
	 * @param specifyFont
	 * @return
	 */
	private String getSpecifyFont(String font, String specifyFont) {
		// Replaces the font name in field 0 only when the spec has exactly four fields:
		// "黑体,0,10,0" becomes "宋体,0,10,0". Other specs are rejoined unchanged.
		String [] fonts = font.split(",");
		if(fonts.length == 4){
			fonts[0] = specifyFont;
		}
		return String.join(",",fonts);
	}

	/**
	 * 说明: 添加图片 console
	 * <p>
	 *
	 * @param elem
	 * @throws Exception
	 */
	private void addImage(Element elem, String text, boolean isSign, byte[] imageByte, boolean flag) throws Exception {
		// Draws an image element. The source is, in order of precedence, signature data when
		// isSign is set, the given bytes, or the attachment named by text. With flag true, the
		// page-break rule and offsetY apply as in addText. EXFULL picks fit or stretch, and the
		// image is centred in a fixed-height cell.
		Image img = null;
		int orientation = 0;
		if (isSign) {
			String baseStr = Sign.getBase64Imge(text, "sign\\");
			img = Image.getInstance(Png.decoder(baseStr));
		} else {
			if (imageByte != null) {
				img = Image.getInstance(imageByte);
			} else {
				// The attachment is looked up through swapData.
				File fi = PrintImpl.getAffixFile(swapData, text);
				if (fi == null) {
					// When the attachment is not found, the name is written as the element text
					// and img stays null. The scaling step then throws, and the caller's fallback
					// draws the text.
					elem.setText(text);
				} else {
					String fileName = fi.getName();
					// A PDF attachment contributes its first page, imported as an image template.
					if (fileName.toUpperCase().endsWith(".PDF")) {
						PdfReader reader;
						reader = new PdfReader(fi.getAbsolutePath());
						PdfImportedPage page = pdfWriter.getImportedPage(reader, 1);
						img = Image.getInstance(page);
					} else {
						img = Image.getInstance(fi.getAbsolutePath());
						// JPG图片按EXIF方向信息旋转
						if (fileName.toUpperCase().endsWith(".JPG") || fileName.toUpperCase().endsWith(".JPEG")) {
							orientation = ImageUtil.getOrientation(fi.getAbsolutePath());
							LogsOut.debug("orientation  " + orientation);
							if (orientation > 0) {
								byte[] imageData = ImageUtil.convertBufferedImageToByteArray(fi, orientation);
								img = Image.getInstance(imageData);
							}
						}
					}
				}
			}
		}
		// 获取元素高度
		int height = 0;
		this.oTemp = elem.attribute("HEIGHT");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null) {
				height = Integer.parseInt(sTemp);
			}
		}
		// 获取元素纵坐标
		int top = 0;
		this.oTemp = elem.attribute("TOP");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null) {
				top = Integer.parseInt(sTemp);
			}
		}
		// flag false is used for bound images, whose TOP has already been set to the anchor's
		// drawn top.
		if(flag){
			if(offsetY >0) { //当表格不能在当前页完全展示时，就需要换页
				if(top+ offsetY+height>pagebtn){ // 当表格底部已经超出页面底部
					// 换页的话，offsetY 需要重置为：页面顶部边距-元素顶部坐标
					Rectangle pageSize = new Rectangle(pageWidth, pageHeight);
					pdfDocument.setPageSize(pageSize);
					pdfDocument.newPage();
					offsetY = pagetop- top;
					top = pagetop;
				}else{
					top = top + offsetY;
				}
			}else{
				top = top + offsetY;
			}
		}
		// 获取元素横坐标
		float left = 0;
		this.oTemp = elem.attribute("LEFT");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null) {
				left =Float.parseFloat(sTemp);
			}
		}
		// 获取元素宽度
		int width = 0;
		this.oTemp = elem.attribute("WIDTH");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null) {
				width = Integer.parseInt(sTemp);
			}
		}
		// 获取填充参数
		int exFull = 1;
		this.oTemp = elem.attribute("EXFULL");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null) {
				exFull = Integer.parseInt(sTemp);
			}
		}
		// EXFULL 1, the default, fits the image inside WIDTH - 3 by HEIGHT - 3 while keeping its
		// ratio: a 200-by-100 image in a 100-by-100 element becomes 97 by 48.5. Any other value
		// stretches it to WIDTH by HEIGHT.
		if (exFull == 1) {// 占满
			img.scaleToFit(width - 3, height - 3);
		} else {// 缩放
			img.scaleAbsoluteHeight(height);
			img.scaleAbsoluteWidth(width);
			img.setAbsolutePosition(left, top);
		}

		PdfPCell cell = new PdfPCell(img);
		cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_MIDDLE); // 居中
		cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_CENTER); // 居中
		cell.setUseAscender(true);
		PdfPTable table = new PdfPTable(1); // pdf的table
		table.setTotalWidth(width); // table的宽度
		if (img.getScaledWidth() != 0) {
			table.setLockedWidth(true); // table 锁住表格中的宽度
		}
		if (cell != null) {
			cell.setFixedHeight(height); // cell的单元格高度
			cell.setUseAscender(true);
		}
		int wspace = 0;
		this.oTemp = elem.attribute("WSPACE");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null && sTemp != "") {
				wspace = Integer.parseInt(sTemp);
			}
		}
		// 获取边框属性值
		this.oTemp = elem.attribute("BORDER");
		// 无BORDER属性时与空BORDER一样，无边框
		this.sTemp = oTemp != null ? oTemp.getText() : "";
		// BORDER is applied with a line spacing of 0; without it, the cell has no border.
		if (sTemp != null & !sTemp.equals("")) {
			setBorder(sTemp, cell, 0);
		} else {
			cell.setBorder(0);
		}
		if (cell != null) {
			table.addCell(cell);
		}
		// LEFT is used as given, without extendLeft, and nothing is drawn when WIDTH is 0.
		if (width != 0) {
			table.writeSelectedRows(0, 1, left, pageHeight - top, pdfWriter.getDirectContent());
		}

	}

	/**
	 * 添加文字到表格
	 *
	 * @param text
	 * @param fontAttribute
	 * @param color
	 * @return
	 */
	private static Phrase getPhrase(String text, String fontAttribute, BaseColor color) {
		// Builds a phrase for the text with the colour applied. If any character's short value
		// lies strictly between -20000 and -7500, every character becomes its own phrase:
		// characters in that range get font mode 1 or 2, and the rest get mode 0. Otherwise a
		// single mode 0 phrase is used, with each <br/> turned into a newline.
		Phrase phrase = new Phrase();
		char[] myBuffer = text.toCharArray();

		// The record map is static and is replaced on every call, so pairs recorded for one text
		// do not carry over into the next.
		record_stylizedFontMap = new HashMap<>();
		boolean bIsExp = false;
		//先遍历判断是否有稀有字
		for (int i = 0; i < myBuffer.length; i++) {
			short character = (short) myBuffer[i];
			if (character> -20000 && character<-7500){
				bIsExp = true;
				break;
			}
		}

		if (bIsExp){
			for (int i = 0; i < myBuffer.length; i++) {
				bIsExp = false;
				short character = (short) myBuffer[i];
				if (character> -20000 && character<-7500){
					bIsExp = true;
				}

				Font tfont = null;
				if (bIsExp){
					int j=i;
					String val = String.valueOf((int) myBuffer[i]);

					String nextVar = stylizedFontMap.get(val);
					if (StringUtils.isNotBlank(stylizedFontMap.get(val)) || StringUtils.isNotBlank(record_stylizedFontMap.get(val))){ //当`stylizedFontMap.get(val)`存在时，将`stylizedFontMap.get(val)`做为下一个字再次比较
						j++;
						String val_next = "";
						if (j < myBuffer.length) {
							val_next = String.valueOf((int) myBuffer[j]);
						}
						
						// Mode 2 is used when the next character's code equals the mapped value,
						// or when this code was recorded from the previous character. Recording
						// the mapped value lets the second character of a pair take mode 2 as
						// well, provided it is also in the range.
						if (StringUtils.isNotBlank(nextVar) && nextVar.equals(val_next) || StringUtils.isNotBlank(record_stylizedFontMap.get(val))) {
							tfont = PdfFont.getFont(fontAttribute, 2);
							record_stylizedFontMap.put(nextVar, nextVar);
						} else {
							tfont = PdfFont.getFont(fontAttribute, 1);
						}
					} else {
						tfont = PdfFont.getFont(fontAttribute, 1);
					}
				}else{
					tfont = PdfFont.getFont(fontAttribute, 0);
				}
				tfont.setColor(color);

				Phrase characterPhrase = new Phrase(String.valueOf(myBuffer[i]), tfont);
				phrase.add(characterPhrase);
			}
		}else{
			Font tfont = PdfFont.getFont(fontAttribute, 0);
			tfont.setColor(color);

			String newText = "";
			// Each part gets a trailing newline, so "a<br/>b" becomes "a\nb\n".
			if(text.contains("<br/>")){
				String[] split = text.split("<br/>");
				for (int i = 0; i < split.length; i++) {
					newText = newText + split[i]+"\n";
				}
				text = newText;
			}
			phrase = new Phrase(text, tfont);
		}


		return phrase;
	}

	/**
	 * 说明: radio console
	 * <p>
	 *
	 * @param elem
	 * @throws DocumentException
	 * @throws IOException
	 */
	private void addRadioBox(Element elem, boolean isRadio) throws DocumentException, IOException {

		// 获取元素高度
		int height = 0;
		// Draws a radio group from the data child, with TOP shifted by offsetY and no page-break
		// check. A 1-by-1 group becomes a single cell listing every option, while larger groups
		// put one option in each cell of an hc-by-vc grid.
		this.oTemp = elem.attribute("HEIGHT");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null) {
				height = Integer.parseInt(sTemp);
			}
		}
		// 获取元素宽度
		int width = 0;
		this.oTemp = elem.attribute("WIDTH");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null) {
				width = Integer.parseInt(sTemp);
			}
		}
		// 获取起始行
		int top = 0;
		this.oTemp = elem.attribute("TOP");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null) {
				top = Integer.parseInt(sTemp) + this.offsetY;
			}
		}
		// 获取起始列
		int left = 0;
		this.oTemp = elem.attribute("LEFT");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null) {
				left = Integer.parseInt(sTemp);
			}
		}
		// 获取字体名称
		String font = "";
		this.oTemp = elem.attribute("FONT");
		if (oTemp != null) {
			font = oTemp.getText();
			font = checkFontAttribut(font);
		}
		// 获取字体颜色
		String color = "000000";
		this.oTemp = elem.attribute("FONTCOLOR");
		if (oTemp != null) {
			color = oTemp.getText();
		}
		int wspace = 0;
		this.oTemp = elem.attribute("WSPACE");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null && sTemp != "") {
				wspace = Integer.parseInt(sTemp);
			}
		}
		// Every side is black with width code 3. The grid branch appends '_' so that addRadioCells
		// switches all sides off.
		String cellBorder = "#000000,0,3,0;#000000,0,3,0;#000000,0,3,0;#000000,0,3,0;";
		// 获取背景颜色
		String bgcolor = "";
		this.oTemp = elem.attribute("BGCOLOR");
		if (oTemp != null) {
			bgcolor = oTemp.getText();
		}

		// 获取单选框文本水平对齐方式
		int halign = 0;
		this.oTemp = elem.attribute("HALIGN");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null && sTemp != "") {
				halign = Integer.parseInt(sTemp);
			}
		}

		// 获取单选框文本垂直对齐方式
		int valign = 0;
		this.oTemp = elem.attribute("VALIGN");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null && sTemp != "") {
				valign = Integer.parseInt(sTemp);
			}
		}
		// 获取复选框文本行间距
		int lspace = 0;
		this.oTemp = elem.attribute("LSPACE");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null && sTemp != "") {
				lspace = Integer.parseInt(sTemp);
			}
		}
		// 获取复选框文本多倍行间距
		int mline = 0;
		this.oTemp = elem.attribute("MLINE");
		if (oTemp != null) {
			this.sTemp = oTemp.getText();
			if (sTemp != null && sTemp != "") {
				mline = Integer.parseInt(sTemp);
			}
		}
		// 获取数据元素
		Element dataElement = elem.element("data");
		if (dataElement != null) {
			// 获取复选框类型
			String type = "0";
			this.oTemp = dataElement.attribute("type");
			if (oTemp != null) {
				this.sTemp = oTemp.getText();
				if (sTemp != null) {
					type = sTemp;
				}
			}
			// 获取复选框默认值
			String val = "0";
			this.oTemp = dataElement.attribute("val");
			if (oTemp != null) {
				this.sTemp = oTemp.getText();
				if (sTemp != null) {
					val = sTemp;
				}
			}
			// 获取复选框横向个数
			int hc = 1;
			this.oTemp = dataElement.attribute("hc");
			if (oTemp != null) {
				this.sTemp = oTemp.getText();
				if (sTemp != null) {
					hc = Integer.parseInt(sTemp);
				}
			}
			// 获取复选框纵向个数
			int vc = 1;
			this.oTemp = dataElement.attribute("vc");
			if (oTemp != null) {
				this.sTemp = oTemp.getText();
				if (sTemp != null) {
					vc = Integer.parseInt(sTemp);
				}
			}
			// 获取复选框文本
			String caption = dataElement.getText();
			String text = caption.replaceAll("&nbsp;", " ");
			Pattern pattern = Pattern.compile("([0-9]+)[.|,]");
			Boolean juadgeContextType = pattern.matcher(text).find();
			String[] textArr = text.split(";");
			int currWidth = width / vc;
			int currHeight = height / hc;
			int currRowTop = top;
			String box = "";
			PdfPTable table = new PdfPTable(vc);// 列数
			table.setTotalWidth(width);// 设置表格宽度
			float widths[] = new float[vc];// 每列的宽度
			for (int k = 0; k < vc; k++) {
				widths[k] = currWidth;// 每列等宽
			}
			table.setWidths(widths);
			for (int i = 0; i < hc; i++) {
				int colLeft = left;
				// Single cell: when isRadio is set and the data type is not "1", every option is
				// listed with "● " if selected and "◎ " otherwise. An option written "value.name"
				// is selected when its value equals val numerically, and an option without a
				// number when its position equals val. For example, "1.Yes;2.No" with val "2"
				// gives "◎ Yes ● No ".
				if (vc == 1 && hc == 1) {
					for (int j = 0; j < vc; j++) {
						if (isRadio) {
							if (!type.equals("1")) {// 单选类型
								LogsOut.debug("  =============textArr.length========  " + textArr.length);
								for (int m = 0; m < textArr.length; m++) {
									if (!textArr[m].matches("(?s)[0-9]+[.|,].*")) {
										String name = textArr[m];
										if (!val.equals("") && !val.equals("/") && m == Integer.parseInt(val)) {
											box = box + "● " + name + " ";
										} else {
											box = box + "◎ " + name + " ";
										}
									} else {
										String value = textArr[m].split("[.|,]")[0];
										String name = textArr[m].split("[.|,]")[1];
										if (!val.equals("") && !val.equals("/")
												&& Integer.parseInt(value) == Integer.parseInt(val)) {
											box = box + "● " + name + " ";
										} else {
											box = box + "◎ " + name + " ";
										}
									}
								}
							}
						}
						// The text is set in the 宋体 variant of FONT.
						if (i * vc + j < textArr.length) {
							String songTypefaceFont = getSpecifyFont(font,"宋体");
							LogsOut.debug("i == " + i + " vc == " + vc + "  j===  " + j + "   box===  " + box);
							addRadioCells(table, currRowTop, currHeight, box, cellBorder, color, wspace, halign + "",
									songTypefaceFont, bgcolor, valign + "", lspace, mline);
							colLeft = colLeft + currWidth;
						} else {
							addRadioCells(table, currRowTop, currHeight, box, cellBorder, color, wspace, halign + "",
									font, bgcolor, valign + "", lspace, mline);
						}
					}

				} else {
					cellBorder = cellBorder + "_";
					for (int j = 0; j < vc; j++) {
						// When the text has numbered options, an option's number is compared to
						// val as a string, and an option without '.' or ',' uses its column j
						// instead. Without numbered options, the position i * vc + j is compared
						// numerically. Labels keep their number: "1,B" is shown as "● 1,B" when
						// val is "1".
						if (juadgeContextType && i * vc + j < textArr.length) {
							String index = "";
							if (!textArr[i * vc + j].contains(".") && !textArr[i * vc + j].contains(",")) {
								index = j + "";
							} else {
								index = textArr[i * vc + j].toString().split("[.|,]")[0];
							}
							if (!val.equals("") && !val.equals("/") && index.equals(val)) {
								box = "● ";
							} else {
								box = "◎ ";
							}
						} else {
							if (!val.equals("") && !val.equals("/") && i * vc + j == Integer.parseInt(val)) {
								box = "● ";
							} else {
								box = "◎ ";
							}
						}
						// The remaining grid cells get empty text, so every row of the table is
						// complete.
						if (i * vc + j < textArr.length) {
							String songTypefaceFont = getSpecifyFont(font,"宋体");
							LogsOut.debug("i == " + i + " vc == " + vc + "  j===  " + j + "   box===  " + box);
							addRadioCells(table, currRowTop, currHeight, box + textArr[i * vc + j], cellBorder, color, wspace, halign + "",
									songTypefaceFont, bgcolor, valign + "", lspace, mline);
						} else {
							//当前多行多列的 内容个数小于 多行多列的格子总数时，剩余位置填补空内容
							addRadioCells(table, currRowTop, currHeight, "", cellBorder, color, wspace, halign + "",
									font, bgcolor, valign + "", lspace, mline);
						}
					}
				}
				currRowTop = currRowTop + currHeight;
			}
			// Cell heights are HEIGHT / hc, so the group fills the element's height row by row.
			table.writeSelectedRows(0, -1, left, pageHeight - top, pdfWriter.getDirectContent());
		}

	}

	/**
	 * 说明: 为表格中添加带文字元素 console
	 * <p>
	 *
	 * @param table
	 * @param top
	 * @param height
	 * @param text
	 * @param border
	 * @param colorStr
	 * @param wspace
	 * @param halign
	 * @param font
	 * @param bgcolor
	 * @param valign
	 * @param lspace
	 * @param mline
	 * @throws DocumentException
	 * @throws IOException
	 */
	public void addRadioCells(PdfPTable table, int top, int height, String text, String border, String colorStr,
							  int wspace, String halign, String font, String bgcolor, String valign, int lspace, int mline)
			throws DocumentException, IOException {
		// Builds one option cell with a fixed height. lspace sets the fixed leading and mline the
		// multiplied leading, which is 0 without an MLINE attribute.
		BaseColor color = null;
		color = HexColorToRGB.getBaseColor(colorStr);
		Phrase phrase = getPhrase(text, font, color);
		phrase.setLeading(lspace);
		phrase.setMultipliedLeading(mline);
		PdfPCell cell = new PdfPCell(phrase);
		cell.setUseAscender(true);
		if (valign.equals("1")) {
			cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_MIDDLE); // 居中
		} else if (valign.equals("0")) {
			cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_TOP); // 居上
		} else {
			cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_BOTTOM); // 居下
		}

		if (halign == null || halign.equals("")) {
			halign = "0"; // 默认为居左
		}
		if (halign.equals("1")) {
			cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_CENTER); // 居中
		} else if (halign.equals("0")) {
			cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_LEFT); // 居左
		} else {
			cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_RIGHT); // 居右
		}
		// A border containing '_' turns every side off instead of applying the spec, and border
		// must not be null.
		if (border != null && !border.equals("") && !border.contains("_")) {
			setBorder(border, cell, lspace);

		}

		if(border.contains("_")){
			cell.disableBorderSide(15);
		}
		if (cell != null) {
			cell.setFixedHeight(height);
			cell.setUseAscender(true);
		}
		if (cell != null) {
			table.addCell(cell);
		}
	}

	/**
	 * 说明:<br>
	 * 将CHeckBox添加至表格中 checkbox
	 *
	 * @param table
	 * @param top
	 * @param height
	 * @param text
	 * @param border
	 * @param colorStr
	 * @param wspace
	 * @param halign
	 * @param font
	 * @param bgcolor
	 * @param valign
	 * @param lspace
	 * @param mline
	 * @throws DocumentException
	 * @throws IOException
	 */
	public void addCHeckBoxCells(PdfPTable table, int top, int height, String text, String border, String colorStr,
								 int wspace, String halign, String font, String bgcolor, String valign, int lspace, int mline, int width)
			throws DocumentException, IOException {
		// Builds cells the same way as addRadioCells, for checkbox labels and boxes; halign is
		// null in the calls above, so the text is left-aligned.
		BaseColor color = HexColorToRGB.getBaseColor(colorStr);

		Phrase phrase = getPhrase(text, font, color);
		phrase.setLeading(lspace);
		phrase.setMultipliedLeading(mline);
		PdfPCell cell = new PdfPCell(phrase);
		cell.setUseAscender(true);
		if (valign.equals("1")) {
			cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_MIDDLE); // 居中
		} else if (valign.equals("0")) {
			cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_TOP); // 居上
		} else {
			cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_BOTTOM); // 居下
		}

		if (halign == null || halign.equals("")) {
			halign = "0"; // 默认为居左
		}
		if (halign.equals("1")) {
			cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_CENTER); // 居中
		} else if (halign.equals("0")) {
			cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_LEFT); // 居左
		} else {
			cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_RIGHT); // 居右
		}
		if (border != null && !border.equals("") && !border.contains("_")) {
			setBorder(border, cell, lspace);

		}

		if(border.contains("_")){
			cell.disableBorderSide(15);
		}
		if (cell != null) {
			cell.setFixedHeight(height);
			cell.setUseAscender(true);
		}
		if (cell != null) {
			table.addCell(cell);
		}
	}

	/**
	 * 说明:<br>
	 * 添加图片到表格
	 *
	 * @param table
	 * @param img
	 * @param rowCurr
	 * @param width
	 * @param valign
	 * @throws Exception
	 */
	void addCellsPicture(PdfPTable table, Image img, int rowCurr, int width, String valign) throws Exception {
		// Shrinks the image to the cell. When both sides are too large, it fits width by rowCurr -
		// 10; when only the width is too large, it fits the width at the image's own height; when
		// only the height is too large, it fits rowCurr - 10 keeping the image's width. For
		// example, 300 by 200 in width 100 and row 150 fits 100 by 140 and becomes 100 by about
		// 66.7.
		if (img.getHeight() > rowCurr && img.getWidth() > width) {
			img.scaleToFit(width, rowCurr - 10);
		} else if (img.getHeight() < rowCurr && img.getWidth() > width) {
			img.scaleToFit(width, img.getHeight());
		} else if (img.getHeight() > rowCurr && img.getWidth() < width) {
			img.scaleToFit(img.getWidth(), rowCurr - 10);
		}
		// Padding is 5 on the left, top and bottom. An image that matches the cell exactly in one
		// direction is left unscaled.
		PdfPCell cell = new PdfPCell(img);
		cell.setPaddingLeft(5);
		cell.setPaddingTop(5);
		cell.setPaddingBottom(5);
		if (valign.equals("1")) {
			cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_MIDDLE); // 居中
		} else if (valign.equals("0")) {
			cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_TOP); // 居上
		} else {
			cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_BOTTOM); // 居下
		}
		table.addCell(cell);
	}

	/**
	 * For each image element with one attachment name, that is text without ';', the resolved
	 * absolute path is stored in FILE_PATH. A parse failure throws IllegalArgumentException.
	 */
	public String parseXml(String xml) {
		// A fresh SwapData replaces the field, and the attachment lookups below use it.
		swapData = new SwapData();
		LogsOut.debug("parseXml before ：{}", xml);
		org.dom4j.Document xmldocument = null;
		try {
			// 替换xml中的转义字符
			xmldocument = parseXmlText(xml.replace("*rn*", "\r\n").replace("*sn*", "；"));
		} catch (org.dom4j.DocumentException e) {
			throw new IllegalArgumentException("XML text could not be parsed", e);
		}
		// 获取根节点
		Element xmlroot = xmldocument.getRootElement();
		List<Element> xmlElement = xmlroot.elements();
		// Only the direct children of each page are examined, so children of TYPE 20 containers
		// keep their text.
		for (Element xmlPage : xmlElement) {
			List<Element> listElement = xmlPage.elements();
			for (Element elem : listElement) {
				this.oTemp = elem.attribute("TYPE");
				if (oTemp != null) {
					this.sTemp = oTemp.getText();
					if (sTemp.equals("9")) {// 图片
						// 获取输出文本
						String caption = elem.getText();
						String text = caption.replaceAll("&nbsp;", " ");
						// Text containing ';' is signature data rather than an attachment name, so
						// it is left alone.
						if(!StringUtils.isBlank(text) && text.indexOf(";")==-1){
							File fi = PrintImpl.getAffixFile(swapData, text);
							if (fi != null) {
								String filePath = fi.getAbsolutePath();
								elem.setAttributeValue("FILE_PATH",filePath);
							}
						}
					}
				}

			}
		}
		// The returned XML already has the *rn* and *sn* tokens replaced.
		xml = xmldocument.asXML();
		LogsOut.debug("parseXml after ：{}", xml);
		return xml;
	}

}
