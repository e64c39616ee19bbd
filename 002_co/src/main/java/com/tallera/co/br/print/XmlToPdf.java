/*
 * Renders an XML print template, carried as the response bytes of a SwapData, into a PDF held in
 * memory. toPdf parses the XML with external entities turned off and treats each child of the root
 * as one page for addPage. addPage sizes the page, works out its top and bottom print bounds,
 * finds the elements that share a table control's TOP and HEIGHT, and passes every element to
 * addCell. addCell picks addImage, addBox or addText by the TYPE attribute, and each of these
 * places an iText table at absolute coordinates on the writer's direct content. The methods pass
 * state through instance fields (oTemp, sTemp, offsetY, pagetop, pagebtn, the page size and the
 * print flags), so calls on one instance must run one at a time and in this order.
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
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.tallera.co.br.file.converter.Png;
import com.tallera.co.br.file.qr.CodeUtils;
import com.tallera.co.br.intf.cobrLogs;
import com.tallera.co.br.tool.DateUtils;
import com.tallera.co.br.tool.StringUtils;
import com.tallera.co.core.intf.SwapData;
import com.tallera.co.print.utils.HexColorToRGB;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Template coordinates run top-down from the page's upper edge; every drawing method turns them
 * into PDF coordinates as pageHeight - top just before writing.
 */
public class XmlToPdf {

    /**
     * Print top bound, used as the new top of an element moved onto a fresh page. addPage does not
     * reset it, so a value set on one page stays for later pages unless their TOP attribute or
     * first element overrides it.
     */
    int pagetop = 0;
    /**
     * Print bottom bound: addText and addImage start a new page when a shifted element's top +
     * offsetY + height exceeds it. Like pagetop, addPage only resets it through the page's BOTTOM
     * attribute or its last element.
     */
    int pagebtn = 0;
    private int offsetX = 0;
    /**
     * Vertical shift added to each element's TOP before drawing. It is set back to 0 at the end of
     * each page, and becomes pagetop - top after a page break.
     */
    int offsetY = 0;
    /**
     * Page size in points, taken from the page's HEIGHT and WIDTH. pageHeight is also the
     * reference for flipping Y.
     */
    int pageHeight = 0;
    int pageWidth = 0;
    /**
     * These page flags record whether the page printed an attachment or code image (affix) or any
     * other control (other). addPage reads them to decide whether the page keeps its watermark
     * entry.
     */
    private boolean Printdata_affix = false;
    private boolean Printdata_other = false;
    /**
     * Scratch attribute and text shared by every method. Each attribute lookup overwrites them, so
     * a value must be used or copied before the next lookup. addCell, for example, computes
     * isRadio before sTemp is reused for FONT.
     */
    private Attribute oTemp = null;
    private String sTemp = null;
    /**
     * Both are created fresh in each toPdf call. The writer must be attached before addPage opens
     * the document.
     */
    Document pdfDocument;
    PdfWriter pdfWriter;
    /**
     * When true, addBox prints only the mark of selected options and leaves out option labels and
     * unselected marks.
     */
    private boolean isTD = false;

    public void setTD(boolean isTD) {
        this.isTD = isTD;
    }

    /**
     * One entry per page that has a WATER attribute, in page order. An entry is removed again when
     * its page printed nothing. toPdf clears the list at the start, so after a call it describes
     * only that call's pages.
     */
    public List<String> waterMark = new ArrayList<String>();

    /**
     * Per page, maps a type-8 element's ID to the other elements that have exactly its TOP and
     * HEIGHT. It is cleared and rebuilt in each addPage.
     */
    Map<String, Object> tmap = new HashMap<String, Object>();
    private List<Element> tlist = null;
    /**
     * IDs of the elements collected into tmap. addCell skips the text step for these IDs, so they
     * are not drawn a second time over their table.
     */
    private List<String> textId = new ArrayList<String>();


	/**
	 * Source of the XML bytes and attachment files, and the place where toPdf reports success or
	 * failure.
	 */
	SwapData swapData;

    /**
     * Always returns the output stream, even after a failure. On success respCode is set to 0; on
     * failure swapData.error(1, message) is called and the stream holds whatever was written. The
     * finally block runs after the return value is chosen, but it closes the document onto the
     * same stream object, so the caller receives the finished bytes.
     */
    public ByteArrayOutputStream toPdf( SwapData swapData)
    {
    	this.swapData = swapData;
        // Clearing here keeps watermark entries from an earlier conversion out of this one.
        waterMark.clear();
        org.dom4j.Document xmldocument = null;
        pdfDocument = new Document();
        ByteArrayOutputStream outputStream=new java.io.ByteArrayOutputStream();
        try
        {
            //加载xml格式的电子票据
            byte[] resp = swapData.getRespByte();
            // The bytes must be UTF-8; "UTF8" is a charset alias Java accepts.
            String response = new String(resp, "UTF8");
            //禁止解析外部实体
            SAXReader reader = new SAXReader();
            // External general and parameter entities and external DTD loading are turned off, so
            // parsing reads no files or URLs named in the XML.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // Escape markers are replaced before parsing, so element text holds a CRLF for "*rn*"
            // and the full-width "；" for "*sn*". The latter is not the ASCII ';' that addBox and
            // type-9 elements split on.
            xmldocument = reader.read(new StringReader(response.replace("*rn*", "\r\n").replace("*sn*", "；")));

            //创建PDF文件流对象
            pdfWriter = PdfWriter.getInstance(pdfDocument, outputStream);

            Element xmlroot = xmldocument.getRootElement();
            //获取一个页面
            List<Element> xmlElement = xmlroot.elements();
            // Only direct children of the root are pages. Their own children are the controls
            // handled by addCell.
            for (Element xmlPage : xmlElement)
            {

                addPage(xmlPage);
            }
            // Reached only when every page was added without an exception escaping addPage.
            swapData.setRespCode(0L);
            return outputStream;
        } catch (Exception e) {
        	// Any parse failure, missing required attribute or bad number in addPage ends up here
        	// and stops the remaining pages.
        	swapData.error(1, e.getMessage());
            e.printStackTrace();
            return outputStream;
        } finally {
            //关闭pdf文档和写入器
            pdfDocument.close();
            if (pdfWriter != null) {
                pdfWriter.close();
            }
        }

    }

    //为文档增加一页
    private void addPage(Element xmlPage)
    {

        // Per-page state is reset before any element is read. pagetop, pagebtn and offsetX are not
        // reset here.
        Printdata_affix = false;
        Printdata_other = false;
        textId.clear();
        tmap.clear();
        //读取页面属性
        String sH = xmlPage.attribute("HEIGHT").getText();
        String sW = xmlPage.attribute("WIDTH").getText();
        pageHeight = Integer.parseInt(sH);
        pageWidth = Integer.parseInt(sW);
        //读取双联时指定的首打印位置
        oTemp = xmlPage.attribute("TOP");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null) {
                pagetop = Integer.parseInt(sTemp);
            }
        }
        //读取双联时指定的底打印位置
        oTemp = xmlPage.attribute("BOTTOM");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null) {
                pagebtn = Integer.parseInt(sTemp);
            }
        }
        //设置页水印
        oTemp = xmlPage.attribute("WATER");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null) {
                waterMark.add(sTemp);
            } else {
                waterMark.add("");
            }
        }

        //创建页面对象
        Rectangle pageSize = new Rectangle(pageWidth, pageHeight);
        pdfDocument.setPageSize(pageSize);
        pdfDocument.newPage();
        List<Element> listElement = xmlPage.elements();
        //本联的打印位置设置为元素中的顶
        if (pagetop == 0 && listElement.size() > 0) {
            oTemp = listElement.get(0).attribute("TOP");
            if (oTemp != null) {
                sTemp = oTemp.getText();
                if (sTemp != null && !sTemp.equals("0")) {
                    pagetop = Integer.parseInt(sTemp);
                }
            }
        }
        //本联的打印位置设置为元素中的底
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
                    pagebtn = pagebtn + Integer.parseInt(sTemp);
                }
            }
        }
        // The document is opened after the first page size is set, so the first page gets this
        // template size.
        pdfDocument.open();

        //找出普通文本元素中的所有表格控件合并的情况
        for (Element element : listElement)
        {
            // Every element needs a TYPE here, and once a type-8 element exists every element also
            // needs ID, TOP and HEIGHT. Otherwise the dereference throws and toPdf stops.
            oTemp = element.attribute("TYPE");
            sTemp = oTemp.getText();
            //当前元素是表格控件时
            if (sTemp.equals("8")) {
                //获得表的id
                String tableId = element.attribute("ID").getText();
                //获得表的元素属性
                int tableTop = Integer.parseInt(element.attribute("TOP").getText());
                // Only exact matches count. For example, a table at TOP 100, HEIGHT 20 collects a
                // text element at TOP 100, HEIGHT 20, but not one at TOP 100, HEIGHT 22.
                int tableHeight = Integer.parseInt(element.attribute("HEIGHT").getText());
                // A fresh list per table, so each tmap entry owns its own list. The table itself
                // is never in its own list.
                tlist = new ArrayList<Element>();
                for (Element ele : listElement) {
                    //排除自身
                    String eId = ele.attribute("ID").getText();
                    if (tableId.equals(eId)) {
                        continue;
                    }
                    int eTop = Integer.parseInt(ele.attribute("TOP").getText());
                    int eHeight = Integer.parseInt(ele.attribute("HEIGHT").getText());
                    //top，height值相同的元素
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
        //处理此页各个元素
        for (Element elem : listElement) {
            //添加控件
            addCell(elem);
        }
        //设置页水印
        if (xmlPage.attribute("WATER") != null
                && (!Printdata_affix && !Printdata_other || listElement.size() == 0)) {
            // && binds tighter than ||, so the entry is dropped when nothing was flagged or when
            // the page has no elements. waterMark then keeps entries only for pages that printed
            // content.
            waterMark.remove(waterMark.size() - 1);
        }
        //偏移量清零
        offsetY = 0;
    }

    //按控件类型添加元素
    private void addCell(Element elem)
    {

        //读取控件类型
        oTemp = elem.attribute("TYPE");
        // An element without TYPE skips the dispatch and goes straight to the text step below.
        if (oTemp != null)
        {
            sTemp = oTemp.getText();
            // Type 8 marks the page as printed and then continues to the text step, so the table
            // element's own text is drawn like any text control.
            if (sTemp.equals("8"))
            {
                Printdata_other = true;
                //读取字体设置
                sTemp = null;
                oTemp = elem.attribute("FONT");
                if (oTemp != null) {
                    sTemp = oTemp.getText();
                }
                PdfFont.getFont(sTemp, false);
                //读取表格高度和对齐方式
                oTemp = elem.attribute("EXTEND");
                // nOffset stays 0 here, so offsetY is unchanged and control falls through to the
                // text step.
                int nOffset = 0;
                oTemp = null;
                offsetY += nOffset;
                if (nOffset != 0) {
                    return;
                }
            }
            else if(sTemp.equals("9"))
            {
                // 读入附件
                String caption = elem.getText();
                // "&nbsp;" entities are turned into spaces before the blank check, so a caption
                // that is only "&nbsp;" counts as blank and draws nothing.
                String text = caption.replaceAll("&nbsp;", " ");
                if (!StringUtils.isBlank(text))
                {
                    //添加图片处理
                    Boolean bool = true;
                    // A caption containing ';' sets isSign. addImage then loads no image and has
                    // none to place, so it throws, and the catch below prints the element text
                    // instead.
                    if (text.indexOf(";") != -1) {
                        bool = true;
                    } else {
                        bool = false;
                    }
                    try {
                        // If the image cannot be loaded or placed, the element falls back to plain
                        // text, and a second failure is only logged.
                        addImage(elem, text,bool,null);
                    } catch (Exception e) {
                    	cobrLogs.error(e.getMessage());
                    	e.printStackTrace();
                        try {
                        	
							addText(elem, "");
						} catch (Exception eImage) {
							
							 cobrLogs.error(eImage.getMessage());
                         	eImage.printStackTrace();
						}
                    }
                }
                // Set from the caption alone, so a page counts as having an attachment even when
                // its image failed and was replaced by text.
                Printdata_affix = Printdata_affix || !StringUtils.isBlank(text);
                // Attachment elements never reach the text step, so their caption is not printed
                // on top of the image.
                return;
            }
			else if (sTemp.equals("5") || sTemp.equals("6"))
			{
                // Types 5 (radio) and 6 (checkbox) both go to addBox and then continue to the text
                // step after the if-chain.
                Printdata_other = true;
                //读取表格高度和对齐方式
                boolean isRadio = true;
                if (sTemp.equals("6")) {
                    isRadio = false;
                }
                sTemp = null;
                oTemp = elem.attribute("FONT");
                if (oTemp != null) {
                    sTemp = oTemp.getText();
                }
                PdfFont.getFont(sTemp, false);
                try {
                    // A failure in addBox, such as a non-numeric radio val, is logged and drawing
                    // continues with the text step.
                    addBox(elem, isRadio);
                } catch (Exception e) {
                	cobrLogs.error(e.getMessage());
                	e.printStackTrace();
                }
            }
            //20 为二维码（qrcode）和pdf417条码
            else if (sTemp.equals("20"))
            {
            	// getStringValue includes the text of child nodes, so the whole element content is
            	// encoded.
            	String customValue = elem.getStringValue();
                // EXTEND chooses the symbol: "qrcode" or "pdf417", compared without regard to
                // case.
                String printStyle = elem.attributeValue("EXTEND");
                //生成条形码
                String path=CodeUtils.getCodeFilePathName();
                	if ("qrcode".equalsIgnoreCase(printStyle)) {
                	    CodeUtils.getGenCodeBase64(customValue,path);
            		} else if ("pdf417".equalsIgnoreCase(printStyle)) {
            				CodeUtils.getCodeBase64(customValue,path);
            		}
                	 String baseStr = CodeUtils.returnBase64(path);
                     try {
                         // An empty file reference with a base64 string makes addImage decode the
                         // generated image rather than look up an attachment.
                         addImage(elem, "", false,baseStr);
                     } catch (Exception e) {
                    	 cobrLogs.error(e.getMessage());
                     	e.printStackTrace();
                         try {
 							addText(elem, "");
 						} catch (Exception eImage) {
 							
 							 cobrLogs.error(eImage.getMessage());
                          	eImage.printStackTrace();
 						}
                     }
                // Assigned rather than OR-ed, so a blank code element clears an attachment flag
                // set earlier on the same page.
                if (customValue == null || "".equals(customValue)) {
                    Printdata_affix = false;
                } else {
                    Printdata_affix = true;
                }
                return;
            }
			
			else if (
			        sTemp.equals("3")
			                || sTemp.equals("4")
			                || sTemp.equals("7")
			                || sTemp.equals("8")
			                || sTemp.equals("12")
			                || sTemp.equals("17")
			                || sTemp.equals("13")) {
                // These types only mark the page as printed; their content is drawn by the text
                // step.
                Printdata_other = true;
            }
        }

        //添加文本
        try {


            // Every element reaching here needs an ID. Without one the lookup throws, the error is
            // logged and nothing is drawn.
            String ctrlId = elem.attribute("ID").getText();
            // Elements that share a table's position are skipped so their text is not drawn over
            // the table.
            if (textId.size() != 0) {
                if (textId.contains(ctrlId)) {
                    return;
                }
            }
            addText(elem, "");
        } catch (Exception e) {
        	cobrLogs.error(e.getMessage());
        	e.printStackTrace();
        }
    }

    //添加文本对象
    void addText(Element elem,String printText) throws DocumentException, IOException {
        //读取控件属性
        int height = 0;
        // Reads geometry, moves to a new page when needed, builds a styled phrase and writes it as
        // a one-cell table. Nothing is drawn when WIDTH is missing, empty or 0.
        oTemp = elem.attribute("HEIGHT");
        if (oTemp != null)
        {
            sTemp = oTemp.getText();
            if (sTemp != null && !sTemp.equals(""))
            {
                height = Integer.parseInt(sTemp);
            }
        }
        int top = 0;
        oTemp = elem.attribute("TOP");
        if (oTemp != null)
        {
            sTemp = oTemp.getText();
            if (sTemp != null && !sTemp.equals(""))
            {
                top = Integer.parseInt(sTemp);
            }
        }

        // A page break is only considered while offsetY is positive, meaning earlier content has
        // pushed elements down.
        if (offsetY > 0) {
            if (top + offsetY + height > pagebtn) 	{
                //分页
                Rectangle pageSize = new Rectangle(pageWidth, pageHeight);
                pdfDocument.setPageSize(pageSize);
                pdfDocument.newPage();
                // The element is rebased so it lands at pagetop, and later elements keep their
                // spacing from it. For example, pagetop 40, top 600, offsetY 50, height 30 and
                // pagebtn 650 give 680 > 650, so a new page starts with offsetY = -560 and top =
                // 40. An element at 620 then lands at 60.
                offsetY = pagetop - top;
                top = pagetop;
            } else {
                top = top + offsetY;
            }
        } else {
            top = top + offsetY;
        }



        String text="";
        // A non-blank printText replaces the element's own text. Every caller here passes "", so
        // the element text is used, with "&nbsp;" turned into spaces.
        if (!StringUtils.isBlank(printText)){
        	text= printText;
        }else{
        	 // Only the element's own text nodes are read here, not text inside child elements.
        	 String caption = elem.getText();
             text = caption.replaceAll("&nbsp;", " ");
             //动态表格数据
             String type = elem.attribute("TYPE").getText();
             if ("4".equals(type)) {
             } else if ("8".equals(type)) {
             }
        }


        //格式化输出
        oTemp = elem.attribute("FORMAT");
        // A non-empty FORMAT is passed with the text to DateUtils.format, and the result replaces
        // the text.
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null && !sTemp.equals("")) {
                text = DateUtils.format(sTemp, text);
            }
        }


        //获取字体颜色属性
        sTemp = "000000";
        oTemp = elem.attribute("FONTCOLOR");
        if (oTemp != null)
        {
            sTemp = oTemp.getText();
        }
        // FONTCOLOR is hex digits ("FF0000" or "#FF0000"), defaulting to "000000"; a value that
        // is not six hex digits gives black.
        BaseColor color = HexColorToRGB.getBaseColor(sTemp);


        //设置字体
        sTemp = null;
        // With no FONT attribute, getPhrase receives a null font name.
        oTemp = elem.attribute("FONT");
        if (oTemp != null) {
            sTemp = oTemp.getText();
        }
        //写入文本对象
        Phrase phrase = getPhrase(text, sTemp, color);
        // LSPACE is the line leading in points and must be an integer string.
        oTemp = elem.attribute("LSPACE");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null && !sTemp.equals("")) {
                phrase.setLeading(Integer.parseInt(sTemp));
            }
        }
        // One cell holds the whole phrase; its size and borders are set below.
        PdfPCell cell = new PdfPCell(phrase);
        cell.setUseAscender(true);

        //读取控件属性
        int wspace = 0;
        // WSPACE feeds both the space/char ratio and the extra paragraph space of the cell, with
        // or without a border.
        oTemp = elem.attribute("WSPACE");
        if (oTemp != null)
        {
            sTemp = oTemp.getText();
            if (sTemp != null && !sTemp.equals(""))
            {
                wspace = Integer.parseInt(sTemp);
            }
        }
        float left = 0;
        // LEFT is the only coordinate parsed as a float, so values like "12.5" are accepted here
        // but not for TOP or WIDTH.
        oTemp = elem.attribute("LEFT");
        if (oTemp != null)
        {
            sTemp = oTemp.getText();
            if (sTemp != null && !sTemp.equals(""))
            {
                left = Float.parseFloat(sTemp);
            }
        }
        int width = 0;
        oTemp = elem.attribute("WIDTH");
        if (oTemp != null)
        {
            sTemp = oTemp.getText();
            if (sTemp != null && !sTemp.equals(""))
            {
                width = Integer.parseInt(sTemp);
            }
        }
        //读取文本对齐方式
        oTemp = elem.attribute("VALIGN");
        // When VALIGN is absent, no vertical alignment is set and the iText cell default stays in
        // effect.
        if (oTemp != null)
        {
            sTemp = oTemp.getText();
            //设置对齐默认值
            if (sTemp == null || sTemp.equals("")) {
                sTemp = "0";
            }
            //1 居中，0 上对齐，其余下对齐
            if (sTemp.equals("1")) {
                cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_MIDDLE);
            } else if (sTemp.equals("0")) {
                cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_TOP);
            } else {
                cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_BOTTOM);
            }
        }
        oTemp = elem.attribute("HALIGN");
        if (oTemp != null)
        {
            sTemp = oTemp.getText();
            //设置对齐默认值
            if (sTemp == null || sTemp.equals("")) {
                sTemp = "0";
            }
            //1 居中，0 左对齐，其余右对齐
            if (sTemp.equals("1")) {
                cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_CENTER);
            } else if (sTemp.equals("0")) {
                cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_LEFT);
            } else {
                cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_RIGHT);
            }
        }

        //读取控件属性
        oTemp = elem.attribute("BORDER");
        // BORDER holds four ';'-separated sides in the order top, right, bottom, left. Each side
        // is "#RRGGBB,_,style": the hex after '#' is the colour and the third field is a style
        // code. Fewer than four sides or fields throws, and addCell logs it without drawing the
        // element.
        if (oTemp != null)
        {
            sTemp = oTemp.getText();
            boolean bool = false;
            bool = (sTemp != null & (!sTemp.equals("")));
            if (bool)
            {
                // For example, "#FF0000,0,1,0;#000000,0,3,0;#000000,0,3,0;#000000,0,3,0" gives a
                // red top border 3 points wide and zero-width right, bottom and left borders.
                String tboder = sTemp.split(";")[0];
                String rboder = sTemp.split(";")[1];
                String bboder = sTemp.split(";")[2];
                String lboder = sTemp.split(";")[3];
                // split("#")[1] needs the '#', so a colour written without it throws.
                BaseColor tcolor = HexColorToRGB.getBaseColor(tboder.split(",")[0].split("#")[1]);
                BaseColor rcolor = HexColorToRGB.getBaseColor(rboder.split(",")[0].split("#")[1]);
                BaseColor bcolor = HexColorToRGB.getBaseColor(bboder.split(",")[0].split("#")[1]);
                BaseColor lcolor = HexColorToRGB.getBaseColor(lboder.split(",")[0].split("#")[1]);
                cell.setSpaceCharRatio(wspace);
                cell.setBorderColorTop(tcolor);
                cell.setBorderColorRight(rcolor);
                cell.setBorderColorBottom(bcolor);
                cell.setBorderColorLeft(lcolor);
                cell.setExtraParagraphSpace(wspace);
                    // Style codes map to widths 0→1, 1→3, 2→5 and 3→0 points. Any other code
                    // leaves that side at the cell's default width.
                    if (Integer.parseInt(tboder.split(",")[2]) == 0) {
                        cell.setBorderWidthTop(1);
                    }else if (Integer.parseInt(tboder.split(",")[2]) == 1)
                    {
                        cell.setBorderWidthTop(3);
                    }else if (Integer.parseInt(tboder.split(",")[2]) == 2)
                    {
                        cell.setBorderWidthTop(5);
                    }else if (Integer.parseInt(tboder.split(",")[2]) == 3)
                    {
                        cell.setBorderWidthTop(0);
                    }

                    if (Integer.parseInt(rboder.split(",")[2]) == 0) {
                        cell.setBorderWidthRight(1);
                    }else if (Integer.parseInt(rboder.split(",")[2]) == 1)
                    {
                        cell.setBorderWidthRight(3);
                    }else if (Integer.parseInt(rboder.split(",")[2]) == 2)
                    {
                        cell.setBorderWidthRight(5);
                    }else if (Integer.parseInt(rboder.split(",")[2]) == 3)
                    {
                        cell.setBorderWidthRight(0);
                    }

                    if (Integer.parseInt(bboder.split(",")[2]) == 0) {
                        cell.setBorderWidthBottom(1);
                    }else if (Integer.parseInt(bboder.split(",")[2]) == 1)
                    {
                        cell.setBorderWidthBottom(3);
                    }else if (Integer.parseInt(bboder.split(",")[2]) == 2)
                    {
                        cell.setBorderWidthBottom(5);
                    }else if (Integer.parseInt(bboder.split(",")[2]) == 3)
                    {
                        cell.setBorderWidthBottom(0);
                    }

                    if (Integer.parseInt(lboder.split(",")[2]) == 0) {
                        cell.setBorderWidthLeft(1);
                    }else if (Integer.parseInt(lboder.split(",")[2]) == 1)
                    {
                        cell.setBorderWidthLeft(3);
                    }else if (Integer.parseInt(lboder.split(",")[2]) == 2)
                    {
                        cell.setBorderWidthLeft(5);
                    }else if (Integer.parseInt(lboder.split(",")[2]) == 3)
                    {
                        cell.setBorderWidthLeft(0);
                    }
                }
            else
            {
                // An empty BORDER draws no border at all, as does a missing one.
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
        // A single-column table is used only as a positioned box for the cell. Its width is locked
        // when non-zero so writeSelectedRows gets the template width.
        PdfPTable table = new PdfPTable(1);
        table.setTotalWidth(width);

        if (width != 0) {
            table.setLockedWidth(true);
        }
        if (cell != null)
        {
            // The cell height is fixed to the template HEIGHT, whatever the length of the text.
            cell.setFixedHeight(height);
            cell.setUseAscender(true);
        }
        if (cell != null) {
            table.addCell(cell);
        }


        if (width != 0) {

            // Writes row 0 with its top-left corner at (left, pageHeight - top), turning top-down
            // template coordinates into PDF coordinates. For example, pageHeight 842 and top 100
            // give y 742.
            table.writeSelectedRows(0, 1, left, pageHeight - top, this.pdfWriter.getDirectContent());
        }
    }

    //向表格添加单元格
    void addCells(PdfPTable table, int top, int height, String text, String border, String colorStr, int wspace, String halign) throws DocumentException, IOException {
        // Builds one cell for a multi-column grid. It reads the same BORDER format as addText and
        // sets horizontal alignment only; the caller writes the table. The text always uses the
        // default font name (null).
        BaseColor color = HexColorToRGB.getBaseColor(colorStr);
        Phrase phrase = getPhrase(text, null, color);
        PdfPCell cell = new PdfPCell(phrase);
        cell.setUseAscender(true);

        //设置对齐默认值
        if (halign == null || halign.equals("")) {
            halign = "0";
        }
        //1 居中，0 左对齐，其余右对齐
        if (halign.equals("1")) {
            cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_CENTER);
        } else if (halign.equals("0")) {
            cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_LEFT);
        } else {
            cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_RIGHT);
        }
        // An empty or null border string leaves the cell with iText's default border.
        if (border != null && !border.equals("")) {
            String tboder = border.split(";")[0];
            String rboder = border.split(";")[1];
            String bboder = border.split(";")[2];
            String lboder = border.split(";")[3];
            BaseColor tcolor = HexColorToRGB.getBaseColor(tboder.split(",")[0].split("#")[1]);
            BaseColor rcolor = HexColorToRGB.getBaseColor(rboder.split(",")[0].split("#")[1]);
            BaseColor bcolor = HexColorToRGB.getBaseColor(bboder.split(",")[0].split("#")[1]);
            BaseColor lcolor = HexColorToRGB.getBaseColor(lboder.split(",")[0].split("#")[1]);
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
     * True only for non-blank text that parses as a JSON object. Arrays and scalars fail the
     * ObjectNode cast, malformed text fails the parse, and both return false.
     */
    static boolean isJsonObject(String content){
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
     * Draws a grid of radio or checkbox options from the element's data child, placed at the
     * element's LEFT and TOP plus offsetY. Unlike addText, it makes no page-break check, and
     * without a data child nothing is drawn.
     */
    private void addBox(Element elem, boolean isRadio) throws DocumentException, IOException
    {
        int height = 0;
        oTemp = elem.attribute("HEIGHT");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null) {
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
        int top = 0;
        oTemp = elem.attribute("TOP");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null) {
                top = Integer.parseInt(sTemp) + offsetY;
            }
        }
        int left = 0;
        oTemp = elem.attribute("LEFT");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null) {
                left = Integer.parseInt(sTemp);
            }
        }
        String color = "000000";
        oTemp = elem.attribute("FONTCOLOR");
        if (oTemp != null) {
            color = oTemp.getText();
        }
        int wspace = 0;
        // Reads the lowercase attribute wspace, not the WSPACE that addText and addImage use.
        oTemp = elem.attribute("wspace");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null && sTemp != "") {
                wspace = Integer.parseInt(sTemp);
            }
        }


        //获取data节点
        Element dataElement = elem.element("data");

        // The data child holds type, val, hc (rows, default 1), vc (columns, default 1) and the
        // option labels as ';'-separated text.
        if (dataElement != null) {
            String type = "0";
            oTemp = dataElement.attribute("type");
            if (oTemp != null) {
                sTemp = oTemp.getText();
                if (sTemp != null) {
                    type = sTemp;
                }
            }
            String val = "0";
            oTemp = dataElement.attribute("val");
            if (oTemp != null) {
                sTemp = oTemp.getText();
                if (sTemp != null) {
                    val = sTemp;
                }
            }

            int hc = 1;
            oTemp = dataElement.attribute("hc");
            if (oTemp != null) {
                sTemp = oTemp.getText();
                if (sTemp != null) {
                    hc = Integer.parseInt(sTemp);
                }
            }

            int vc = 1;
            oTemp = dataElement.attribute("vc");
            if (oTemp != null) {
                sTemp = oTemp.getText();
                if (sTemp != null) {
                    vc = Integer.parseInt(sTemp);
                }
            }

            String caption = dataElement.getText();
            String text = caption.replaceAll("&nbsp;", " ");
            //判断内容是否带有编号前缀
            Pattern pattern = Pattern.compile("([0-9]+)[.|,]");
            // True when any label has a numeric prefix such as "1." or "2,". The character class
            // also matches '|'. One match switches every radio label to prefix matching.
            Boolean juadgeContextType = pattern.matcher(text).find();

            // Options are numbered row by row: cell (i, j) is option i*vc+j. Grid slots beyond the
            // label count become empty cells.
            String[] textArr = text.split(";");
            //计算每个单元格的宽高
            int currWidth = width / vc;
            // Integer division shares the size equally and drops any remainder. For example, width
            // 300 and vc 4 give 75-point columns.
            int currHeight = height / hc;
            int currRowTop = top;
            String box = "";


            // A table with vc columns fills its rows as addCells adds cells, so hc*vc added cells
            // make hc rows.
            PdfPTable table = new PdfPTable(vc);
            table.setTotalWidth(width);
            float[] widths = new float[vc];
            for (int k = 0; k < vc; k++) {
                widths[k] = currWidth;
            }
            table.setWidths(widths);
            // Every side has style code 3, which maps to a zero width, so the grid lines are not
            // drawn. The trailing ';' only adds an empty piece that split discards.
            String cellBorder = "#000000,0,3,0;#000000,0,3,0;#000000,0,3,0;#000000,0,3,0;";

            // Each row restarts colLeft at the element's LEFT, and colLeft moves right by
            // currWidth for each labelled cell.
            for (int i = 0; i < hc; i++) {
                int colLeft = left;
                for (int j = 0; j < vc; j++) {
                    //单选框
                    if (isRadio) {
                        if (type.equals("1")) {

                            // For radio type "1", val is a zero-based option index, and the
                            // matching option gets the "√ " mark. A val that is neither "" nor "/"
                            // and not a number throws here.
                            if (!val.equals("") && !val.equals("/") && i * vc + j == Integer.parseInt(val)) {
                                box = "√ ";
                            } else {
                                box = "□ ";
                            }

                        } else {

                            // With numbered labels, val is compared to the label prefix. For
                            // example, labels "1.Yes;2.No" with val "2" mark the second option "●
                            // ". Otherwise val is taken as the option index.
                            if (juadgeContextType && i * vc + j < textArr.length) {
                                String index = textArr[i * vc + j].toString();

                                // Keeps only the text before the first '.', ',' or '|', so
                                // "12.Other" yields "12".
                                index = index.split("[.|,]")[0];
                                if (!val.equals("") && !val.equals("/") && index.equals(val)) {
                                    box = "● ";
                                } else {
                                    box = "◎ ";
                                }
                            } else {
                                //int格式
                                if (!val.equals("") && !val.equals("/") && i * vc + j == Integer.parseInt(val)) {
                                    box = "● ";
                                } else {
                                    box = "◎ ";
                                }
                            }
                        }

                        //复选框
                    } else {
                        // For checkboxes, val is a string of flags per option. For example, "0110"
                        // ticks options 1 and 2. "" or "/" ticks none, and options past the end of
                        // val stay unticked.
                        if (val.equals("") || val.equals("/")) {
                            box = "□ ";
                        } else {
                            if (val.length() - 1 >= i * vc + j && val.charAt(i * vc + j) == '1') {
                                box = "√ ";
                            } else {
                                box = "□ ";
                            }
                        }
                    }
                    if (i * vc + j < textArr.length) {
                        // In this mode only selected options show their mark; every other cell is
                        // empty and no labels print.
                        if (isTD) {
                            if (box.equals("● ") || box.equals("√ ")) {

                                addCells(table, currRowTop, currHeight, box, cellBorder, color, wspace, null);
                            } else {

                                addCells(table, currRowTop, currHeight, "", cellBorder, color, wspace, null);
                            }
                        } else {
                            // In the normal mode each cell prints its mark followed by its label.
                            addCells(table, currRowTop, currHeight, box + textArr[i * vc + j].toString(), cellBorder, color, wspace, null);
                            //选中时，再叠加一个未选中的方框
                            if (box.equals("√ ")) {
                                //创建子表格对象
                                PdfPTable newTable = new PdfPTable(1);
                                // The one-cell overlay is as wide as a grid column. It draws "□"
                                // at colLeft + 2 on the current row, so a tick appears inside a
                                // box.
                                newTable.setTotalWidth(currWidth);
                                addCells(newTable, currRowTop, currHeight, "□" , cellBorder, color, wspace, null);
                                // Written right away, while the main grid is written only after
                                // all rows are built.
                                newTable.writeSelectedRows(0, -1, (colLeft + 2), pageHeight - currRowTop, this.pdfWriter.getDirectContent());

                            }
                        }
                        // Only labelled cells move colLeft, and only the overlay uses it.
                        colLeft = colLeft + currWidth;
                    } else {
                        // Pads the row so the table still gets vc cells per row when labels run
                        // out.
                        addCells(table, currRowTop, currHeight, "", cellBorder, color, wspace, null);
                    }
                }
                // currRowTop only positions the overlays; the main table lays out its own rows by
                // cell height.
                currRowTop = currRowTop + currHeight;
            }
            // The whole grid is written once, from its first row, with its top-left at the
            // element's shifted position.
            table.writeSelectedRows(0, -1, left, pageHeight - top, this.pdfWriter.getDirectContent());
            return;
        }
    }

    /**
     * isSign true loads no image. Otherwise a non-blank printStr is decoded by Png.decoder, or the
     * text names an attachment that PrintImpl.getAffixFile resolves, and a null file returns with
     * nothing drawn. The image is then placed in a one-cell table the same way addText places
     * text.
     */
    private void addImage(Element elem, String text,boolean isSign, String printStr) throws DocumentException, IOException, Exception {
        Image img = null;
        if(!isSign){
        	if (!StringUtils.isBlank(printStr)) {
				img = Image.getInstance(Png.decoder(printStr));
			}else{
	        	 // 读取文件信息
		        File fi = PrintImpl.getAffixFile(swapData, text);
		        // A missing attachment is not an error, so the caller prints no fallback text.
		        if (fi == null){
		            return;
		        }
		        img = Image.getInstance(fi.getAbsolutePath());
			}


        }
        //读取附件的元素属性
        int height = 0;
        oTemp = elem.attribute("HEIGHT");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null) {
                height = Integer.parseInt(sTemp);
            }
        }
        int top = 0;
        oTemp = elem.attribute("TOP");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null) {
                top = Integer.parseInt(sTemp);
            }
        }


        // Same page-break rule as addText, so images and text shifted by offsetY start new pages
        // the same way.
        if (offsetY > 0) {
            if (top + offsetY + height > pagebtn) {
                //分页
            	Rectangle pageSize = new Rectangle(pageWidth, pageHeight);
            	pdfDocument.setPageSize(pageSize);
            	pdfDocument.newPage();
                offsetY = pagetop - top;
                top = pagetop;
            } else {
                top = top + offsetY;
            }
        } else {
            top = top + offsetY;
        }


        float left = 0;
        oTemp = elem.attribute("LEFT");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null) {
                left = Float.parseFloat(sTemp);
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

        // The image is stretched to exactly HEIGHT by WIDTH, with no aspect-ratio lock. A missing
        // attribute gives 0 on that axis.
        img.scaleAbsoluteHeight(height);
        img.scaleAbsoluteWidth(width);
        img.setAbsolutePosition(left, top);
        PdfPCell cell = new PdfPCell(img);
        cell.setUseAscender(true);
        PdfPTable table = new PdfPTable(1);
        // Table width and cell height follow the scaled image, so the cell fits it exactly. A zero
        // width leaves the table unlocked, and the image is then not written.
        table.setTotalWidth(img.getScaledWidth());

        if (img.getScaledWidth() != 0) {
            table.setLockedWidth(true);
        }
        if (cell != null) {
            cell.setFixedHeight(img.getScaledHeight());
            cell.setUseAscender(true);
        }

        int wspace = 0;
        oTemp = elem.attribute("WSPACE");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null && sTemp != "") {
                wspace = Integer.parseInt(sTemp);
            }
        }

        //读取控件属性
        oTemp = elem.attribute("BORDER");
        // BORDER uses the same four-side format and style-code widths as addText.
        if (oTemp != null) {
            sTemp = oTemp.getText();
            boolean bool = false;
            bool = (sTemp != null & (!sTemp.equals("")));
            if (bool) {
                String tboder = sTemp.split(";")[0];
                String rboder = sTemp.split(";")[1];
                String bboder = sTemp.split(";")[2];
                String lboder = sTemp.split(";")[3];
                BaseColor tcolor = HexColorToRGB.getBaseColor(tboder.split(",")[0].split("#")[1]);
                BaseColor rcolor = HexColorToRGB.getBaseColor(rboder.split(",")[0].split("#")[1]);
                BaseColor bcolor = HexColorToRGB.getBaseColor(bboder.split(",")[0].split("#")[1]);
                BaseColor lcolor = HexColorToRGB.getBaseColor(lboder.split(",")[0].split("#")[1]);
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

        } else {
            // 无BORDER属性时同样无边框
            cell.setSpaceCharRatio(wspace);
            cell.setExtraParagraphSpace(wspace);
            cell.setBorder(0);
        }
        if (cell != null) {
            table.addCell(cell);
        }
        if (width != 0) {
            // Writes the cell's row at (left, pageHeight - top), matching the placement of text
            // controls.
            table.writeSelectedRows(0, 1, left, pageHeight - top, this.pdfWriter.getDirectContent());
        }
    }

    //生成文本短语，含特定区间字符时逐字选用字体
    private static Phrase getPhrase(String text, String font, BaseColor color) throws DocumentException, IOException {


        // Builds the phrase for text drawn in the given font name and colour. The font-choice flag
        // passed to PdfFont.getFont depends on the characters in the text.
        Phrase phrase = new Phrase();


        // A first pass only decides whether any character falls in the range, so plain text gets a
        // single phrase.
        char[] myBuffer = text.toCharArray();
        boolean bIsExp = false;
        for (int i = 0; i < myBuffer.length; i++) {
            // The cast to short turns chars from 0x8000 upward into negative values, which is how
            // they can fall inside the negative bounds tested here.
            short character = (short) myBuffer[i];
            if (character > -20000 && character < -7500) {
                bIsExp = true;
                break;
            }
        }


        // Once any character is in range, each character becomes its own phrase, and its font is
        // chosen by whether that character is in range.
        if (bIsExp) {
            for (int i = 0; i < myBuffer.length; i++) {
                bIsExp = false;
                short character = (short) myBuffer[i];
                if (character > -20000 && character < -7500) {
                    bIsExp = true;
                }
                // The colour is set on each font before it is used, so every per-character phrase
                // carries the requested colour.
                Font tfont = PdfFont.getFont(font, bIsExp);
                tfont.setColor(color);
                Phrase characterPhrase = new Phrase(String.valueOf(myBuffer[i]), tfont);
                phrase.add(characterPhrase);
            }


        } else {
            // Without any in-range character, the whole text becomes one phrase in one font.
            Font tfont = PdfFont.getFont(font, false);
            tfont.setColor(color);
            phrase = new Phrase(text, tfont);
        }

        return phrase;

    }


}
