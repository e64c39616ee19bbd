/*
 * Converts an XML layout description into a PDF, using dom4j to parse the XML and iText to write
 * the PDF. xmlToPdf takes the XML as a string, and toPdf reads it from a SwapData response body.
 * Both parse the XML and call addPage for each child of the root. addPage sets the page size,
 * header, footer, watermark and seal, and groups elements that share a table's position. It then
 * passes each element to addCell, which chooses grid, image, box, code or text drawing by the
 * element's TYPE attribute. Page state lives in instance fields that are reset at each page start.
 * Errors are recorded in SwapData rather than thrown.
 */
package com.tallera.co.print;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.tallera.co.core.intf.SwapData;
import com.tallera.co.core.log.LogsOut;
import com.tallera.co.print.domain.Seal;
import com.tallera.co.print.domain.WaterMark;
import com.tallera.co.print.utils.XmpMetadataUtil;
import com.tallera.co.print.utils.qr.CodeUtils;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XmlToPdf {

	private static final Logger log = LoggerFactory.getLogger(XmlToPdf.class);

	/**
	 * pagetop and pagebtn are not cleared between pages. A page without TOP or BOTTOM keeps the
	 * previous page's value, unless that value is 0, in which case addPage derives it from the
	 * page's elements.
	 */
	public int pagetop = 0;// 页面item起始位置
	public int pagebtn = 0;// 页面item结束位置
	public int offsetX = 0;
	public int offsetY = 0;// item里的填充项纵向的偏移量
	public int pageHeight = 0;
	public int pageWidth = 0;
	public int index = 0;// 页码标识位
	public int text_height = 0;
	public int extendTop = 0;// 根据印章扩展位置，印章兼容新表单样式
	public float extendLeft = 0;
	/**
	 * Checked at the end of addPage. When neither flag is set, the page's watermark is removed
	 * again.
	 */
	public boolean Printdata_affix = false;
	public boolean Printdata_other = false;
	/**
	 * Scratch holders reused by every attribute read in addPage and addCell. Their contents change
	 * on each read and carry no meaning between calls.
	 */
	public Attribute oTemp = null;
	public String sTemp = null;
	public Document pdfDocument;
	public PdfWriter pdfWriter;
	public boolean isTD = false;
	public boolean isXD = false;

	/**
	 * Static, so one grid printer is shared by all instances. addCell guards it with the class
	 * lock and rebinds it to the current instance before each use.
	 */
	private static PrintExt prentExt = null;
	/**
	 * WaterMark对象，若当前页面有水印将保存其值，
	 */
	public List<WaterMark> waterMarkList = new ArrayList<WaterMark>();

	/**
	 * Seal对象，若当前页面有图章坐标将保存其值，
	 */
	public List<Seal> sealList = new ArrayList<Seal>();
	/**
	 * 超长文字合并单元格保存
	 */
	public Map<String, Object> tmap = new HashMap<String, Object>();
	/**
	 * Built fresh for each table-like element in addPage's grouping pass and stored in tmap under
	 * that table's ID.
	 */
	private List<Element> tlist = null;
	private List<String> textId = new ArrayList<String>();// 用于处理单元格相同的配置项

	/**
	 * For xmlToPdf this is a private new instance, so its result code is not seen by the caller.
	 */
	SwapData swapData;

	private static int height_temp = 0;
	/**
	 * Static and filled once at class load with two fixed pairs, so every instance shares the same
	 * entries.
	 */
	public static Map<String, String> stylizedFontMap = new HashMap<String, String>();
	public static Map<String, String> record_stylizedFontMap = new HashMap<String, String>();

	static {
		stylizedFontMap.put("55372", "56422");
		stylizedFontMap.put("55360", "56676");
	}

	/**
	 * Turns off external general entities, external parameter entities and external DTD loading,
	 * so the parser reads nothing outside the given string.
	 */
	private static org.dom4j.Document parseXml(String text) throws Exception {
		SAXReader reader = new SAXReader();
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return reader.read(new StringReader(text));
	}

	/**
	 * Only ever sets flags to true. Calling it with "TD" and then "XD" leaves both isTD and isXD
	 * set.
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
	 * Decodes the response as UTF-8 and restores the "*rn*" and "*sn*" placeholders as CRLF and a
	 * full-width semicolon. It then reparses and reserializes the text. On any failure it records
	 * code 1 with the message on swapData and returns an empty string.
	 */
	String getXml(SwapData swapData) {
		try {
			byte[] resp = swapData.getRespByte();
			String response = new String(resp, "UTF8");
			org.dom4j.Document xmldocument = parseXml(response.replace("*rn*", "\r\n").replace("*sn*", "；"));
			return xmldocument.asXML();
		} catch (Exception e) {
			LogsOut.error("获取生成pdf的xml,toPdf转化错误[{}]", e.getMessage());
			swapData.error(1, e.getMessage());
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Same flow as toPdf, but the XML comes from the argument and no PDF version or XMP metadata
	 * is set. The lists are cleared because these fields persist across calls on one instance.
	 */
	public ByteArrayOutputStream xmlToPdf(String xml){
		this.swapData = new SwapData();
		waterMarkList.clear();
		sealList.clear();
		org.dom4j.Document xmldocument = null;
		pdfDocument = new Document();
		outputStream = new ByteArrayOutputStream();
		try {
			xmldocument = parseXml(xml.replace("*rn*", "\r\n").replace("*sn*", "；"));
			// The writer must be bound to the document before addPage opens it; otherwise nothing
			// reaches outputStream.
			pdfWriter = PdfWriter.getInstance(pdfDocument, outputStream);
			Element xmlroot = xmldocument.getRootElement();
			List<Element> xmlElement = xmlroot.elements();

			for (Element xmlPage : xmlElement) {
				this.addPage(xmlPage);
			}

			// A root with no pages still opens one page, sized from the current pageWidth and
			// pageHeight. On a fresh instance that is 0 by 0.
			if (xmlElement.size() == 0) {
				Rectangle pageSize = new Rectangle(pageWidth, pageHeight);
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
				pdfDocument.close();
				pdfWriter.close();
			} catch (Exception e) {
				// iText reports an empty document by throwing on close. This message is matched,
				// and the output is replaced with the bytes of the bundled /assets/blank.pdf. The
				// buffer is at least 1024 bytes because available() may report 0.
				if (e.getMessage() != null && e.getMessage().contains("The document has no pages")) {
					outputStream = new ByteArrayOutputStream();
					InputStream resourceAsStream = null;
					try {
						resourceAsStream = this.getClass().getResourceAsStream("/assets/blank.pdf");
						byte[] b = new byte[Math.max(resourceAsStream.available(), 1024)];
						int n;
						while ((n = resourceAsStream.read(b)) != -1) {
							outputStream.write(b, 0, n);
						}
					} catch (IOException ee) {
						ee.printStackTrace();
					} finally {
						if (resourceAsStream != null) {
							try {
								resourceAsStream.close();
							} catch (IOException e1) {
								e1.printStackTrace();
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
	 * Reassigned in the blank-PDF path, so callers must use the stream returned, not one captured
	 * earlier.
	 */
	ByteArrayOutputStream outputStream = null;

	/*
	 * 调用生成pdf
	 */
	@SuppressWarnings("resource")
	public ByteArrayOutputStream toPdf(SwapData swapData) {
		// The caller's SwapData both supplies the XML and receives the result: 0 on success, or 1
		// with the exception message.
		this.swapData = swapData;
		waterMarkList.clear();
		sealList.clear();
		org.dom4j.Document xmldocument = null;
		pdfDocument = new Document();
		outputStream = new ByteArrayOutputStream();
		try {
			byte[] resp = swapData.getRespByte();
			String response = new String(resp, "UTF8");
			xmldocument = parseXml(response.replace("*rn*", "\r\n").replace("*sn*", "；"));
			pdfWriter = PdfWriter.getInstance(pdfDocument, outputStream);
			Element xmlroot = xmldocument.getRootElement();
			List<Element> xmlElement = xmlroot.elements();

			for (Element xmlPage : xmlElement) {
				this.addPage(xmlPage);
			}
			// Version and XMP metadata are set after all pages are added but before the writer is
			// closed in the finally block.
			pdfWriter.setPdfVersion('7');
			pdfWriter.setXmpMetadata(XmpMetadataUtil.createXmpMetadata());
			if (xmlElement.size() == 0) {
				Rectangle pageSize = new Rectangle(pageWidth, pageHeight);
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
				// If parsing fails before any page opens, the document is not open, so only the
				// writer is closed.
				if (pdfDocument.isOpen()) {
					pdfDocument.close();
				}
				pdfWriter.close();
			} catch (Exception e) {
				if (e.getMessage() != null && e.getMessage().contains("The document has no pages")) {
					outputStream = new ByteArrayOutputStream();
					InputStream resourceAsStream = null;
					try {
						resourceAsStream = this.getClass().getResourceAsStream("/assets/blank.pdf");
						byte[] b = new byte[Math.max(resourceAsStream.available(), 1024)];
						int n;
						while ((n = resourceAsStream.read(b)) != -1) {
							outputStream.write(b, 0, n);
						}
					} catch (IOException ee) {
						ee.printStackTrace();
					} finally {
						if (resourceAsStream != null) {
							try {
								resourceAsStream.close();
							} catch (IOException e1) {
								e1.printStackTrace();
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
	 * HEIGHT and WIDTH are required. A missing or non-numeric value throws out of addPage into the
	 * caller's catch, which ends the whole conversion with code 1.
	 */
	private void addPage(Element xmlPage) {

		Printdata_affix = false;
		Printdata_other = false;
		textId.clear();
		tmap.clear();

		String sH = xmlPage.attribute("HEIGHT").getText();
		String sW = xmlPage.attribute("WIDTH").getText();
		pageHeight = Integer.parseInt(sH);
		pageWidth = Integer.parseInt(sW);

		oTemp = xmlPage.attribute("TOP");
		if (oTemp != null) {
			sTemp = oTemp.getText();
			if (sTemp != null) {
				pagetop = Integer.parseInt(sTemp);
			}
		}

		oTemp = xmlPage.attribute("BOTTOM");
		if (oTemp != null) {
			sTemp = oTemp.getText();
			if (sTemp != null) {
				pagebtn = Integer.parseInt(sTemp);
			}
		}

		oTemp = xmlPage.attribute("WATER");
		// A WaterMark is always built. It joins waterMarkList only when its type differs from
		// PdfWatermark.waterMarkUnKnow.
		WaterMark waterMark = new WaterMark();
		if (oTemp != null) {
			sTemp = oTemp.getText();
			if (sTemp != null) {
				waterMark.setAttribute(sTemp);
			}
		}
		oTemp = xmlPage.attribute("WATER_TYPE");
		if (oTemp != null) {
			sTemp = oTemp.getText();
			if (sTemp != null) {
				waterMark.setType(sTemp);
			}
		}
		oTemp = xmlPage.attribute("WATER_OPACITY");
		if (oTemp != null) {
			sTemp = oTemp.getText();
			if (sTemp != null) {
				waterMark.setOpacity(sTemp);
			}
		}
		oTemp = xmlPage.attribute("WATER_DISREGISTRY");
		if (oTemp != null) {
			sTemp = oTemp.getText();
			if (sTemp != null) {
				waterMark.setDisregistry(sTemp);
			}
		}
		oTemp = xmlPage.attribute("WATER_ANGLE");
		if (oTemp != null) {
			sTemp = oTemp.getText();
			if (sTemp != null) {
				waterMark.setAngle(sTemp);
			}
		}

		if (!PdfWatermark.waterMarkUnKnow.equals(waterMark.getType())) {
			waterMarkList.add(waterMark);
		}



		oTemp = xmlPage.attribute("IMAGE");
		// The seal becomes null only when IMAGE is present but has no text. Without IMAGE, an
		// empty Seal still reaches setImageAnnotation at the end of the page.
		Seal seal = new Seal();
		if (oTemp != null) {
			sTemp = oTemp.getText();
			if (sTemp != null) {
				seal.setImage(sTemp);
			} else {
				seal = null;
			}
		}
		if (seal != null) {
			oTemp = xmlPage.attribute("IMAGE_OFFSET_X");
			if (oTemp != null) {
				sTemp = oTemp.getText();
				if (sTemp != null) {
					seal.setOffsetX(sTemp);
				}
			}
			oTemp = xmlPage.attribute("IMAGE_OFFSET_Y");
			if (oTemp != null) {
				sTemp = oTemp.getText();
				if (sTemp != null) {
					seal.setOffsetY(sTemp);
				}
			}
			oTemp = xmlPage.attribute("IMAGE_WIDTH");
			if (oTemp != null) {
				sTemp = oTemp.getText();
				if (sTemp != null) {
					seal.setWidth(sTemp);
				}
			}
			oTemp = xmlPage.attribute("IMAGE_HEIGHT");
			if (oTemp != null) {
				sTemp = oTemp.getText();
				if (sTemp != null) {
					seal.setHeight(sTemp);
				}
			}
			oTemp = xmlPage.attribute("IMAGE_OPACITY");
			if (oTemp != null) {
				sTemp = oTemp.getText();
				if (sTemp != null) {
					seal.setOpacity(sTemp);
				}
			}

		}

		// The size must be set before newPage so the new page takes this page's WIDTH and HEIGHT
		// rather than the previous page's.
		Rectangle pageSize = new Rectangle(pageWidth, pageHeight);
		pdfDocument.setPageSize(pageSize);
		pdfDocument.newPage();
		pdfDocument.open();
		/*
		 * Get a table font and write down the header and footer
		 */
		Font font = PdfFont.getFont("宋体,0,8,0", 0);

		pdfWriter.setViewerPreferences(2);

		// The page event is installed only once per writer, so later pages do not register a
		// second listener.
		if (pdfWriter.getPageEvent() == null) {
			pdfWriter.setPageEvent(new PDFUtil.PageXofY());
		}

		// Header and footer share one single-column table, which is added once if either
		// succeeded. isHasFooter is also set by a header alone. Failures are swallowed, and the
		// page is drawn without them.
		PdfPTable pdfPTable = new PdfPTable(1);
		boolean isHasFooter = false;
		oTemp = xmlPage.attribute("HEADER");
		if (oTemp != null) {
			sTemp = oTemp.getText();
			if (sTemp != null) {
				try {
					PDFUtil.Header headerTable = new PDFUtil.Header(pdfPTable);
					headerTable.setTableHeader(pdfWriter, font, sTemp, xmlPage);
					isHasFooter = true;
				} catch (Exception e) {

				}
			}
		}
		//获取页脚
		oTemp = xmlPage.attribute("FOOTER");
		if (oTemp != null) {
			sTemp = oTemp.getText();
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

		// Falls back to the first element's TOP when the page gives none, ignoring "0".
		if (pagetop == 0 && listElement.size() > 0) {

			oTemp = listElement.get(0).attribute("TOP");
			if (oTemp != null) {
				sTemp = oTemp.getText();
				if (sTemp != null && !sTemp.equals("0")) {
					pagetop = Integer.parseInt(sTemp);
				}
			}

		}

		// The fallback bottom is the last element's TOP plus its HEIGHT. For example, TOP 700 and
		// HEIGHT 40 give pagebtn 740.
		if (pagebtn == 0 && listElement.size() > 0) {
			oTemp = listElement.get(listElement.size() - 1).attribute("TOP");
			if (oTemp != null) {
				sTemp = oTemp.getText();
				if (sTemp != null) {
					pagebtn = Integer.parseInt(sTemp);
				}
			}
			oTemp = listElement.get(listElement.size() - 1).attribute("HEIGHT");
			if (oTemp != null) {
				sTemp = oTemp.getText();
				if (sTemp != null) {
					pagebtn += Integer.parseInt(sTemp);
				}
			}
		}

		// A grouping pass runs before any drawing. The && binds tighter than ||, so TYPE 8 always
		// qualifies and TYPE 4 qualifies only with RPT_EXFULL "1". For each such element, every
		// other element with the same TOP and HEIGHT goes into tlist, and its ID goes into textId.
		// For example, a table and a text both at TOP 100 and HEIGHT 20 put the text's ID in
		// textId. Every element here must have TYPE, ID, TOP and HEIGHT.
		for (Element element : listElement) {
			oTemp = element.attribute("TYPE");
			sTemp = oTemp.getText();
			String RPT_EXFULL = element.attribute("RPT_EXFULL") != null ? element.attribute("RPT_EXFULL").getText() : "";
			if (sTemp.equals("8") || sTemp.equals("4") && "1".equals(RPT_EXFULL)) {
				String tableId = element.attribute("ID").getText();
				int tableTop = Integer.parseInt(element.attribute("TOP").getText());
				int tableHeight = Integer.parseInt(element.attribute("HEIGHT").getText());
				tlist = new ArrayList<>();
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
		}

		// Drawing runs after grouping so addCell can skip the IDs already gathered under a table.
		for (Element elem : listElement) {
			this.addCell(elem);
		}
		if (listElement != null && listElement.size() == 0) {
		}
		/**
		 * 附件和 特俗图片都没有打印出来
		 */
		if (null != xmlPage.attribute("WATER") && (!(Printdata_affix || Printdata_other) || listElement.size() == 0)
				&& !waterMarkList.isEmpty() && waterMarkList.get(waterMarkList.size() - 1) == waterMark) {

			// Drops this page's own watermark when the page had WATER but nothing set the content
			// flags, or the page had no elements. The identity check means only this page's entry
			// is removed.
			waterMarkList.remove(waterMarkList.size() - 1);
		}

		// offsetY collects the grid offsets on one page, so it restarts at 0 for the next page.
		offsetY = 0;
		try {
			// The seal annotation is placed after the page content. IO and document errors are
			// printed, and the page is kept.
			PdfImageAnnotation.setImageAnnotation(pdfWriter, seal, pageHeight, pageWidth);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches on TYPE. Branches that do not return fall through to the text step at the end,
	 * which draws the element with addText.
	 */
	private void addCell(Element elem) {
		oTemp = elem.attribute("TYPE");
		if (oTemp != null) {
			sTemp = oTemp.getText();
			if (sTemp.equals("8")) // 表格
			{
				Printdata_other = true;

				sTemp = null;
				oTemp = elem.attribute("FONT");

				if (oTemp != null) {
					sTemp = oTemp.getText();
				}
				sTemp = checkFontAttribut(sTemp);
				PdfFont.getFont(sTemp, 0);

				oTemp = elem.attribute("EXTEND");

				oTemp = null;
				int nOffset = 0;
				try {
					// Binding and addGrid run under one class lock. The shared grid printer
					// therefore writes to this instance's pdfWriter and fields for the whole call.
					synchronized (XmlToPdf.class) {
						if(this.prentExt == null){
					    	this.prentExt = new GridPrint();
					    }
				    	this.prentExt.setPdf(this);
					    nOffset = this.prentExt.addGrid(elem);
					}
				} catch (Exception e) {
					LogsOut.error(e.getMessage());
					e.printStackTrace();
				}
				// A nonzero offset means the grid drew itself and the method ends. An offset of 0,
				// including after an exception, falls through to addText.
				offsetY += nOffset;
				if (nOffset != 0) {
					return;
				}
			} else if (sTemp.equals("9")) {// 配置图片
				// A configured image is skipped when the grouping pass put its ID under a table.
				String ctrlId = elem.attribute("ID").getText();
				if (textId.size() != 0 && textId.contains(ctrlId)) {
					return;
				}
				boolean flag = true;
				addImagePrint(elem, flag);
				return;
			} else if (sTemp.equals("5") || sTemp.equals("6")) // 复选框
			{
				Printdata_other = true;

				// TYPE 5 goes to addRadioBox and TYPE 6 goes to addBox. Errors in either are
				// logged, and the element still reaches addText.
				boolean isRadio = true;
				if (sTemp.equals("6")) {
					isRadio = false;
				}

				sTemp = null;
				oTemp = elem.attribute("FONT");
				if (oTemp != null) {
					sTemp = oTemp.getText();
				}
				sTemp = checkFontAttribut(sTemp);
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
			} else if (sTemp.equals("20")) {// 二维码/条形码
				// EXTEND chooses the encoder. An unrecognised value leaves imageByte null and
				// draws nothing. "co-editor" renders the value as editor HTML instead. If addImage
				// throws, the element is drawn as text.
				String customValue = elem.getStringValue();
				String printStyle = elem.attributeValue("EXTEND");
				if(null != printStyle && customValue != null && !"".equals(customValue) ){
					byte[] imageByte = null;
					if ("qrcode".equalsIgnoreCase(printStyle)) {
						// Turns an escaped "&amp;" into "&" before encoding, e.g. "a&amp;b"
						// becomes "a&b".
						customValue = customValue.replace("&amp;", "&");
						imageByte = CodeUtils.getGenCode(customValue);
					} else if ("pdf417".equalsIgnoreCase(printStyle)) {
						imageByte = CodeUtils.getCodePdf417(customValue);
					} else if ("128barcode".equalsIgnoreCase(printStyle)) {
						imageByte = CodeUtils.bar128Code(customValue);
					} else if ("39barcode".equalsIgnoreCase(printStyle)) {
						imageByte = CodeUtils.getBar39Code(customValue);
					}else if("co-editor".equalsIgnoreCase(printStyle)){
						addEditorHtml(elem,customValue);
						return;
					}

					try {
						if (imageByte != null) {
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
				    	Printdata_affix = false;	
				    }
				    return;
				} else {
					// Without EXTEND, or with an empty value, the element is treated as a
					// container. extendLeft and extendTop are set from it while its children are
					// drawn, so seals and signatures are placed relative to it. Both are reset to
					// 0 before the element's own text is drawn.
					Printdata_affix = false;
					try {
						List<Element> childerElement = elem.elements();
						extendLeft = this.getLeft(elem);// 获取印章，签名的左边距和上边距
						extendTop = this.getTop(elem);
						for (Element el : childerElement) {
							this.addCell(el);
						}
						extendLeft = 0;
						extendTop = 0;
						this.addText(elem, "");
					} catch (Exception eImage) {
						LogsOut.error(eImage.getMessage());
						eImage.printStackTrace();
					}
					return;
				}
			} else if (sTemp.equals("3") || sTemp.equals("4") || sTemp.equals("7") || sTemp.equals("8") || sTemp.equals("12")|| sTemp.equals("17")|| sTemp.equals("13")) {
				Printdata_other = true;
			}
		}
		try {
				// An element whose ID was grouped under a table is drawn here only if its ID is
				// also a key in tmap, that is, it is itself a table.
				String ctrlId = elem.attribute("ID").getText();
				if (textId.size() != 0 && textId.contains(ctrlId) && !tmap.containsKey(ctrlId)) {
					return;
				} else {
					this.addText(elem, "");
				}
		} catch (Exception e) {
		  LogsOut.error(e.getMessage());
		  e.printStackTrace();
		}
	}
}
