/*
 * Renders a page-layout XML reply into a PDF with iText 5. toPdf parses the bytes held by SwapData
 * and treats each child of the root as a page. For each page, addPage sets the page size and sends
 * every child element through addCell, which dispatches on the TYPE attribute to text, image,
 * generated code image, option grid or table drawing. Every element is drawn at absolute
 * coordinates by writing a small PdfPTable straight onto the writer's direct content, with the
 * XML's top-down TOP converted by pageHeight - top. Page bounds, the running vertical shift from
 * tables, the scratch pair oTemp/sTemp and the border spec that the dashed-border cell events read
 * back all live in fields, so calls on one instance must not overlap.
 */
package com.tallera.co.br.print;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPCellEvent;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.tallera.co.br.file.Sign;
import com.tallera.co.br.file.converter.Png;
import com.tallera.co.br.file.qr.CodeUtils;
import com.tallera.co.br.tool.DateUtils;
import com.tallera.co.br.tool.StringUtils;
import com.tallera.co.core.intf.SwapData;
import com.tallera.co.core.intf.coLogs;
import com.tallera.co.utils.BeanUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Per-document rendering state sits in public and package fields. toPdf creates pdfDocument,
 * pdfWriter and outputStream, and every drawing method writes through them, so toPdf is the entry
 * point.
 */
public class XmlToPdf {

    private static final Logger log = LoggerFactory.getLogger(XmlToPdf.class);

    // 公共变量
    public int pagetop = 0;
    /**
     * pagetop and pagebtn bound the printable band in top-down XML units. addText and addImage
     * start a new page when a shifted element would end below pagebtn, and restart it at pagetop.
     * Both keep their values into the next page unless that page supplies or derives new ones.
     */
    public int pagebtn = 0;
    public int offsetX = 0;
    /**
     * The vertical shift added to each later element's TOP on the current page. It grows by the
     * height a table printer returns, turns negative after an automatic page break, and is reset
     * to 0 at the end of addPage.
     */
    public int offsetY = 0;

    // 页大小
    public int pageHeight = 0;
    /**
     * pageHeight and pageWidth come from each page's HEIGHT and WIDTH. pageHeight also turns a
     * top-down TOP into iText's bottom-up y: height 842 and top 100 give y 742.
     */
    public int pageWidth = 0;

    //附件
    public boolean Printdata_affix = false;

    //非附件
    public boolean Printdata_other = false;

    // 临时变量
    public Attribute oTemp = null;
    /**
     * oTemp and sTemp are scratch slots reused by many methods for attribute lookups. sTemp also
     * carries the BORDER string that the Custom* cell events split when iText lays out a cell, so
     * the value it holds at write time decides the dashed border widths.
     */
    public String sTemp = null;
    public Document pdfDocument;
    /**
     * Both are recreated by toPdf for each call. The writer is bound to outputStream, and all
     * element drawing goes through its getDirectContent().
     */
    public PdfWriter pdfWriter;
    /**
     * When true, addBox draws only the mark for selected options and leaves the other cells empty,
     * without option labels.
     */
    private boolean isTD = false;

    /**
     * Must be set before toPdf for the mark-only mode to apply to that document's option grids.
     */
    public void setTD(boolean bool) {
        isTD = bool;
    }

    /**
     * The field is static, so the table printer chosen once is shared by every instance and every
     * later call. When none is obtained from the application context, it becomes a GridPrint.
     * setPdf rebinds it to the current renderer before each use.
     */
    private static PrintExt prentExt = null;

    /**
     * Holds one entry per page that has a WATER attribute, with that attribute's text or an empty
     * string. addPage removes the entry again when the page printed nothing marked as content.
     */
    public List<String> waterMark = new ArrayList<String>();

    /**
     * Maps a TYPE 8 table element's ID to the elements that share its TOP and HEIGHT. Entries from
     * earlier pages stay in the map, and a later table with the same ID replaces its entry.
     */
    public Map<String, Object> tmap = new HashMap();

    private List<Element> tlist = null;

    /**
     * IDs of elements claimed by a table on the current page. addCell skips text drawing for them.
     * The list is cleared at the start of each page's table pass.
     */
    private List<String> textId = new ArrayList<>();
    /**
     * Replaced by a fresh stream on each toPdf call, and by a copy of the bundled blank PDF when
     * the document ends with no pages. This field is what toPdf returns.
     */
    ByteArrayOutputStream outputStream = null;

    /**
     * Request and response carrier of the current toPdf call. addImage passes it to
     * PrintImpl.getAffixFile to resolve attachment files.
     */
    SwapData swapData;

    /**
     * Parses the reply with the same text rewriting as toPdf and binds pdfWriter to the existing
     * pdfDocument and outputStream, so both fields must already be set. Returns the encoding
     * declared in the XML, or an empty string after reporting the error through swapData.error(1,
     * message).
     */
    String getXml(SwapData swapData) {
        try {
            byte[] resp = swapData.getRespByte();
            String response = new String(resp, "UTF8");
            org.dom4j.Document xmldocument = DocumentHelper
                    .parseText(response.replace("*rn*", "\r\n").replace("*sn*", "；").replaceAll("&(?!(amp|lt|gt|quot|apos|#[0-9]+|#x[0-9a-fA-F]+);)", "&amp;"));
            pdfWriter = PdfWriter.getInstance(pdfDocument, outputStream);

            return xmldocument.getXMLEncoding();
        } catch (Exception e) {
            swapData.error(1, e.getMessage());
            e.printStackTrace();
        }

        return "";
    }

    public ByteArrayOutputStream toPdf(SwapData swapData) {
        // Resets per-call state: a new Document and stream for each call, and the watermark list
        // emptied so its entries cover only this document's pages.
        this.swapData = swapData;
        waterMark.clear();
        org.dom4j.Document xmldocument = null;
        this.pdfDocument = new Document();
        this.outputStream = new ByteArrayOutputStream();
        try {
            byte[] resp = swapData.getRespByte();
            String response = new String(resp, "UTF8");
            // Before parsing, the literal marker *rn* becomes CRLF and *sn* becomes a full-width
            // semicolon. Any '&' that does not already start a named or numeric entity is escaped,
            // so "A&B &amp; C" is parsed as "A&amp;B &amp; C" instead of failing.
            xmldocument = DocumentHelper
                    .parseText(response.replace("*rn*", "\r\n").replace("*sn*", "；").replaceAll("&(?!(amp|lt|gt|quot|apos|#[0-9]+|#x[0-9a-fA-F]+);)", "&amp;"));
            // The writer is registered on the document before any page is opened, because every
            // draw call later writes through pdfWriter.getDirectContent().
            pdfWriter = PdfWriter.getInstance(this.pdfDocument, outputStream);

            Element xmlroot = xmldocument.getRootElement();
            List<Element> xmlElement = xmlroot.elements();

            // Each direct child of the root is one page, rendered in document order.
            for (Element xmlPage : xmlElement) {
                this.addPage(xmlPage);
            }
            // Response code 0 marks success. An exception above leaves the outcome to
            // swapData.error(1, message) and still reaches the closing step.
            swapData.setRespCode(0L);
        } catch (Exception e) {
            swapData.error(1, e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                // Closing the document flushes the PDF into outputStream. iText refuses to close a
                // document that has no pages, and that case is handled below.
                pdfDocument.close();
                pdfWriter.close();
            } catch (Exception e) {
                // 文档没有内容则返回一个空白页
                if (e.getMessage() != null && e.getMessage().contains("The document has no pages")) {
                    outputStream = new ByteArrayOutputStream();

                    InputStream resourceAsStream = null;
                    try {
                        resourceAsStream = getClass().getResourceAsStream("/assets/blank.pdf");

                        byte[] b = new byte[4096];
                        int n;
                        while ((n = resourceAsStream.read(b)) != -1) {
                            outputStream.write(b, 0, n);
                        }
                    } catch (IOException ee) {
                        ee.printStackTrace();
                    } finally {
                        if (resourceAsStream != null)
                            try {
                                resourceAsStream.close();
                            } catch (IOException eee) {
                                eee.printStackTrace();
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
     * Lays out one page element. It reads the page size and the optional TOP, BOTTOM and WATER
     * attributes, and derives the printable band when these are missing. It then starts a new PDF
     * page, records which elements belong to tables, and draws each child through addCell. HEIGHT
     * and WIDTH are required: a missing one throws, and toPdf reports the exception as an error.
     */
    private void addPage(Element xmlPage) {
        // Both flags restart for each page. addCell sets them as it draws, and the watermark check
        // at the end of this method reads them.
        this.Printdata_affix = false;
        this.Printdata_other = false;
        String sH = xmlPage.attribute("HEIGHT").getText();
        String sW = xmlPage.attribute("WIDTH").getText();
        this.pageHeight = Integer.parseInt(sH);
        this.pageWidth = Integer.parseInt(sW);
        this.oTemp = xmlPage.attribute("TOP");
        if (this.oTemp != null) {
            this.sTemp = this.oTemp.getText();
            if (this.sTemp != null) {
                this.pagetop = Integer.parseInt(this.sTemp);
            }
        }
        this.oTemp = xmlPage.attribute("BOTTOM");
        if (this.oTemp != null) {
            this.sTemp = this.oTemp.getText();
            if (this.sTemp != null) {
                this.pagebtn = Integer.parseInt(this.sTemp);
            }
        }
        // A WATER attribute adds one list entry for this page even when its text is empty. The
        // entry may be taken back at the end of the page.
        this.oTemp = xmlPage.attribute("WATER");
        if (this.oTemp != null) {
            this.sTemp = this.oTemp.getText();
            if (this.sTemp != null) {
                waterMark.add(this.sTemp);
            } else
                waterMark.add("");
        }
        // The page size is set before newPage so that the new page takes this page's dimensions.
        // iText applies a page size only to pages started after the call.
        Rectangle pageSize = new Rectangle(this.pageWidth, this.pageHeight);
        this.pdfDocument.setPageSize(pageSize);
        this.pdfDocument.newPage();
        List<Element> listElement = xmlPage.elements();
        // Fallback band top: when the page has no TOP and pagetop is still 0, the first child's
        // TOP is used unless it is "0".
        if (this.pagetop == 0 && listElement.size() > 0) {
            this.oTemp = listElement.get(0).attribute("TOP");
            if (this.oTemp != null) {
                this.sTemp = this.oTemp.getText();
                if (this.sTemp != null && !this.sTemp.equals("0")) {
                    this.pagetop = Integer.parseInt(this.sTemp);
                }
            }
        }
        // Fallback band bottom is the last child's TOP plus its HEIGHT; TOP 700 and HEIGHT 30 give
        // pagebtn 730. This runs only while pagebtn is still 0, for example on the first page
        // without BOTTOM.
        if (this.pagebtn == 0 && listElement.size() > 0) {
            this.oTemp = listElement.get(listElement.size() - 1).attribute("TOP");
            if (this.oTemp != null) {
                this.sTemp = this.oTemp.getText();
                if (this.sTemp != null) {
                    this.pagebtn = Integer.parseInt(this.sTemp);
                }
            }
            this.oTemp = listElement.get(listElement.size() - 1).attribute("HEIGHT");
            if (this.oTemp != null) {
                this.sTemp = this.oTemp.getText();
                if (this.sTemp != null) {
                    this.pagebtn = this.pagebtn + Integer.parseInt(this.sTemp);
                }
            }
        }
        // The document must be open before elements can be drawn onto the writer's direct content.
        this.pdfDocument.open();

        textId.clear();
        // First pass: each TYPE 8 element claims the other elements whose TOP and HEIGHT both
        // equal its own. A table at TOP 200 with HEIGHT 300 claims a label at TOP 200 with HEIGHT
        // 300, but not one at TOP 210. Claimed IDs go into textId so the drawing pass leaves them
        // to the table printer. When a page has a table, every child must carry ID, TOP and
        // HEIGHT, or this loop throws.
        for (Element element : listElement) {
            this.oTemp = element.attribute("TYPE");
            this.sTemp = this.oTemp == null ? null : this.oTemp.getText();
            if ("8".equals(this.sTemp)) {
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
                    if ((tableTop == eTop) && (tableHeight == eHeight)) {
                        tlist.add(ele);
                        textId.add(ele.attribute("ID").getText());
                    }
                }
                // A table that claims nothing gets no tmap entry.
                if (tlist.size() > 0) {
                    tmap.put(tableId, tlist);
                }

            }
        }
        // Second pass draws every child in document order. A table's offsetY change therefore
        // moves every element drawn after it on this page.
        for (Element elem : listElement) {
            this.addCell(elem);
        }
        if (listElement != null && listElement.size() == 0) {
        }
        // Drops this page's watermark entry when no flag was set while drawing, or when the page
        // had no children. Pages without WATER added no entry, so nothing is removed for them.
        if (null != xmlPage.attribute("WATER") && ((!Printdata_affix && !Printdata_other) || listElement.size() == 0)) {
            waterMark.remove(waterMark.size() - 1);
        }
        // The table shift applies within one page only.
        this.offsetY = 0;
    }

    // 根据元素内容添加各类对应的单元格
    private void addCell(Element elem) {
        // Dispatches one element on its TYPE text. 8 goes to a table printer, 9 to an image or
        // signature, 5 and 6 to option grids, and 20 to a generated code image. Other types, and
        // an element without TYPE, fall through to addText unless a table on this page claimed the
        // element's ID. Types 9 and 20 return early. Type 8 returns only when the table reported a
        // non-zero height. Types 5 and 6 continue on to the text step.
        this.oTemp = elem.attribute("TYPE");

        if (null != oTemp) {
            this.sTemp = this.oTemp.getText();
            if (this.sTemp.equals("8")) {
                Printdata_other = true;
                this.sTemp = null;
                this.oTemp = elem.attribute("FONT");
                if (this.oTemp != null) {
                    this.sTemp = this.oTemp.getText();
                }
                PdfFont.getFont(this.sTemp, false);

                this.oTemp = elem.attribute("EXTEND");
                this.oTemp = null;

                // nOffset stays 0 when the table printer throws, so the table element then falls
                // through to the text step and is drawn as plain text.
                int nOffset = 0;
                try {
                    try {
                        if (this.oTemp != null && BeanUtils.applicationContext!=null) {

                            prentExt = (PrintExt) BeanUtils.applicationContext.getBean(this.oTemp.getText());

                        }

                    } catch (Exception e) {
                        // 取不到扩展实现时使用默认的表格打印
                    } finally {
                        // When the lookup fails or yields nothing, a GridPrint becomes the shared
                        // static printer.
                        if (prentExt == null) {
                            prentExt = new GridPrint();
                        }
                    }
                    // setPdf hands this renderer to the printer before addGrid. The value addGrid
                    // returns is added to offsetY, which pushes each later element on the page
                    // down by that much: a return of 120 moves an element at TOP 500 to 620.
                    prentExt.setPdf(this);
                    nOffset = prentExt.addGrid(elem);
                } catch (Exception e) {
                    // A table failure is logged and the rest of the page is still drawn.
                    coLogs.error(e.getMessage());
                    e.printStackTrace();
                }
                this.offsetY += nOffset;
                if (nOffset != 0) {
                    return;
                }

            } else if (sTemp.equals("9")) {// 图片
                // The element text names the image. Text containing ';' is treated as a signature
                // spec and goes to Sign.getBase64Imge. Any other text is an attachment name
                // resolved through PrintImpl.getAffixFile. So "a;b" takes the signature path and
                // "photo.jpg" takes the attachment path.
                String caption = elem.getText();
                String text = caption.replaceAll("&nbsp;", " ");
                if (!StringUtils.isBlank(text)) {

                    Boolean bool = true;
                    if (text.indexOf(";") != -1) {
                        bool = true;
                    } else {
                        bool = false;
                    }
                    try {
                        addImage(elem, text, bool, null);
                    } catch (Exception e) {
                        // If the image cannot be built, the element is drawn by addText with its
                        // own caption instead. A failure there too is only logged.
                        coLogs.error(e.getMessage());
                        e.printStackTrace();
                        try {
                            addText(elem, "");
                        } catch (Exception eImage) {
                            coLogs.error(eImage.getMessage());
                            eImage.printStackTrace();
                        }
                    }
                } else {
                    try {
                        // A blank caption draws the element's frame as text, with no image lookup.
                        addText(elem, "");
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                this.Printdata_affix = false;
                return;
            } else if (sTemp.equals("5") || sTemp.equals("6")) {// 单选和多选
                // Radio (5) goes to addRadioBox and checkbox (6) goes to addBox. Both read the
                // FONT spec again themselves. There is no return here, so the element also reaches
                // the text step below and its own text is drawn.
                this.Printdata_other = true;
                boolean isRadio = true;
                if (this.sTemp.equals("6")) {
                    isRadio = false;
                }
                this.sTemp = null;
                this.oTemp = elem.attribute("FONT");
                if (this.oTemp != null) {
                    this.sTemp = this.oTemp.getText();
                }
                PdfFont.getFont(this.sTemp, false);
                try {
                    if (isRadio) {

                        addRadioBox(elem, isRadio);
                    } else {
                        addBox(elem, isRadio);

                    }
                } catch (Exception e) {
                    coLogs.error(e.getMessage());
                    e.printStackTrace();
                }
            } else if (sTemp.equals("20")) {
                // EXTEND selects the code type. "qrcode" or "pdf417", in any letter case, renders
                // customValue into the file at path, and returnBase64 reads that file back as
                // base64 for addImage's printStr branch. Any other EXTEND value skips generation
                // before the read.
                String customValue = elem.getStringValue();
                String printStyle = elem.attributeValue("EXTEND");

                String path = CodeUtils.getCodeFilePathName();
                if ("qrcode".equalsIgnoreCase(printStyle)) {
                    CodeUtils.getGenCodeBase64(customValue, path);
                } else if ("pdf417".equalsIgnoreCase(printStyle)) {
                    CodeUtils.getCodeBase64(customValue, path);
                }
                String baseStr = CodeUtils.returnBase64(path);
                try {
                    addImage(elem, "", false, baseStr);
                } catch (Exception e) {
                    coLogs.error(e.getMessage());
                    e.printStackTrace();
                    try {
                        addText(elem, "");
                    } catch (Exception eImage) {
                        coLogs.error(eImage.getMessage());
                        eImage.printStackTrace();
                    }
                }
                // An empty value clears the affix flag for this element.
                if (customValue == null || "".equals(customValue)) {
                    this.Printdata_affix = false;
                }
                return;
            } else {
                // These types count as printed content and keep the page's watermark entry.
                if (sTemp.equals("3") || sTemp.equals("4") || sTemp.equals("7") || sTemp.equals("8")
                        || sTemp.equals("12") || sTemp.equals("17") || sTemp.equals("13")) {
                    this.Printdata_other = true;
                }
            }
        }
        try {

            // An element whose ID is in textId is left to the table that claimed it. Every element
            // that reaches this point needs an ID; a missing one throws inside the try, and the
            // element is logged and skipped.
            String ctrlId = elem.attribute("ID").getText();
            if(textId.size() == 0|| !textId.contains(ctrlId)){
                addText(elem, "");
            }

        } catch (Exception e) {
            coLogs.error(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Measures how tall the text lays out in a one-column table of the given width and font,
     * rounded up, so a measured 23.2 gives 24. The literal four characters backslash, r,
     * backslash, n in the caption become a real newline first. With width 0 the table width is not
     * locked.
     */
    private int getRealHeight(int width, int height, String caption, String font) {
        String text = caption.replaceAll("&nbsp;", " ");
        text = text.replaceAll("\\\\r\\\\n", "\\\n");
        Font f = PdfFont.getFont(font.trim(), false);
        Phrase phrase = new Phrase(text, f);
        PdfPCell cell = new PdfPCell(phrase);
        cell.setUseAscender(true);

        PdfPTable table = new PdfPTable(1);
        table.setTotalWidth(width);
        if (width != 0) {
            table.setLockedWidth(true);
        }
        if (cell != null) {
            cell.setUseAscender(true);
        }
        if (cell != null) {
            table.addCell(cell);
        }
        int tableHeight = (int) Math.ceil(table.getTotalHeight());
        return tableHeight;
    }

    /**
     * Rebuilds a comma-separated font spec with its third field replaced by fontSize - 1:
     * "F,0,12,1" with 12 gives "F,0,11,1". If the size is the last field, a trailing comma
     * remains, and String.split drops it when the spec is read again.
     */
    private String getRealFont(String[] fontArry, int fontSize) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < fontArry.length; i++) {
            if (i == 2) {
                sb.append((fontSize - 1) + ",");
            } else {
                if ((i + 1) == fontArry.length) {
                    sb.append(fontArry[i]);
                } else {
                    sb.append(fontArry[i] + ",");
                }
            }
        }
        return sb.toString();
    }

    // 添加文字内容
    public void addText(Element elem, String printText) throws DocumentException, IOException {
        // Draws one element as a single cell at its LEFT and TOP. It resolves HEIGHT, TOP and
        // WIDTH, applies the table shift and automatic paging, picks and formats the text, and
        // shrinks the font until the text fits. It then sets alignment and borders and writes a
        // one-cell table to the direct content. A non-blank printText replaces the element's own
        // text. Nothing is drawn when WIDTH is missing or 0.
        int height = 0;
        this.oTemp = elem.attribute("HEIGHT");
        if (this.oTemp != null) {
            this.sTemp = this.oTemp.getText();

            if (this.sTemp != null && !this.sTemp.equals("")) {
                height = Integer.parseInt(this.sTemp);
            }
        }
        int top = 0;
        this.oTemp = elem.attribute("TOP");
        if (this.oTemp != null) {
            this.sTemp = this.oTemp.getText();
            if (this.sTemp != null && this.sTemp != "") {
                top = Integer.parseInt(this.sTemp);
            }
        }

        // Paging applies only while offsetY is positive. With pagetop 50, pagebtn 700 and offsetY
        // 100, an element at TOP 620 with HEIGHT 40 ends at 760, past 700, so a new page starts,
        // the element moves to 50 and offsetY becomes 50 - 620 = -570. A later element at TOP 680
        // then lands at 110, and the negative shift skips this test for the rest of the page.
        if (this.offsetY > 0) {
            if ((top + this.offsetY + height) > this.pagebtn) {
                Rectangle pageSize = new Rectangle(this.pageWidth, this.pageHeight);
                this.pdfDocument.setPageSize(pageSize);
                this.pdfDocument.newPage();
                this.offsetY = this.pagetop - top;
                top = this.pagetop;
                // 自动分页
            } else {
                top += this.offsetY;
            }
        } else {
            top += this.offsetY;
        }
        int width = 0;
        this.oTemp = elem.attribute("WIDTH");
        if (this.oTemp != null) {
            this.sTemp = this.oTemp.getText();
            if (this.sTemp != null && this.sTemp != "") {
                width = Integer.parseInt(this.sTemp);
            }
        }
        String text = "";
        // A blank printText means the element's caption is used, with &nbsp; turned into spaces.
        // TYPE must exist in that case.
        if (!StringUtils.isBlank(printText)) {
            text = printText;
        } else {
            String caption = elem.getText();
            text = caption.replaceAll("&nbsp;", " ");
            String type = elem.attribute("TYPE").getText();
            if ("4".equals(type)) {
            } else if ("8".equals(type)) {
            }
        }
        // A FORMAT value other than empty or "/" reformats the text through
        // DateUtils.format(pattern, text).
        this.oTemp = elem.attribute("FORMAT");
        if (this.oTemp != null) {
            this.sTemp = this.oTemp.getText();
            if (this.sTemp != null && !this.sTemp.equals("") && !this.sTemp.equals("/")) {
                text = DateUtils.format(this.sTemp, text);
            }
        }
        // FONTCOLOR is a hex RGB string that defaults to black; "FF0000" parses to 16711680. A
        // value with a leading '#' makes parseInt throw.
        this.sTemp = "000000";
        this.oTemp = elem.attribute("FONTCOLOR");

        if (this.oTemp != null) {
            this.sTemp = this.oTemp.getText();
        }

        BaseColor color = new BaseColor(Integer.parseInt(this.sTemp, 16));
        this.sTemp = null;
        this.oTemp = elem.attribute("FONT");
        if (this.oTemp != null) {
            this.sTemp = this.oTemp.getText();
        }
        // Unlike the optional lookup just above, FONT is required here; a missing one throws
        // before anything is drawn.
        String font = elem.attribute("FONT").getValue();
        // Shrink loop: while the measured height exceeds HEIGHT, the size in the third FONT field
        // drops by one and the text is measured again. Each accepted spec is written back into the
        // element's FONT attribute and into sTemp, which getPhrase then uses. FONTMIN is required
        // once the loop runs. With HEIGHT 20, size 12 and FONTMIN 10, sizes 11 and then 10 are
        // accepted, and the next check, 10 <= 10, stops the loop at 10 even if the text still
        // overflows.
        int realHeight = getRealHeight(width, height, text, font);
        // 内容超出高度时逐步缩小字号，直到最小字号
        while (realHeight > height) {

            String[] fontArry = font.split(",");
            Integer fontSize = Integer.valueOf(fontArry[2]);

            font = getRealFont(fontArry, fontSize);

            realHeight = getRealHeight(width, height, text, font);
            String fontmin = elem.attribute("FONTMIN").getValue();
            if (fontSize <= Integer.valueOf(fontmin)) {
                this.oTemp.setValue("最小字体");
                break;
            }

            elem.attribute("FONT").setValue(font);
            this.oTemp = elem.attribute("FONT");
            this.sTemp = this.oTemp.getText();
        }

        // sTemp holds the FONT spec here, shrunk or not, so the phrase uses the final size.
        Phrase phrase = getPhrase(text, this.sTemp, color);

        // LSPACE, when present, sets the phrase's fixed leading in points.
        this.oTemp = elem.attribute("LSPACE");
        if (this.oTemp != null) {
            this.sTemp = this.oTemp.getText();
            if (this.sTemp != null && this.sTemp != "") {
                phrase.setLeading(Integer.parseInt(this.sTemp));
            }
        }

        PdfPCell cell = new PdfPCell(phrase);
        cell.setUseAscender(true);

        int wspace = 0;
        this.oTemp = elem.attribute("WSPACE");
        if (this.oTemp != null) {
            this.sTemp = this.oTemp.getText();
            if (this.sTemp != null && this.sTemp != "") {
                wspace = Integer.parseInt(this.sTemp);
            }
        }
        float left = 0;
        this.oTemp = elem.attribute("LEFT");
        if (this.oTemp != null) {
            this.sTemp = this.oTemp.getText();
            if (this.sTemp != null && this.sTemp != "") {
                left = Float.parseFloat(this.sTemp);
            }
        }
        // VALIGN "1" centers vertically, "0" or empty aligns to the top, and any other value
        // aligns to the bottom. Without the attribute, iText's default alignment stays.
        this.oTemp = elem.attribute("VALIGN");
        if (this.oTemp != null) {
            this.sTemp = this.oTemp.getText();
            if (this.sTemp == null || this.sTemp.equals("")) {
                this.sTemp = "0";
            }
            if (this.sTemp.equals("1")) {
                cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_MIDDLE);
            } else {
                if (this.sTemp.equals("0")) {
                    cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_TOP);
                } else {
                    cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_BOTTOM);
                }
            }
        }
        // HALIGN follows the same scheme: "1" centers, "0" or empty aligns left, and any other
        // value aligns right.
        this.oTemp = elem.attribute("HALIGN");
        if (this.oTemp != null) {
            this.sTemp = this.oTemp.getText();
            if (this.sTemp == null || this.sTemp.equals(""))
                this.sTemp = "0";
            if (this.sTemp.equals("1")) {
                cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_CENTER);
            } else {
                if (this.sTemp.equals("0")) {
                    cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_LEFT);
                } else {
                    cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_RIGHT);
                }
            }
        }

        // BORDER holds four ';'-separated side specs in the order top, right, bottom, left, each
        // "#RRGGBB,style,width". Width codes 0, 1, 2 and 3 map to 1, 3, 5 and 0 points; other
        // codes leave iText's width. "#000000,0,3,0" gives a black side with no event and width 0.
        // Fewer than four sides, or a side without '#', throws.
        this.oTemp = elem.attribute("BORDER");
        if (null != this.oTemp) {
            this.sTemp = this.oTemp.getText();
            if ((this.sTemp != null) & (!this.sTemp.equals(""))) {
                String tboder = this.sTemp.split(";")[0];
                String rboder = this.sTemp.split(";")[1];
                String bboder = this.sTemp.split(";")[2];
                String lboder = this.sTemp.split(";")[3];
                BaseColor tcolor = new BaseColor(Integer.parseInt(tboder.split(",")[0].split("#")[1], 16));
                BaseColor rcolor = new BaseColor(Integer.parseInt(rboder.split(",")[0].split("#")[1], 16));
                BaseColor bcolor = new BaseColor(Integer.parseInt(bboder.split(",")[0].split("#")[1], 16));
                BaseColor lcolor = new BaseColor(Integer.parseInt(lboder.split(",")[0].split("#")[1], 16));
                // wspace sets both the cell's space-character ratio and its extra paragraph space.
                cell.setSpaceCharRatio(wspace);
                cell.setBorderColorTop(tcolor);
                cell.setBorderColorRight(rcolor);
                cell.setBorderColorBottom(bcolor);
                cell.setBorderColorLeft(lcolor);
                cell.setExtraParagraphSpace(wspace);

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

                // UI样式类
                CustomCellRight dottedLineRight = new CustomCellRight();
                CustomCellTOP dottedLineTop = new CustomCellTOP();
                CustomCellLeft dottedLineLeft = new CustomCellLeft();
                CustomCellBottom dottedLineBottom = new CustomCellBottom();


                CustomCellRight dotLine = new CustomCellRight();
                CustomCellRight doubleLine = new CustomCellRight();

                // Style code 2 turns the solid side off and draws it dashed through the matching
                // Custom* event. Codes 1 and 3 attach a CustomCellRight event whatever the side,
                // and 0 adds nothing. The events read sTemp when the table is written at the end
                // of this method, and sTemp still holds this BORDER string then.
                int borderTop = Integer.parseInt((tboder.split(",")[1]));
                if (borderTop != 0) {
                    if (borderTop == 1) {
                        cell.setCellEvent(dotLine);
                    } else if (borderTop == 2) {
                        cell.disableBorderSide(PdfPCell.TOP);//去掉顶部边框
                        cell.setCellEvent(dottedLineTop);
                    } else if (borderTop == 3) {
                        cell.setCellEvent(doubleLine);
                    }
                }

                int borderBottom = Integer.parseInt((bboder.split(",")[1]));
                if (borderBottom != 0) {
                    if (borderBottom == 1) {
                        cell.setCellEvent(dotLine);
                    } else if (borderBottom == 2) {
                        cell.disableBorderSide(PdfPCell.BOTTOM);//去掉底部边框
                        cell.setCellEvent(dottedLineBottom);
                    } else if (borderBottom == 3) {
                        cell.setCellEvent(doubleLine);
                    }
                }

                int borderLeft = Integer.parseInt((lboder.split(",")[1]));
                if (borderLeft != 0) {
                    if (borderLeft == 1) {
                        cell.setCellEvent(dotLine);
                    } else if (borderLeft == 2) {
                        cell.disableBorderSide(PdfPCell.LEFT);//去掉左侧边框
                        cell.setCellEvent(dottedLineLeft);
                    } else if (borderLeft == 3) {
                        cell.setCellEvent(doubleLine);
                    }
                }

                int borderRight = Integer.parseInt((rboder.split(",")[1]));
                if (borderRight != 0) {
                    if (borderRight == 1) {
                        cell.setCellEvent(dotLine);
                    } else if (borderRight == 2) {
                        cell.disableBorderSide(PdfPCell.RIGHT);
                        cell.setCellEvent(dottedLineRight);
                    } else if (borderRight == 3) {
                        cell.setCellEvent(doubleLine);
                    }
                }

            } else {
                // An empty BORDER, like a missing one, gives a borderless cell.
                cell.setSpaceCharRatio(wspace);
                cell.setExtraParagraphSpace(wspace);
                cell.setBorder(0);
            }

        } else {
            // 无BORDER属性时同样无边框
            cell.setSpaceCharRatio(wspace);
            cell.setExtraParagraphSpace(wspace);
            cell.setBorder(0);
        }

        // The element becomes a one-row, one-column table locked to WIDTH with a fixed HEIGHT, so
        // the cell keeps HEIGHT however long the text is.
        PdfPTable table = new PdfPTable(1);
        table.setTotalWidth(width);
        if (width != 0) {
            table.setLockedWidth(true);
        }
        if (cell != null) {
            cell.setFixedHeight(height);
            cell.setUseAscender(true);
        }
        if (cell != null) {
            table.addCell(cell);
        }
        // writeSelectedRows puts the table's top-left corner at (left, pageHeight - top). LEFT 40
        // with a shifted top of 100 on an 842-high page places it at (40, 742).
        if (width != 0)
            table.writeSelectedRows(0, 1, left, this.pageHeight - top, this.pdfWriter.getDirectContent());
    }

    /**
     * Draws the cell's top edge as a dashed line, 5 on and 5 off, on the line canvas. The width
     * comes from the width code of the top side of the BORDER spec held in sTemp at layout time,
     * with the same 0/1/2/3 to 1/3/5/0 mapping as the solid borders. saveState and restoreState
     * keep the dash and width from carrying over to later drawing on the shared canvas.
     */
    class CustomCellTOP implements PdfPCellEvent {

        public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases) {
            // 获取绘图内容
            PdfContentByte cb = canvases[PdfPTable.LINECANVAS];
            // 保存绘图状态
            cb.saveState();
            String tboder = sTemp.split(";")[0];
            int tboderWidth = Integer.parseInt((tboder.split(",")[2]));
            if (tboderWidth == 0) {
                cb.setLineWidth(1.0f);
            } else if (tboderWidth == 1) {
                cb.setLineWidth(3.0f);
            } else if (tboderWidth == 2) {
                cb.setLineWidth(5.0f);
            } else if (tboderWidth == 3) {
                cb.setLineWidth(0.0f);
            }

            cb.setLineDash(new float[]{5, 5}, 0);

            // 绘制顶部边框（水平虚线）
            cb.moveTo(position.getLeft(), position.getTop());
            cb.lineTo(position.getRight(), position.getTop());
            cb.stroke();
            // 恢复绘图状态
            cb.restoreState();
        }
    }

    /**
     * Same dashed drawing along the bottom edge. The width comes from the third, bottom side spec
     * in sTemp.
     */
    class CustomCellBottom implements PdfPCellEvent {

        public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases) {
            // 获取绘图内容
            PdfContentByte cb = canvases[PdfPTable.LINECANVAS];
            // 保存绘图状态
            cb.saveState();
            {
                String bboder = sTemp.split(";")[2];
                int bboderWidth = Integer.parseInt((bboder.split(",")[2]));
                if (bboderWidth == 0) {
                    cb.setLineWidth(1.0f);
                } else if (bboderWidth == 1) {
                    cb.setLineWidth(3.0f);
                } else if (bboderWidth == 2) {
                    cb.setLineWidth(5.0f);
                } else if (bboderWidth == 3) {
                    cb.setLineWidth(0.0f);
                }
				cb.setLineDash(new float[]{5, 5}, 0);
                cb.moveTo(position.getLeft(), position.getBottom());
                cb.lineTo(position.getRight(), position.getBottom());
            }
            cb.stroke();
            // 恢复绘图状态
            cb.restoreState();
        }
    }

    /**
     * Same dashed drawing along the left edge, from bottom to top. The width comes from the
     * fourth, left side spec in sTemp.
     */
    class CustomCellLeft implements PdfPCellEvent {

        public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases) {
            // 获取绘图内容
            PdfContentByte cb = canvases[PdfPTable.LINECANVAS];

            // 保存绘图状态
            cb.saveState();
            String lboder = sTemp.split(";")[3];
            int lboderWidth = Integer.parseInt((lboder.split(",")[2]));
            if (lboderWidth == 0) {
                cb.setLineWidth(1.0f);
            } else if (lboderWidth == 1) {
                cb.setLineWidth(3.0f);
            } else if (lboderWidth == 2) {
                cb.setLineWidth(5.0f);
            } else if (lboderWidth == 3) {
                cb.setLineWidth(0.0f);
            }

            cb.setLineDash(new float[]{5, 5}, 0);

            // 绘制左边框（虚线）
            cb.moveTo(position.getLeft(), position.getBottom());
            cb.lineTo(position.getLeft(), position.getTop());
            cb.stroke();
            // 恢复绘图状态
            cb.restoreState();
        }
    }

    // 自定义边框右侧的点线样式类
    class CustomCellRight implements PdfPCellEvent {

        /**
         * Dashed line along the right edge, from top to bottom. The width code is read from the
         * second, right side spec in sTemp.
         */
        public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases) {
            // 获取绘图内容
            PdfContentByte cb = canvases[PdfPTable.LINECANVAS];
            // 保存绘图状态
            cb.saveState();
            String rboder = sTemp.split(";")[1];
            int rboderWidth = Integer.parseInt((rboder.split(",")[2]));
            if (rboderWidth == 0) {
                cb.setLineWidth(1.0f);
            } else if (rboderWidth == 1) {
                cb.setLineWidth(3.0f);
            } else if (rboderWidth == 2) {
                cb.setLineWidth(5.0f);
            } else if (rboderWidth == 3) {
                cb.setLineWidth(0.0f);
            }

            cb.setLineWidth(1.0f);
            cb.setLineDash(new float[]{5, 5}, 0);

            // 绘制右边框（虚线）
            cb.moveTo(position.getRight(), position.getTop());
            cb.lineTo(position.getRight(), position.getBottom());
            cb.stroke();
            // 恢复绘图状态
            cb.restoreState();
        }
    }

    /**
     * Builds one text cell in the given hex color and adds it to a caller-supplied table, using
     * the same BORDER spec format as addText. It sets horizontal alignment only. Style code 2 adds
     * a dashed event without turning the solid side off. The Custom* events still read the
     * renderer's sTemp, not this border argument, when the table is written.
     */
    public void addCells(PdfPTable table, int top, int height, String text, String border, String colorStr, int wspace,
                         String halign) throws DocumentException, IOException {
        BaseColor color = new BaseColor(Integer.parseInt(colorStr, 16));
        Phrase phrase = getPhrase(text, null, color);
        PdfPCell cell = new PdfPCell(phrase);
        cell.setUseAscender(true);

        if (halign == null || halign.equals(""))
            halign = "0";
        if (halign.equals("1")) {
            cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_CENTER);
        } else {
            if (halign.equals("0")) {
                cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_LEFT);
            } else {
                cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_RIGHT);
            }
        }

        if ((border != null) && (!border.equals(""))) {

            String tboder = border.split(";")[0];
            String rboder = border.split(";")[1];
            String bboder = border.split(";")[2];
            String lboder = border.split(";")[3];
            BaseColor tcolor = new BaseColor(Integer.parseInt(tboder.split(",")[0].split("#")[1], 16));
            BaseColor rcolor = new BaseColor(Integer.parseInt(rboder.split(",")[0].split("#")[1], 16));
            BaseColor bcolor = new BaseColor(Integer.parseInt(bboder.split(",")[0].split("#")[1], 16));
            BaseColor lcolor = new BaseColor(Integer.parseInt(lboder.split(",")[0].split("#")[1], 16));
            cell.setSpaceCharRatio(wspace);
            cell.setBorderColorTop(tcolor);
            cell.setBorderColorRight(rcolor);
            cell.setBorderColorBottom(bcolor);
            cell.setBorderColorLeft(lcolor);
            cell.setExtraParagraphSpace(wspace);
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

            // UI样式类
            CustomCellRight dottedLineRight = new CustomCellRight();
            CustomCellTOP dottedLineTop = new CustomCellTOP();
            CustomCellLeft dottedLineLeft = new CustomCellLeft();
            CustomCellBottom dottedLineBottom = new CustomCellBottom();


            CustomCellRight dotLine = new CustomCellRight();
            CustomCellRight doubleLine = new CustomCellRight();

            int borderTop = Integer.parseInt((tboder.split(",")[1]));
			if (borderTop != 0) {
				if (borderTop == 1) {
					cell.setCellEvent(dotLine);
				} else if (borderTop == 2) {
					cell.setCellEvent(dottedLineTop);
				} else if (borderTop == 3) {
					cell.setCellEvent(doubleLine);
				}
			}

			int borderBottom = Integer.parseInt((bboder.split(",")[1]));
			if (borderBottom != 0) {
				if (borderBottom == 1) {
					cell.setCellEvent(dotLine);
				} else if (borderBottom == 2) {

					cell.setCellEvent(dottedLineBottom);

				} else if (borderBottom == 3) {
					cell.setCellEvent(doubleLine);
				}
			}

			int borderLeft = Integer.parseInt((lboder.split(",")[1]));
			if (borderLeft != 0) {
				if (borderLeft == 1) {
					cell.setCellEvent(dotLine);
				} else if (borderLeft == 2) {
					cell.setCellEvent(dottedLineLeft);
				} else if (borderLeft == 3) {
					cell.setCellEvent(doubleLine);
				}
			}

			int borderRight = Integer.parseInt((rboder.split(",")[1]));
			if (borderRight != 0) {
				if (borderRight == 1) {
					cell.setCellEvent(dotLine);
				} else if (borderRight == 2) {
					cell.setCellEvent(dottedLineRight);
				} else if (borderRight == 3) {
					cell.setCellEvent(doubleLine);
				}
			}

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
	 * Returns true only when the text parses as a JSON object. "{}" passes. "[1]" parses but fails
	 * the ObjectNode cast and returns false, as blank or malformed text does.
	 */
	public static boolean isJsonObject(String content) {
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

    // 添加多选内容
    private void addBox(Element elem, boolean isRadio) throws DocumentException, IOException {
        // Draws a checkbox-style grid from the element's data child. The options in its text,
        // split on ';', fill hc rows of vc equal columns in row-major order, and val decides which
        // cells show a check. Without a data child nothing is drawn.
        int height = 0;
        this.oTemp = elem.attribute("HEIGHT");
        if (this.oTemp != null) {
            this.sTemp = this.oTemp.getText();
            if (this.sTemp != null) {
                height = Integer.parseInt(this.sTemp);
            }
        }
        int width = 0;
        this.oTemp = elem.attribute("WIDTH");
        if (this.oTemp != null) {
            this.sTemp = this.oTemp.getText();
            if (this.sTemp != null) {
                width = Integer.parseInt(this.sTemp);
            }
        }
        int top = 0;
        this.oTemp = elem.attribute("TOP");
        if (this.oTemp != null) {
            this.sTemp = this.oTemp.getText();
            if (this.sTemp != null) {
                // TOP already includes the table shift here; unlike addText, there is no
                // page-break test.
                top = Integer.parseInt(this.sTemp) + this.offsetY;
            }
        }
        int left = 0;
        this.oTemp = elem.attribute("LEFT");
        if (this.oTemp != null) {
            this.sTemp = this.oTemp.getText();
            if (this.sTemp != null) {
                left = Integer.parseInt(this.sTemp);
            }
        }
        String font = "";
        this.oTemp = elem.attribute("FONT");
        if (this.oTemp != null) {
            font = this.oTemp.getText();
        }
        // FONTCOLOR defaults to black and is later parsed as hex for each cell.
        String color = "000000";
        this.oTemp = elem.attribute("FONTCOLOR");
        if (this.oTemp != null) {
            color = this.oTemp.getText();
        }
        int wspace = 0;
        this.oTemp = elem.attribute("WSPACE");
        if (this.oTemp != null) {
            this.sTemp = this.oTemp.getText();
            if (this.sTemp != null && this.sTemp != "") {
                wspace = Integer.parseInt(this.sTemp);
            }
        }
        String bgcolor = "";
        this.oTemp = elem.attribute("BGCOLOR");
        if (this.oTemp != null) {
            bgcolor = this.oTemp.getText();
        }
        int halign = 0;
        this.oTemp = elem.attribute("HALIGN");
        if (this.oTemp != null) {
            this.sTemp = this.oTemp.getText();
            if (this.sTemp != null && this.sTemp != "") {
                halign = Integer.parseInt(this.sTemp);
            }
        }
        int valign = 0;
        this.oTemp = elem.attribute("VALIGN");
        if (this.oTemp != null) {
            this.sTemp = this.oTemp.getText();
            if (this.sTemp != null && this.sTemp != "") {
                valign = Integer.parseInt(this.sTemp);
            }
        }
        int lspace = 0;
        this.oTemp = elem.attribute("LSPACE");
        if (this.oTemp != null) {
            this.sTemp = this.oTemp.getText();
            if (this.sTemp != null && this.sTemp != "") {
                lspace = Integer.parseInt(this.sTemp);
            }
        }
        int mline = 0;
        this.oTemp = elem.attribute("MLINE");
        if (this.oTemp != null) {
            this.sTemp = this.oTemp.getText();
            if (this.sTemp != null && this.sTemp != "") {
                mline = Integer.parseInt(this.sTemp);
            }
        }
		Element dataElement = elem.element("data");
		if (dataElement != null) {
			// 多选时，若值为1，表选择;若值为0，表不选
			// 单选如3，代表第四个被选中
			String type = "0";
			this.oTemp = dataElement.attribute("type");
			if (this.oTemp != null) {
				this.sTemp = this.oTemp.getText();
				if (this.sTemp != null) {
					type = this.sTemp;
				}
			}
			String val = "0";
			this.oTemp = dataElement.attribute("val");
			if (this.oTemp != null) {
				this.sTemp = this.oTemp.getText();
				if (this.sTemp != null) {
					val = this.sTemp;
				}
			}
			// hc and vc default to 1 and divide HEIGHT and WIDTH: WIDTH 300 with vc 3 gives
			// 100-wide columns. A value of 0 makes the integer division throw.
			int hc = 1;
			this.oTemp = dataElement.attribute("hc");
			if (this.oTemp != null) {
				this.sTemp = this.oTemp.getText();
				if (this.sTemp != null) {
					hc = Integer.parseInt(this.sTemp);
				}
			}
			int vc = 1;
			this.oTemp = dataElement.attribute("vc");
			if (this.oTemp != null) {
				this.sTemp = this.oTemp.getText();
				if (this.sTemp != null) {
					vc = Integer.parseInt(this.sTemp);
				}
			}
			String caption = dataElement.getText();
			String text = caption.replaceAll("&nbsp;", " ");
			// 判断选项是否为“编号.名称”或“编号,名称”格式
			Pattern pattern = Pattern.compile("([0-9]+)[.|,]");
			// A single "number." or "number," anywhere in the text switches radio matching from
			// positions to option numbers.
			Boolean juadgeContextType =  pattern.matcher(text).find();
			String[] textArr = text.split(";");
			int currWidth = width / vc;
			int currHeight = height / hc;
			int currRowTop = top;
			String box = "";
			PdfPTable table = new PdfPTable(vc);
			table.setTotalWidth(width);
			float[] widths = new float[vc];
			for (int k = 0; k < vc; k++) {
				widths[k] = currWidth;
			}
			table.setWidths(widths);
			// Default cell border: every side black with style 0 and width code 3, which means
			// width 0, so the grid cells have no visible border.
			String cellBorder = "#000000,0,3,0;#000000,0,3,0;#000000,0,3,0;#000000,0,3,0;";
			for (int i = 0; i < hc; i++) {
				int colLeft = left;
				for (int j = 0; j < vc; j++) {
				if (isRadio) {
					if (type.equals("1")) {
						// Position match: cell index i * vc + j is compared with val, so with vc 2
						// and val "3" the cell in row 1, column 1 is checked. A non-numeric val
						// other than "" or "/" throws.
						if (!val.equals("") && !val.equals("/") && (((i * vc) + j) == Integer.parseInt(val))) {
							box = "√ ";
						} else {
							box = "□ ";
						}
					} else {
						log.info("  =============textArr.length========  " + textArr.length);
						// With numbered options, the cell whose leading number equals val as text
						// gets the filled mark. "1.Yes;2.No" with val "2" marks the second cell;
						// the comparison is textual, so "02" would not match "2".
						if(juadgeContextType && (((i * vc) + j) < textArr.length)) {// 按选项编号匹配选中值
							String index = textArr[(i * vc) + j].toString().split("[.|,]")[0];
							if(!val.equals("") && !val.equals("/") && index.equals(val)){
								box = "● ";
							}else{
								box = "◎ ";
							}
						}else {
							if (!val.equals("") && !val.equals("/") && (((i * vc) + j) == Integer.parseInt(val))) {
								box = "● ";
							} else {
								box = "◎ ";
							}
						}
					}
				} else {
					// val is read as a string of flags by cell index, with '1' meaning checked.
					// With val "101" and three options, cells 0 and 2 get √ and cell 1 gets □. A
					// shorter val leaves the remaining cells unchecked, and "" or "/" leaves every
					// cell unchecked.
					if (val.equals("") || val.equals("/")) {
						box = "□ ";
						} else {
						if ((val.length() - 1) < ((i * vc) + j) || val.charAt((i * vc) + j) != '1') {
							box = "□ ";
						} else {
							box = "√ ";
						}
					}
				}
					// Only indices that have an option get content. The rest of the grid is padded
					// with empty cells so that every row is complete.
					if (((i * vc) + j) < textArr.length) {
						if(isTD){
							if (box.equals("● ") || box.equals("√ ")) {
								addCHeckBoxCells(table, currRowTop, currHeight, box, cellBorder, color,
										wspace, null, font,bgcolor,
										valign + "", lspace,  mline);
							} else {
								addCHeckBoxCells(table, currRowTop, currHeight, "", cellBorder, color,
										wspace, null, font,bgcolor,
										valign + "", lspace,  mline);
							}
						}else{
							// The label is the part after the first '.', ',' or '|' of the option,
							// so "1.Yes" gives "□ Yes". An option with no such separator makes the
							// [1] index throw.
							addCHeckBoxCells(table, currRowTop, currHeight, box + textArr[((i * vc) + j)].toString().split("[.|,]")[1], cellBorder, color,
									wspace, null, font,bgcolor,
									valign + "", lspace,  mline);
							// A checked cell also gets a separate one-cell table holding "□",
							// written right away at colLeft + 2 on the same row. It is drawn
							// before the main grid, so it sits beneath the check mark.
							if(box.equals("√ ")){
								PdfPTable newTable = new PdfPTable(1);
								newTable.setTotalWidth(currWidth);


								addCHeckBoxCells(newTable, currRowTop, currHeight, "□", cellBorder, color,
										wspace, null, font,bgcolor,
										valign + "", lspace,  mline);
								newTable.writeSelectedRows(0,-1,colLeft +2,this.pageHeight - currRowTop,this.pdfWriter.getDirectContent());
							}
						}
						// colLeft advances only for cells that hold an option. It positions the
						// extra square for checked options.
						colLeft += currWidth;
					} else {
						addCHeckBoxCells(table, currRowTop, currHeight, "", cellBorder, color,
								wspace, null, font,bgcolor,
								valign + "", lspace,  mline);
					}
				}
				currRowTop += currHeight;
			}
			// The whole grid is written once, after all its cells are added, at (left, pageHeight
			// - top).
			table.writeSelectedRows(0, -1, left, this.pageHeight - top, this.pdfWriter.getDirectContent());
		}
	}

    // 添加图片和帖拟签名和二维码打印
    private void addImage(Element elem, String text, boolean isSign, String printStr)
            throws DocumentException, IOException, Exception {
        // The image comes from one of three sources, tried in order: a signature through Sign when
        // isSign is set, else the base64 printStr when it is not blank, else the attachment file
        // named by text. A missing attachment returns without drawing. The image is then scaled to
        // HEIGHT and WIDTH, placed with the same shift and paging rule as addText, and written as
        // a one-cell table with the BORDER widths and colors but no dashed events.
        Image img = null;
        if (isSign) {
            String baseStr = Sign.getBase64Imge(text, "sign\\");
            img = Image.getInstance(Png.decoder(baseStr));
        } else {
            if (!StringUtils.isBlank(printStr)) {
                img = Image.getInstance(Png.decoder(printStr));
            } else {
                File fi = PrintImpl.getAffixFile(this.swapData, text);
                if (fi == null) {
                    return;
                }
                img = Image.getInstance(fi.getAbsolutePath());
            }
        }
        int height = 0;
        this.oTemp = elem.attribute("HEIGHT");
        if (this.oTemp != null) {
            this.sTemp = this.oTemp.getText();
            if (this.sTemp != null) {
                height = Integer.parseInt(this.sTemp);
            }
        }

        int top = 0;
        this.oTemp = elem.attribute("TOP");
        if (this.oTemp != null) {
            this.sTemp = this.oTemp.getText();
            if (this.sTemp != null) {
                top = Integer.parseInt(this.sTemp);
            }
        }

        // Same paging rule as addText. Once the shift is positive, an image ending below pagebtn
        // starts a new page at pagetop and makes offsetY negative for the rest of that page.
        if (this.offsetY > 0) {
            if ((top + this.offsetY + height) > this.pagebtn) {
                Rectangle pageSize = new Rectangle(this.pageWidth, this.pageHeight);
                this.pdfDocument.setPageSize(pageSize);
                this.pdfDocument.newPage();
                this.offsetY = this.pagetop - top;
                top = this.pagetop;
                // 自动分页
            } else {
                top += this.offsetY;
            }
        } else {
            top += this.offsetY;
        }
        float left = 0;
        this.oTemp = elem.attribute("LEFT");
        if (this.oTemp != null) {
            this.sTemp = this.oTemp.getText();
            if (this.sTemp != null) {
                left = Float.parseFloat(this.sTemp);
            }
        }
        int width = 0;
        this.oTemp = elem.attribute("WIDTH");
        if (this.oTemp != null) {
            this.sTemp = this.oTemp.getText();
            if (this.sTemp != null) {
                width = Integer.parseInt(this.sTemp);
            }
        }
        // Scaling takes the box size exactly and ignores the image's aspect ratio: a 400x200 image
        // in WIDTH 100 and HEIGHT 100 comes out square.
        img.scaleAbsoluteHeight(height);
        img.scaleAbsoluteWidth(width);
        img.setAbsolutePosition(left, top);

        PdfPCell cell = new PdfPCell(img);
        cell.setUseAscender(true);

        PdfPTable table = new PdfPTable(1);
        // The table is sized to the scaled image, so the cell's width and fixed height match WIDTH
        // and HEIGHT.
        table.setTotalWidth(img.getScaledWidth());
        if (img.getScaledWidth() != 0)
            table.setLockedWidth(true);
        if (cell != null) {
            cell.setFixedHeight(img.getScaledHeight());
            cell.setUseAscender(true);
        }
        int wspace = 0;
        this.oTemp = elem.attribute("WSPACE");
        if (this.oTemp != null) {
            this.sTemp = this.oTemp.getText();
            if (this.sTemp != null && this.sTemp != "") {
                wspace = Integer.parseInt(this.sTemp);
            }
        }
        this.oTemp = elem.attribute("BORDER");

        if (null != this.oTemp) {

            this.sTemp = this.oTemp.getText();
            // Same BORDER format and width mapping as addText, but style codes are not read here,
            // so image cells get solid borders only.
            if ((this.sTemp != null) & (!this.sTemp.equals(""))) {
                String tboder = this.sTemp.split(";")[0];
                String rboder = this.sTemp.split(";")[1];
                String bboder = this.sTemp.split(";")[2];
                String lboder = this.sTemp.split(";")[3];
                BaseColor tcolor = new BaseColor(Integer.parseInt(tboder.split(",")[0].split("#")[1], 16));
                BaseColor rcolor = new BaseColor(Integer.parseInt(rboder.split(",")[0].split("#")[1], 16));
                BaseColor bcolor = new BaseColor(Integer.parseInt(bboder.split(",")[0].split("#")[1], 16));
                BaseColor lcolor = new BaseColor(Integer.parseInt(lboder.split(",")[0].split("#")[1], 16));
                cell.setSpaceCharRatio(wspace);
                cell.setBorderColorTop(tcolor);
                cell.setBorderColorRight(rcolor);
                cell.setBorderColorBottom(bcolor);
                cell.setBorderColorLeft(lcolor);
                cell.setExtraParagraphSpace(wspace);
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
                cell.setSpaceCharRatio(wspace);
                cell.setExtraParagraphSpace(wspace);
                cell.setBorder(0);
            }

        }
        else
        {
            // 无BORDER属性时同样无边框
            cell.setSpaceCharRatio(wspace);
            cell.setExtraParagraphSpace(wspace);
            cell.setBorder(0);
        }

        if (cell != null) {
            table.addCell(cell);
        }
        // A missing or 0 WIDTH leaves the image undrawn, as in addText.
        if (width != 0)
            table.writeSelectedRows(0, 1, left, this.pageHeight - top, this.pdfWriter.getDirectContent());
    }

    // 获得文字(中文抽取字库)
    private static Phrase getPhrase(String text, String font, BaseColor color)
            throws DocumentException, IOException {
        // Builds the phrase for the text in the given font spec and color. If any character falls
        // in the band tested below, each character becomes its own chunk with a font chosen per
        // character, passing true to PdfFont.getFont for band characters, so mixed text switches
        // fonts mid-string. Otherwise one font serves the whole text and each "<br/>" becomes a
        // line break.
        Phrase phrase = new Phrase();
        char[] myBuffer = text.toCharArray();
        boolean bIsExp = false;
        for (int i = 0; i < myBuffer.length; ++i) { // 判断类型
            // Casting a char to short makes code units from 0x8000 up negative. 'A' (65) stays
            // positive and never matches, while 0xC000 becomes -16384 and falls inside the band.
            final short character = (short) myBuffer[i];
            if (character > -20000 && character < -7500) {
                bIsExp = true;
                break;
            }
        }
        if (bIsExp) {
            for (int i = 0; i < myBuffer.length; ++i) {
                // 逐字判断类型并分别取字体
                bIsExp = false;
                final short character = (short) myBuffer[i];
                if (character > -20000 && character < -7500) {
                    bIsExp = true;
                }
                Font tfont = PdfFont.getFont(font, bIsExp);
                tfont.setColor(color);

                final Phrase characterPhrase = new Phrase(String.valueOf(myBuffer[i]), tfont);
                phrase.add(characterPhrase);
            }
        } else {
            Font tfont = PdfFont.getFont(font, false);
            tfont.setColor(color);
            String newText = "";
            // Every part gets a trailing newline, so "a<br/>b" becomes a, newline, b, newline.
            // This conversion happens only on the single-font path.
            if (text.contains("<br/>")) {
                String[] split = text.split("<br/>");
                for (int i = 0; i < split.length; i++) {
                    newText = newText + split[i] + "\n";
                }
                text = newText;
            }
            phrase = new Phrase(text, tfont);
        }
        return phrase;
    }

    // 添加单选内容
    private void addRadioBox(Element elem, boolean isRadio) throws DocumentException, IOException {
        // Draws a radio option set. Every option listed in the data child's text is joined into
        // one line, each marked filled when its leading number equals val numerically, and that
        // line goes into every cell of an hc by vc grid. BORDER, when present, replaces the
        // default borderless spec for each cell. With data type "1" the line stays empty, and
        // without a data child nothing is drawn.
        int height = 0;
        this.oTemp = elem.attribute("HEIGHT");
        if (this.oTemp != null) {
            this.sTemp = this.oTemp.getText();
            if (this.sTemp != null) {
                height = Integer.parseInt(this.sTemp);
            }
        }
        int width = 0;
        this.oTemp = elem.attribute("WIDTH");
        if (this.oTemp != null) {
            this.sTemp = this.oTemp.getText();
            if (this.sTemp != null) {
                width = Integer.parseInt(this.sTemp);
            }
        }
        int top = 0;
        this.oTemp = elem.attribute("TOP");
        if (this.oTemp != null) {
            this.sTemp = this.oTemp.getText();
            if (this.sTemp != null) {
                top = Integer.parseInt(this.sTemp) + this.offsetY;
            }
        }
        int left = 0;
        this.oTemp = elem.attribute("LEFT");
        if (this.oTemp != null) {
            this.sTemp = this.oTemp.getText();
            if (this.sTemp != null) {
                left = Integer.parseInt(this.sTemp);
            }
        }
        String font = "";
        this.oTemp = elem.attribute("FONT");
        if (this.oTemp != null) {
            font = this.oTemp.getText();
        }
        String color = "000000";
        this.oTemp = elem.attribute("FONTCOLOR");
        if (this.oTemp != null) {
            color = this.oTemp.getText();
        }
        int wspace = 0;
        this.oTemp = elem.attribute("WSPACE");
        if (this.oTemp != null) {
            this.sTemp = this.oTemp.getText();
            if (this.sTemp != null && this.sTemp != "") {
                wspace = Integer.parseInt(this.sTemp);
            }
        }

		// The default spec is every side black with width code 3, meaning width 0. A BORDER
		// attribute replaces the whole spec and must then have four sides.
		String cellBorder = "#000000,0,3,0;#000000,0,3,0;#000000,0,3,0;#000000,0,3,0;";
		this.oTemp = elem.attribute("BORDER");
		if (this.oTemp != null) {
			cellBorder = this.oTemp.getText();
		}

        String bgcolor = "";
        this.oTemp = elem.attribute("BGCOLOR");
        if (this.oTemp != null) {
            bgcolor = this.oTemp.getText();
        }

        int halign = 0;
        this.oTemp = elem.attribute("HALIGN");
        if (this.oTemp != null) {
            this.sTemp = this.oTemp.getText();
            if (this.sTemp != null && this.sTemp != "") {
                halign = Integer.parseInt(this.sTemp);
            }
        }

        int valign = 0;
        this.oTemp = elem.attribute("VALIGN");
        if (this.oTemp != null) {
            this.sTemp = this.oTemp.getText();
            if (this.sTemp != null && this.sTemp != "") {
                valign = Integer.parseInt(this.sTemp);
            }
        }
        int lspace = 0;
        this.oTemp = elem.attribute("LSPACE");
        if (this.oTemp != null) {
            this.sTemp = this.oTemp.getText();
            if (this.sTemp != null && this.sTemp != "") {
                lspace = Integer.parseInt(this.sTemp);
            }
        }
        int mline = 0;
        this.oTemp = elem.attribute("MLINE");
        if (this.oTemp != null) {
            this.sTemp = this.oTemp.getText();
            if (this.sTemp != null && this.sTemp != "") {
                mline = Integer.parseInt(this.sTemp);
            }
        }
        Element dataElement = elem.element("data");
        if (dataElement != null) {
            // 多选时，若值为1，表选择;若值为0，表不选
            // 单选如3，代表第四个被选中
            String type = "0";
            this.oTemp = dataElement.attribute("type");
            if (this.oTemp != null) {
                this.sTemp = this.oTemp.getText();
				if (this.sTemp != null) {
					type = this.sTemp;
				}
            }
            String val = "0";
            this.oTemp = dataElement.attribute("val");
            if (this.oTemp != null) {
                this.sTemp = this.oTemp.getText();
                if (this.sTemp != null) {
                    val = this.sTemp;
                }
            }
            int hc = 1;
            this.oTemp = dataElement.attribute("hc");
            if (this.oTemp != null) {
                this.sTemp = this.oTemp.getText();
                if (this.sTemp != null) {
                    hc = Integer.parseInt(this.sTemp);
                }
            }
            int vc = 1;
            this.oTemp = dataElement.attribute("vc");
            if (this.oTemp != null) {
                this.sTemp = this.oTemp.getText();
                if (this.sTemp != null) {
                    vc = Integer.parseInt(this.sTemp);
                }
            }
            String caption = dataElement.getText();
            String text = caption.replaceAll("&nbsp;", " ");
			Pattern pattern = Pattern.compile("([0-9]+)[.|,]");
			Boolean juadgeContextType =  pattern.matcher(text).find();

			String[] textArr = text.split(";");
			int currWidth = width / vc;
			int currHeight = height / hc;
			int currRowTop = top;
			String box = "";

			// The grid has vc equal columns of width / vc; WIDTH 300 with vc 2 gives two 150-wide
			// columns.
			PdfPTable table = new PdfPTable(vc);
			table.setTotalWidth(width);

			float[] widths = new float[vc];
			for (int k = 0; k < vc; k++) {
				widths[k] = currWidth;
			}
			table.setWidths(widths);
			for (int i = 0; i < hc; i++) {
				int colLeft = left;
				for (int j = 0; j < vc; j++) {
				if (isRadio) {
					if (type.equals("1")) {
					} else {
						log.info("  =============textArr.length========  " + textArr.length);

							box = "";
							// "1.Yes;2.No" with val "2" builds "◎ Yes ● No ". The comparison is
							// numeric, so val "02" also selects option 2, while a non-numeric
							// option number or val throws. "" or "/" leaves every option hollow.
							for(int m = 0;m < textArr.length;m++) {
								String value = textArr[m].split("[.|,]")[0];
								String name = textArr[m].split("[.|,]")[1];
								if (!val.equals("") && !val.equals("/") && (Integer.parseInt(value) == Integer.parseInt(val))) {
									box += "● " +name + " ";
								} else {
									box += "◎ " + name + " ";
								}
							}
					}
				}
					// Both branches add the same line, so each cell of the grid repeats the whole
					// option list.
					if (((i * vc) + j) < textArr.length) {
						log.info("i == " + i + " vc == " + vc + "  j===  " + j + "   box===  " + box);
						addRadioCells(table, currRowTop, currHeight, box, cellBorder, color,
								wspace, halign + "", font,bgcolor,
								valign + "", lspace,  mline);
						colLeft += currWidth;
					} else {
						addRadioCells(table, currRowTop, currHeight, box, cellBorder, color,
								wspace, halign + "", font,bgcolor,
								valign + "", lspace,  mline);
					}
				}
				currRowTop += currHeight;
        	}
			// The Custom* events read sTemp while writeSelectedRows lays out the cells, so it is
			// set to this grid's border spec just before the write.
			this.sTemp = cellBorder;
			table.writeSelectedRows(0, -1, left, this.pageHeight - top, this.pdfWriter.getDirectContent());
		}

	}

    // 封装单选元素
    public void addRadioCells(PdfPTable table,
							  int top,
							  int height,
							  String text,
							  String border,
							  String colorStr,
							  int wspace,
							  String halign,
							  String font,
							  String bgcolor,
							  String valign,
							  int lspace,
							  int mline) throws DocumentException, IOException {

		// Builds one option cell for the table. The phrase uses the given font spec and hex color,
		// with lspace set as the leading and then mline as the multiplied leading. Alignment comes
		// from valign and halign: "1" means middle or center, "0" top or left, and anything else
		// bottom or right. Borders and dashed events come from the border spec, and the cell takes
		// the given fixed height.
		BaseColor color = new BaseColor(Integer.parseInt(colorStr, 16));
		Phrase phrase = getPhrase(text, font, color);
		phrase.setLeading(lspace);
		phrase.setMultipliedLeading(mline);

		PdfPCell cell = new PdfPCell(phrase);
		cell.setUseAscender(true);
		if (valign.equals("1")) {
			cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_MIDDLE);
		}else if (valign.equals("0")) {
			cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_TOP);
		}else {
			cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_BOTTOM);
		}
		if (halign == null || halign.equals(""))
			halign = "0";
		if (halign.equals("1")) {
			cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_CENTER);
		}else {
			if (halign.equals("0")) {
				cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_LEFT);
			}else {
				cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_RIGHT);
			}
		}

		// With a null or empty border the cell keeps iText's default border, unlike addText, which
		// removes it.
		if ((border != null) && (!border.equals(""))) {
			String tboder = border.split(";")[0];
			String rboder = border.split(";")[1];
			String bboder = border.split(";")[2];
			String lboder = border.split(";")[3];
			BaseColor tcolor = new BaseColor(Integer.parseInt(tboder.split(",")[0].split("#")[1], 16));
			BaseColor rcolor = new BaseColor(Integer.parseInt(rboder.split(",")[0].split("#")[1], 16));
			BaseColor bcolor = new BaseColor(Integer.parseInt(bboder.split(",")[0].split("#")[1], 16));
			BaseColor lcolor = new BaseColor(Integer.parseInt(lboder.split(",")[0].split("#")[1], 16));
			cell.setSpaceCharRatio(wspace);
			cell.setBorderColorTop(tcolor);
			cell.setBorderColorRight(rcolor);
			cell.setBorderColorBottom(bcolor);
			cell.setBorderColorLeft(lcolor);
			cell.setExtraParagraphSpace(wspace);
			if (Integer.parseInt(tboder.split(",")[2]) == 0) {
				cell.setBorderWidthTop(1);
			}else if (Integer.parseInt(tboder.split(",")[2]) == 1) {
				cell.setBorderWidthTop(3);
		}else if (Integer.parseInt(tboder.split(",")[2]) == 2) {
			cell.setBorderWidthTop(5);
		}else if (Integer.parseInt(tboder.split(",")[2]) == 3) {
				cell.setBorderWidthTop(0);
		}
			if (Integer.parseInt(rboder.split(",")[2]) == 0) {
				cell.setBorderWidthRight(1);
			}else if (Integer.parseInt(rboder.split(",")[2]) == 1) {
				cell.setBorderWidthRight(3);
		}else if (Integer.parseInt(rboder.split(",")[2]) == 2) {
			cell.setBorderWidthRight(5);
		}else if (Integer.parseInt(rboder.split(",")[2]) == 3) {
				cell.setBorderWidthRight(0);
		}
			if (Integer.parseInt(bboder.split(",")[2]) == 0) {
				cell.setBorderWidthBottom(1);
			}else if (Integer.parseInt(bboder.split(",")[2]) == 1) {
				cell.setBorderWidthBottom(3);

			}else if (Integer.parseInt(bboder.split(",")[2]) == 2) {
			cell.setBorderWidthBottom(5);
		}else if (Integer.parseInt(bboder.split(",")[2]) == 3) {
				cell.setBorderWidthBottom(0);
		}
			if (Integer.parseInt(lboder.split(",")[2]) == 0) {
				cell.setBorderWidthLeft(1);
			}else if (Integer.parseInt(lboder.split(",")[2]) == 1) {
				cell.setBorderWidthLeft(3);
			}else if (Integer.parseInt(lboder.split(",")[2]) == 2) {
			cell.setBorderWidthLeft(5);
		}else if (Integer.parseInt(lboder.split(",")[2]) == 3) {
				cell.setBorderWidthLeft(0);
			}
		// UI样式类
		CustomCellRight dottedLineRight = new CustomCellRight();
		CustomCellTOP dottedLineTop = new CustomCellTOP();
		CustomCellLeft dottedLineLeft = new CustomCellLeft();
		CustomCellBottom dottedLineBottom = new CustomCellBottom();


		CustomCellRight dotLine = new CustomCellRight();
		CustomCellRight doubleLine = new CustomCellRight();

		// Style code 2 attaches the side's dashed event without turning the solid side off; codes
		// 1 and 3 attach a CustomCellRight event. All of them read sTemp at layout time.
		int borderTop = Integer.parseInt((tboder.split(",")[1]));
			if (borderTop != 0) {
				if (borderTop == 1) {
					cell.setCellEvent(dotLine);
				} else if (borderTop == 2) {
					cell.setCellEvent(dottedLineTop);
				} else if (borderTop == 3) {
					cell.setCellEvent(doubleLine);
				}
			}

		int borderBottom = Integer.parseInt((bboder.split(",")[1]));
			if (borderBottom != 0) {
				if (borderBottom == 1) {
					cell.setCellEvent(dotLine);
				} else if (borderBottom == 2) {

					cell.setCellEvent(dottedLineBottom);

				} else if (borderBottom == 3) {
					cell.setCellEvent(doubleLine);
				}
			}

		int borderLeft = Integer.parseInt((lboder.split(",")[1]));
			if (borderLeft != 0) {
				if (borderLeft == 1) {
					cell.setCellEvent(dotLine);
				} else if (borderLeft == 2) {
					cell.setCellEvent(dottedLineLeft);
				} else if (borderLeft == 3) {
					cell.setCellEvent(doubleLine);
				}
			}

		int borderRight = Integer.parseInt((rboder.split(",")[1]));
			if (borderRight != 0) {
				if (borderRight == 1) {
					cell.setCellEvent(dotLine);
				} else if (borderRight == 2) {
					cell.setCellEvent(dottedLineRight);
				} else if (borderRight == 3) {
					cell.setCellEvent(doubleLine);
				}
			}

	}
		// The fixed height is the grid row height the caller computed: HEIGHT 60 with hc 3 gives
		// 20 per cell.
		if (cell != null) {
			cell.setFixedHeight(height);
			cell.setUseAscender(true);
		}
		if (cell != null) {
			table.addCell(cell);
		}
	}

    // 封装多选元素
    public void addCHeckBoxCells(PdfPTable table,
								 int top,
								 int height,
								 String text,
								 String border,
								 String colorStr,
								 int wspace,
								 String halign,
								 String font,
								 String bgcolor,
								 String valign,
								 int lspace,
								 int mline) throws DocumentException, IOException {

		// Builds cells the same way as addRadioCells. addBox uses it for option cells, padding
		// cells and the overlay square, and passes halign as null, which falls back to left
		// alignment.
		BaseColor color = new BaseColor(Integer.parseInt(colorStr, 16));
		Phrase phrase = getPhrase(text, font, color);
		phrase.setLeading(lspace);
		phrase.setMultipliedLeading(mline);

		PdfPCell cell = new PdfPCell(phrase);
		cell.setUseAscender(true);
		if (valign.equals("1")) {
			cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_MIDDLE);
		}else if (valign.equals("0")) {
			cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_TOP);
		}else {
			cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_BOTTOM);
		}
		if (halign == null || halign.equals(""))
			halign = "0";
		if (halign.equals("1")) {
			cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_CENTER);
		}else {
			if (halign.equals("0")) {
				cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_LEFT);
			}else {
				cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_RIGHT);
			}
		}

		// The default spec from addBox gives width 0 on every side with no events, so checkbox
		// cells draw no visible border.
		if ((border != null) && (!border.equals(""))) {

			String tboder = border.split(";")[0];
			String rboder = border.split(";")[1];
			String bboder = border.split(";")[2];
			String lboder = border.split(";")[3];
			BaseColor tcolor = new BaseColor(Integer.parseInt(tboder.split(",")[0].split("#")[1], 16));
			BaseColor rcolor = new BaseColor(Integer.parseInt(rboder.split(",")[0].split("#")[1], 16));
			BaseColor bcolor = new BaseColor(Integer.parseInt(bboder.split(",")[0].split("#")[1], 16));
			BaseColor lcolor = new BaseColor(Integer.parseInt(lboder.split(",")[0].split("#")[1], 16));
			cell.setSpaceCharRatio(wspace);
			cell.setBorderColorTop(tcolor);
			cell.setBorderColorRight(rcolor);
			cell.setBorderColorBottom(bcolor);
			cell.setBorderColorLeft(lcolor);
			cell.setExtraParagraphSpace(wspace);
			if (Integer.parseInt(tboder.split(",")[2]) == 0) {
				cell.setBorderWidthTop(1);
			}else if (Integer.parseInt(tboder.split(",")[2]) == 1) {
				cell.setBorderWidthTop(3);
			}else if (Integer.parseInt(tboder.split(",")[2]) == 2) {
				cell.setBorderWidthTop(5);
			}else if (Integer.parseInt(tboder.split(",")[2]) == 3) {
				cell.setBorderWidthTop(0);
			}

			if (Integer.parseInt(rboder.split(",")[2]) == 0) {
				cell.setBorderWidthRight(1);
			}else if (Integer.parseInt(rboder.split(",")[2]) == 1) {
				cell.setBorderWidthRight(3);
			}else if (Integer.parseInt(rboder.split(",")[2]) == 2) {
				cell.setBorderWidthRight(5);
			}else if (Integer.parseInt(rboder.split(",")[2]) == 3) {
				cell.setBorderWidthRight(0);
			}
			if (Integer.parseInt(bboder.split(",")[2]) == 0) {
				cell.setBorderWidthBottom(1);
			}else if (Integer.parseInt(bboder.split(",")[2]) == 1) {
				cell.setBorderWidthBottom(3);
			}else if (Integer.parseInt(bboder.split(",")[2]) == 2) {
				cell.setBorderWidthBottom(5);
			}else if (Integer.parseInt(bboder.split(",")[2]) == 3) {
				cell.setBorderWidthBottom(0);
			}

			if (Integer.parseInt(lboder.split(",")[2]) == 0) {
				cell.setBorderWidthLeft(1);
			}else if (Integer.parseInt(lboder.split(",")[2]) == 1) {
				cell.setBorderWidthLeft(3);
			}else if (Integer.parseInt(lboder.split(",")[2]) == 2) {
				cell.setBorderWidthLeft(5);
			}else if (Integer.parseInt(lboder.split(",")[2]) == 3) {
				cell.setBorderWidthLeft(0);
			}
		// UI样式类
		CustomCellRight dottedLineRight = new CustomCellRight();
		CustomCellTOP dottedLineTop = new CustomCellTOP();
		CustomCellLeft dottedLineLeft = new CustomCellLeft();
		CustomCellBottom dottedLineBottom = new CustomCellBottom();


		CustomCellRight dotLine = new CustomCellRight();
		CustomCellRight doubleLine = new CustomCellRight();

		int borderTop = Integer.parseInt((tboder.split(",")[1]));
			if (borderTop != 0) {
				if (borderTop == 1) {
					cell.setCellEvent(dotLine);
				} else if (borderTop == 2) {
					cell.setCellEvent(dottedLineTop);
				} else if (borderTop == 3) {
					cell.setCellEvent(doubleLine);
				}
			}

		int borderBottom = Integer.parseInt((bboder.split(",")[1]));
			if (borderBottom != 0) {
				if (borderBottom == 1) {
					cell.setCellEvent(dotLine);
				} else if (borderBottom == 2) {

					cell.setCellEvent(dottedLineBottom);

				} else if (borderBottom == 3) {
					cell.setCellEvent(doubleLine);
				}
			}

		int borderLeft = Integer.parseInt((lboder.split(",")[1]));
			if (borderLeft != 0) {
				if (borderLeft == 1) {
					cell.setCellEvent(dotLine);
				} else if (borderLeft == 2) {
					cell.setCellEvent(dottedLineLeft);
				} else if (borderLeft == 3) {
					cell.setCellEvent(doubleLine);
				}
			}

		int borderRight = Integer.parseInt((rboder.split(",")[1]));
			if (borderRight != 0) {
				if (borderRight == 1) {
					cell.setCellEvent(dotLine);
				} else if (borderRight == 2) {
					cell.setCellEvent(dottedLineRight);
				} else if (borderRight == 3) {
					cell.setCellEvent(doubleLine);
				}
			}

	}
		// Every checkbox cell, including padding, gets the row height so the grid rows stay even.
		if (cell != null) {
			cell.setFixedHeight(height);
			cell.setUseAscender(true);
		}
		if (cell != null) {
			table.addCell(cell);
		}
	}
}
