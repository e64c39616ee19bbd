/*
 * Draws text boxes described by dom4j XML elements onto iText PDF pages at absolute positions, and
 * builds bordered cells for caller-supplied grid tables. The public fields are shared layout
 * state: callers set pdfDocument, pdfWriter, pageWidth, pageHeight and pagetop before addText2.
 * addText2 then reads and updates offsetY and text_height to decide when to start a new page. When
 * a text box is taller than the page, addText2 cuts it, writes one page's worth, and calls itself
 * to continue. addText2, addCells and the dashed-line cell events all read the same four-sided
 * BORDER string format; isJsonObject is a standalone check for JSON object text.
 */
package com.tallera.co.print;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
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

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * Holds the page layout state shared by successive calls. oTemp and sTemp are scratch fields that
 * are overwritten at each step.
 */
public class XmlToPdf {
    /**
     * Top margin in points: a new page places content at this y-distance from the top, and the fit
     * test counts it twice (top and bottom).
     */
    public int pagetop = 0;
    /**
     * Running vertical offset. A positive value makes the next addText2 call start a new page;
     * otherwise it is added to the element's TOP.
     */
    public int offsetY = 0;
    /**
     * Used for each new page's size and to turn top-down distances into PDF y coordinates.
     */
    public int pageHeight = 0;
    public int pageWidth = 0;
    /**
     * Height of a split text already written on earlier pages; addText2 subtracts it from
     * realHeight to get what is still left to print.
     */
    public int text_height = 0;
    public Attribute oTemp = null;
    public String sTemp = null;
    /**
     * Must be open before addText2 runs, since it may call newPage and writes to the writer's
     * direct content.
     */
    public Document pdfDocument;
    public PdfWriter pdfWriter;
    //标记纵线打印
    public boolean isTD = false;
    /**
     * Read only by addCells: all borders are dropped unless the cell's extend is "1", and also for
     * rows up to gridPrinted.
     */
    public boolean isXD = false;

    /**
     * 判断字符串是否为json对象格式
     */
    public static boolean isJsonObject(String content) {
        // Blank or null input returns false without parsing.
        if (StringUtils.isBlank(content)) {
            return false;
        }
        try {
            ObjectMapper mapper = new ObjectMapper();
            // The cast fails for arrays and scalars, e.g. "[1]" or "5", so only a JSON object
            // gives true.
            ObjectNode contentNode = (ObjectNode) mapper.readTree(content);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Falls back to 宋体 at size 12 when sTemp is null or the first comma-separated field (the font
     * name) is blank.
     */
    private String checkFontAttribut(String sTemp) {
        //字体异常处理
        if (sTemp == null || StringUtils.isBlank(sTemp.split(",")[0])) {
            // The same default serves the FONT attribute of text boxes when it is absent or has no
            // name field.
            sTemp = "宋体,0,12,0";
        }
        return sTemp;
    }

    //绑定到表格
    private void addText2(Element elem, String printText, int realHeight, int offsetHeight_real) throws IOException, DocumentException {
        // The element must carry ID, and also TYPE when printText is blank, because both
        // attributes are read without a null check. Steps: read the geometry, maybe start a page,
        // pick the text, fit or cut it to the page, style a one-cell table, write it at an
        // absolute position, report it through addBindText, and recurse if text was cut.
        String text = "";
        PdfPCell cell;
        //自定义属性
        String id = elem.attribute("ID").getText();
        //计算单元格高度
        int height = 0;
        // A missing or empty HEIGHT leaves 0; the same rule holds for TOP, WIDTH and the other
        // numeric attributes below.
        oTemp = elem.attribute("HEIGHT");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp == null || sTemp.equals("")) {
            } else {
                height = Integer.parseInt(sTemp);
            }
        }
        //尚未打印的剩余高度
        int height_remain = realHeight - text_height;
        // height_remain above shrinks with each continuation call, because the split branch adds
        // each written part to text_height.
        int top = 0;
        oTemp = elem.attribute("TOP");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp == null || sTemp.equals("")) {
            } else {
                top = Integer.parseInt(sTemp);
            }
        }

        //判断是否分页
        //回到顶部
        if (offsetY > 0) {
            //先生成一张 open,newpage
            Rectangle pageSize;
            // A positive offsetY starts a fresh page of pageWidth by pageHeight. The element moves
            // to pagetop, and offsetY becomes pagetop - top - height, which is negative whenever
            // TOP plus HEIGHT exceeds pagetop.
            pageSize = new Rectangle(pageWidth, pageHeight);
            pdfDocument.setPageSize(pageSize);
            pdfDocument.newPage();
            offsetY = pagetop - top - height;
            top = pagetop;
        } else {
            // Otherwise the accumulated offset (zero or negative) shifts the element's own TOP.
            top += offsetY;
        }

        //打印单元格宽度
        oTemp = elem.attribute("WIDTH");
        int width = 0;
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp == null || sTemp.equals("")) {
            } else {
                width = Integer.parseInt(sTemp);
            }
        }

        // Non-blank printText wins. Otherwise the element's text is used, with "&nbsp;" turned
        // into plain spaces.
        text = "";
        if (!StringUtils.isBlank(printText)) {
            text = printText;
        } else {
            String caption = elem.getText();
            text = caption.replaceAll("&nbsp;", " ");

            //如果是日期格式替换
            String type = elem.attribute("TYPE").getText();
            if ("4".equals(type)) {
            } else if ("8".equals(type)) {
            }
        }

        // "/" counts as no format; any other FORMAT is passed with the text to DateUtils.format.
        oTemp = elem.attribute("FORMAT");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp == null || sTemp.equals("") || sTemp.equals("/")) {
            } else {
                text = DateUtils.format(sTemp, text);
            }

        }
        //字体颜色
        sTemp = "000000";
        // Colour is plain hex without '#', e.g. "FF0000" gives red. An empty value falls back to
        // black, and non-hex text throws NumberFormatException.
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
        //字体
        sTemp = null;
        oTemp = elem.attribute("FONT");
        if (oTemp != null) {
            sTemp = oTemp.getText();
        }

        // sTemp now holds the checked font string; getPhrase below reads it before sTemp is reused
        // for LSPACE.
        sTemp = checkFontAttribut(sTemp);

        PdfFont.getFont(sTemp, 0);
        // fontSize must not be zero, because it is used as a divisor just below.
        int fontSize = PdfFont.getFontSize(sTemp);
        int placeholder_height = 0;
        //插拔高度
        if (height_remain % fontSize == 0) {
            // Example: height_remain 300 with fontSize 12 gives 300 % 12 == 0, so the pad is 12.
            // With fontSize 14, 300 % 14 is 6, so the pad is 14.
            placeholder_height = 12;
        } else {
            placeholder_height = fontSize;
        }

        String font1 = elem.attributeValue("FONT");
        font1 = checkFontAttribut(font1);
        boolean flag = false;
        // Remaining height plus one pad line. It is tested against the page minus both margins,
        // e.g. 842 > 312 + 2*20 fits.
        int height_tmp = height_remain + placeholder_height;
        //剩余文字能放入当前页
        if (pageHeight > height_tmp + pagetop * 2) {
            // Fits: the text is trimmed to height_tmp. offsetY grows by it, so from a zero or
            // positive start the next addText2 call begins a new page.
            offsetY += height_tmp;
            text = getTextByHeight(text, width, height_tmp, font1);

            //从新计算实际行数高度
            int text_real_height = getRealHeight(width, height, text, font1);
            // This measured height is only logged; text_height is not changed when the rest fits.
            System.out.println("字体实际高度：" + text_real_height);
        } else {
            // Too tall, e.g. height_remain 1000, fontSize 14 gives 1014 + 40 >= 842. The cell gets
            // pageHeight - 2*pagetop (802) and the text is cut to that.
            flag = true;
            //放不下时断开文字，余下部分在后面续打
            int offsetHeight = pageHeight;
            height_tmp = offsetHeight;
            height_tmp = offsetHeight - pagetop * 2;
            // Adding a full pageHeight makes offsetY positive, so the continuation call below
            // starts on a new page.
            offsetY += offsetHeight;
            text = getTextByHeight(text, width, height_tmp, font1);

            //从新计算实际行数高度
            int text_real_height = getRealHeight(width, height, text, font1);
            System.out.println("字体实际高度：" + text_real_height);

            // Records the part written so far; the recursive call then sees a smaller
            // height_remain.
            text_height += text_real_height;
        }
        //行间距
        int lspace = 0;
        // Uses the checked font string and colour; this must run before sTemp is overwritten by
        // the attribute reads below.
        Phrase phrase = getPhrase(text, sTemp, color);
        oTemp = elem.attribute("LSPACE");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp == null || sTemp.equals("")) {
            } else {
                // LSPACE sets the phrase leading, and is kept in lspace for the cell's extra
                // paragraph space in the border step.
                phrase.setLeading(Integer.parseInt(sTemp));
                lspace = Integer.parseInt(sTemp);
            }
        }
        //字间距
        int wspace = 0;
        oTemp = elem.attribute("WSPACE");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp == null || sTemp.equals("")) {
            } else {
                wspace = Integer.parseInt(sTemp);
            }
        }
        cell = new PdfPCell(phrase);
        // Makes iText place the first line by the font ascender, so text starts at the cell's top
        // edge.
        cell.setUseAscender(true);

        float left = 0;
        //居左距离
        oTemp = elem.attribute("LEFT");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp == null || sTemp.equals("")) {
            } else {
                // LEFT becomes the x position of the table's left edge in writeSelectedRows.
                left = Float.parseFloat(sTemp);
            }
        }
        //垂直对齐
        oTemp = elem.attribute("VALIGN");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp == null || sTemp.equals("")) {
                sTemp = "0";
            }
            // iText vertical constants: "1" gives middle (5), "0" or empty gives top (4), anything
            // else gives bottom (6). A missing attribute keeps the library default.
            if (sTemp.equals("1")) {
                cell.setVerticalAlignment(5);
            } else if (sTemp.equals("0")) {
                cell.setVerticalAlignment(4);
            } else {
                cell.setVerticalAlignment(6);
            }
        }
        //横向对齐

        oTemp = elem.attribute("HALIGN");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp == null || sTemp.equals("")) {
                sTemp = "0";
            }
            // "1" centres (1), "0" or empty aligns left (0), any other value aligns right (2).
            if (sTemp.equals("1")) {
                cell.setHorizontalAlignment(1);
            } else if (sTemp.equals("0")) {
                cell.setHorizontalAlignment(0);
            } else {
                cell.setHorizontalAlignment(2);
            }
        }

        //添加图片 根据字体角度
        oTemp = elem.attribute("FONTANG");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            // An angle of "0" or an empty one means ordinary horizontal text.
            if (sTemp == null || sTemp.equals("0") || sTemp.equals("")) {

            } else {
                try {
                    // Rotated text is drawn into a width by height image and placed by addImage.
                    // The return skips the border, table write, addBindText and any continuation.
                    byte byteImage[] = TextToPictureUtils.getImg(text, oTemp.getText(), width, height, font1);
                    addImage(elem, "", false, byteImage, true);
                    return;
                } catch (Exception e) {
                    LogsOut.error("字体倾斜角度设置错误：" + e.getMessage());
                    e.printStackTrace();
                    try {
                        // If the image fails, the text goes through addText, and execution then
                        // goes on to build and write the normal cell below.
                        addText(elem, text);
                    } catch (Exception eImage) {
                        LogsOut.error("字体倾斜角度设置错误：" + e.getMessage());
                        eImage.printStackTrace();
                    }
                }
            }
        }
        //边框
        oTemp = elem.attribute("BORDER");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            // An empty BORDER means no border; an absent one is handled the same way in the final
            // else.
            if (sTemp.equals("")) {
                cell.setExtraParagraphSpace(lspace);
                cell.setBorder(Rectangle.NO_BORDER);
            } else {
                // Sides run top;right;bottom;left, each "#RRGGBB,style,widthCode". For example
                // "#FF0000,2,1" gives a red top, dashed style and a 3pt width. Fewer than four
                // sides or missing fields throw.
                String tboder = sTemp.split(";")[0];
                String rboder = sTemp.split(";")[1];
                String bboder = sTemp.split(";")[2];
                String lboder = sTemp.split(";")[3];
                BaseColor tcolor = new BaseColor(Integer.parseInt(tboder.split(",")[0].split("#")[1], 16));
                BaseColor rcolor = new BaseColor(Integer.parseInt(rboder.split(",")[0].split("#")[1], 16));
                BaseColor bcolor = new BaseColor(Integer.parseInt(bboder.split(",")[0].split("#")[1], 16));
                BaseColor lcolor = new BaseColor(Integer.parseInt(lboder.split(",")[0].split("#")[1], 16));

                cell.setBorderColorTop(tcolor);
                cell.setBorderColorRight(rcolor);
                cell.setBorderColorBottom(bcolor);
                cell.setBorderColorLeft(lcolor);
                cell.setExtraParagraphSpace(lspace);
                // Width codes: 0 gives 1pt, 1 gives 3pt, 2 gives 5pt, 3 gives 0. Any other code
                // keeps iText's default width for that side.
                if (Integer.parseInt(tboder.split(",")[2]) == 0) {
                    cell.setBorderWidthTop(1);
                } else if (Integer.parseInt(tboder.split(",")[2]) == 1) {
                    cell.setBorderWidthTop(3f);
                } else if (Integer.parseInt(tboder.split(",")[2]) == 2) {
                    cell.setBorderWidthTop(5f);
                } else if (Integer.parseInt(tboder.split(",")[2]) == 3) {
                    cell.setBorderWidthTop(0);
                }
                if (Integer.parseInt(rboder.split(",")[2]) == 0) {
                    cell.setBorderWidthRight(1);
                } else if (Integer.parseInt(rboder.split(",")[2]) == 1) {
                    cell.setBorderWidthRight(3f);
                } else if (Integer.parseInt(rboder.split(",")[2]) == 2) {
                    cell.setBorderWidthRight(5f);
                } else if (Integer.parseInt(rboder.split(",")[2]) == 3) {
                    cell.setBorderWidthRight(0);
                }

                if (Integer.parseInt(bboder.split(",")[2]) == 0) {
                    cell.setBorderWidthBottom(1);
                } else if (Integer.parseInt(bboder.split(",")[2]) == 1) {
                    cell.setBorderWidthBottom(3f);
                } else if (Integer.parseInt(bboder.split(",")[2]) == 2) {
                    cell.setBorderWidthBottom(5f);
                } else if (Integer.parseInt(bboder.split(",")[2]) == 3) {
                    cell.setBorderWidthBottom(0);
                }

                if (Integer.parseInt(lboder.split(",")[2]) == 0) {
                    cell.setBorderWidthLeft(1);
                } else if (Integer.parseInt(lboder.split(",")[2]) == 1) {
                    cell.setBorderWidthLeft(3f);
                } else if (Integer.parseInt(lboder.split(",")[2]) == 2) {
                    cell.setBorderWidthLeft(5f);
                } else if (Integer.parseInt(lboder.split(",")[2]) == 3) {
                    cell.setBorderWidthLeft(0);
                }

                //画线
                int borderTop = Integer.parseInt(tboder.split(",")[1]);
                // Style 2 on a side whose width code is not 3 turns the solid side off (TOP = 1)
                // and draws it dashed through the event. Styles 0 and 1 keep the solid line.
                if (Integer.parseInt(tboder.split(",")[2]) != 3) {
                    final CustomCellTOP dottedLineTop = new CustomCellTOP(sTemp);
                    if (borderTop == 0) {
                    } else if (borderTop == 1) {
                    } else if (borderTop == 2) {
                        cell.disableBorderSide(1);
                        // iText 5 chains events added with setCellEvent, so several dashed sides
                        // on one cell are all drawn.
                        cell.setCellEvent(dottedLineTop);
                    }
                }

                //画线
                int borderBottom = Integer.parseInt(bboder.split(",")[1]);
                if (Integer.parseInt(bboder.split(",")[2]) != 3) {
                    final CustomCellBottom dottedLineBottom = new CustomCellBottom(sTemp);
                    if (borderBottom == 0) {
                    } else if (borderBottom == 1) {
                    } else if (borderBottom == 2) {
                        // Bottom side uses Rectangle.BOTTOM (2); left and right below use 4 and 8
                        // under the same rule.
                        cell.disableBorderSide(2);
                        cell.setCellEvent(dottedLineBottom);
                    }
                }

                //画线
                int borderLeft = Integer.parseInt(lboder.split(",")[1]);
                if (Integer.parseInt(lboder.split(",")[2]) != 3) {
                    final CustomCellLeft dottedLineLeft = new CustomCellLeft(sTemp);
                    if (borderLeft == 0) {
                    } else if (borderLeft == 1) {
                    } else if (borderLeft == 2) {
                        cell.disableBorderSide(4);
                        cell.setCellEvent(dottedLineLeft);
                    }
                }

                //画线
                int borderRight = Integer.parseInt(rboder.split(",")[1]);
                if (Integer.parseInt(rboder.split(",")[2]) != 3) {
                    final CustomCellRight dottedLineRight = new CustomCellRight(sTemp);
                    if (borderRight == 0) {
                    } else if (borderRight == 1) {
                    } else if (borderRight == 2) {
                        cell.disableBorderSide(8);
                        cell.setCellEvent(dottedLineRight);
                    }
                }
            }
        } else {
            // 无BORDER属性时同样无边框
            cell.setExtraParagraphSpace(lspace);
            // Without BORDER the cell has no border, but LSPACE still adds extra paragraph space.
            cell.setBorder(Rectangle.NO_BORDER);
        }

        // A one-column table serves only as a positioned container for this single cell.
        PdfPTable table = new PdfPTable(1);
        //锁定表格宽度
        table.setTotalWidth(width);
        if (width != 0) {
            // With width 0 the table is neither locked nor written below; only addBindText is
            // still called.
            table.setLockedWidth(true);
        }
        //设置高度
        if (null != cell) {
            // The cell height is the fitted or cut height_tmp, not the HEIGHT attribute.
            cell.setFixedHeight(height_tmp);
            cell.setUseAscender(true);
        }
        if (null != cell) {
            table.addCell(cell);
        }

        if (width != 0) {
            // PDF y runs upward from the bottom edge, so a distance from the top becomes
            // pageHeight - top. The cell events run during this write with the BORDER string they
            // were given.
            table.writeSelectedRows(0, 1, left, pageHeight - top, pdfWriter.getDirectContent());
        }
        // top is the page-adjusted value from the paging step, passed as a string.
        addBindText(id, height_tmp, top + "");

        //分离文字重写建立
        if (flag) {
            int offsetHeight = pageHeight;
            // Continues the cut text on a new page with the same element and printText; progress
            // is carried by text_height and offsetY, not by the arguments.
            addText2(elem, printText, realHeight, offsetHeight + offsetHeight_real);
        }
    }

    //导入数据到对应的PDF文本到对应列表数字
    public void addCells(PdfPTable table, int top, int height, String text, String border, String colorStr, int wspace,
                         String halign, String font, int lspace, int nColSize, String valign, String extend,
                         int rowNum, int gridPrinted, int column)
            throws DocumentException, IOException {
        // Adds one cell to a caller's grid table. colorStr must be a non-null hex string such as
        // "000000", otherwise parseInt throws.
        BaseColor color = new BaseColor(Integer.parseInt(colorStr, 16));
        Phrase phrase = getPhrase(text, font, color);
        PdfPCell cell = new PdfPCell(phrase);
        cell.setUseAscender(true);
        //合并单元格列数
        cell.setColspan(nColSize);
        //横向对齐
        if (halign == null || halign.equals(""))
            halign = "0";
        // Same horizontal rule as addText2; null or empty means left.
        if (halign.equals("1")) {
            cell.setHorizontalAlignment(1);
        } else if (halign.equals("0")) {
            cell.setHorizontalAlignment(0);
        } else {
            cell.setHorizontalAlignment(2);
        }
        //垂直对齐
        if (valign.equals("1")) {
            // Unlike halign, valign must be non-null, since equals is called on it directly.
            cell.setVerticalAlignment(5);
        } else if (valign.equals("0")) {
            cell.setVerticalAlignment(4);
        } else {
            cell.setVerticalAlignment(6);
        }
        // Same border string format and dashed-side handling as addText2, but the events get this
        // border string.
        if (border != null && !border.equals("")) {
            String tboder = border.split(";")[0];
            String rboder = border.split(";")[1];
            String bboder = border.split(";")[2];
            String lboder = border.split(";")[3];

            BaseColor tcolor = new BaseColor(Integer.parseInt(tboder.split(",")[0].split("#")[1], 16));
            BaseColor rcolor = new BaseColor(Integer.parseInt(rboder.split(",")[0].split("#")[1], 16));
            BaseColor bcolor = new BaseColor(Integer.parseInt(bboder.split(",")[0].split("#")[1], 16));
            BaseColor lcolor = new BaseColor(Integer.parseInt(lboder.split(",")[0].split("#")[1], 16));

            cell.setBorderColorTop(tcolor);
            cell.setBorderColorRight(rcolor);
            cell.setBorderColorBottom(bcolor);
            cell.setBorderColorLeft(lcolor);
            cell.setExtraParagraphSpace(lspace);
            if (Integer.parseInt(tboder.split(",")[2]) == 0) {
                cell.setBorderWidthTop(1);
            } else if (Integer.parseInt(tboder.split(",")[2]) == 1) {
                cell.setBorderWidthTop(3f);
            } else if (Integer.parseInt(tboder.split(",")[2]) == 2) {
                cell.setBorderWidthTop(5f);
            } else if (Integer.parseInt(tboder.split(",")[2]) == 3) {
                cell.setBorderWidthTop(0);
            }
            if (Integer.parseInt(rboder.split(",")[2]) == 0) {
                cell.setBorderWidthRight(1);
            } else if (Integer.parseInt(rboder.split(",")[2]) == 1) {
                cell.setBorderWidthRight(3f);
            } else if (Integer.parseInt(rboder.split(",")[2]) == 2) {
                cell.setBorderWidthRight(5f);
            } else if (Integer.parseInt(rboder.split(",")[2]) == 3) {
                cell.setBorderWidthRight(0);
            }

            if (Integer.parseInt(bboder.split(",")[2]) == 0) {
                cell.setBorderWidthBottom(1);
            } else if (Integer.parseInt(bboder.split(",")[2]) == 1) {
                cell.setBorderWidthBottom(3f);
            } else if (Integer.parseInt(bboder.split(",")[2]) == 2) {
                cell.setBorderWidthBottom(5f);
            } else if (Integer.parseInt(bboder.split(",")[2]) == 3) {
                cell.setBorderWidthBottom(0);
            }

            if (Integer.parseInt(lboder.split(",")[2]) == 0) {
                cell.setBorderWidthLeft(1);
            } else if (Integer.parseInt(lboder.split(",")[2]) == 1) {
                cell.setBorderWidthLeft(3f);
            } else if (Integer.parseInt(lboder.split(",")[2]) == 2) {
                cell.setBorderWidthLeft(5f);
            } else if (Integer.parseInt(lboder.split(",")[2]) == 3) {
                cell.setBorderWidthLeft(0);
            }

            //画线
            int borderTop = Integer.parseInt(tboder.split(",")[1]);
            if (Integer.parseInt(tboder.split(",")[2]) != 3) {
                final CustomCellTOP dottedLineTop = new CustomCellTOP(border);
                if (borderTop == 0) {
                } else if (borderTop == 1) {
                } else if (borderTop == 2) {
                    cell.disableBorderSide(1);
                    cell.setCellEvent(dottedLineTop);
                }
            }

            //画线
            int borderBottom = Integer.parseInt(bboder.split(",")[1]);
            if (Integer.parseInt(bboder.split(",")[2]) != 3) {
                final CustomCellBottom dottedLineBottom = new CustomCellBottom(border);
                if (borderBottom == 0) {
                } else if (borderBottom == 1) {
                } else if (borderBottom == 2) {
                    cell.disableBorderSide(2);
                    cell.setCellEvent(dottedLineBottom);
                }
            }

            //画线
            int borderLeft = Integer.parseInt(lboder.split(",")[1]);
            if (Integer.parseInt(lboder.split(",")[2]) != 3) {
                final CustomCellLeft dottedLineLeft = new CustomCellLeft(border);
                if (borderLeft == 0) {
                } else if (borderLeft == 1) {
                } else if (borderLeft == 2) {
                    cell.disableBorderSide(4);
                    cell.setCellEvent(dottedLineLeft);
                }
            }

            //画线
            int borderRight = Integer.parseInt(rboder.split(",")[1]);
            if (Integer.parseInt(rboder.split(",")[2]) != 3) {
                final CustomCellRight dottedLineRight = new CustomCellRight(border);
                if (borderRight == 0) {
                } else if (borderRight == 1) {
                } else if (borderRight == 2) {
                    cell.disableBorderSide(8);
                    cell.setCellEvent(dottedLineRight);
                }
            }
        }

        // Grid masks avoid doubled shared edges: only the first row draws a top edge and only the
        // first column draws a left edge. For example 11 = TOP 1 + BOTTOM 2 + RIGHT 8.
        if (rowNum == 0 && column > 0) {
            //上、下、右边框
            cell.setBorder(11);
        }

        if (column == 0 && rowNum > 0) {
            //下、左、右边框
            cell.setBorder(14);
        }

        // setBorder replaces the whole side mask, including sides the dashed handling above turned
        // off; 15 is all four sides and 10 is bottom plus right.
        if (column == 0 && rowNum == 0) {
            //四边框
            cell.setBorder(15);
        } else if (column > 0 && rowNum > 0) {
            //下、右边框
            cell.setBorder(10);
        }

        // These run after the masks, so isTD or isXD can clear every side that the grid rules set.
        if (isTD) {
            cell.disableBorderSide(15);
        }
        if (isXD) {
            if (!"1".equals(extend)) {
                cell.disableBorderSide(15);
            }
        }
        //小于父行
        if (isXD && rowNum <= gridPrinted) {
            cell.disableBorderSide(15);
        }

        //设置高度
        if (null != cell) {
            // Fixed height means content taller than height is not grown into, and the row keeps
            // the caller's height.
            cell.setFixedHeight(height);
            cell.setUseAscender(true);
        }
        if (null != cell) {
            table.addCell(cell);
        }
    }

    /**
     * Draws a dashed left edge, reading the fourth side of the border string given when the event
     * is created.
     */
    class CustomCellLeft implements PdfPCellEvent {
        /**
         * The full BORDER string; the side's width code is read from it each time the cell is laid
         * out.
         */
        private final String border;

        CustomCellLeft(String border) {
            this.border = border;
        }

        /**
         * Called by iText as the cell is written; position is the cell's rectangle on the page.
         */
        public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases) {
            // Draws on the table's line layer, the same layer iText uses for cell borders.
            PdfContentByte cb = canvases[PdfPTable.LINECANVAS];
            // saveState and restoreState keep the width and dash pattern from leaking into later
            // drawing.
            cb.saveState();
            String lboder = border.split(";")[3];
            // Fourth side (left), third field. Width codes match the cell's: 0 gives 1, 1 gives 3,
            // 2 gives 5, 3 gives 0, and other codes keep the current width.
            int lboderWidth = Integer.parseInt(lboder.split(",")[2]);
            //设置粗细
            if (lboderWidth == 0) {
                cb.setLineWidth(1);
            } else if (lboderWidth == 1) {
                cb.setLineWidth(3f);
            } else if (lboderWidth == 2) {
                cb.setLineWidth(5f);
            } else if (lboderWidth == 3) {
                cb.setLineWidth(0);
            }
            // Dash pattern of 5 points on and 5 off, starting at phase 0.
            cb.setLineDash(new float[]{5f, 5f}, 0);
            //画线
            cb.moveTo(position.getLeft(), position.getBottom());
            cb.lineTo(position.getLeft(), position.getTop());
            cb.stroke();
            cb.restoreState();
        }
    }

    /**
     * Draws a dashed bottom edge, reading the third side of the border string given when the event
     * is created.
     */
    class CustomCellBottom implements PdfPCellEvent {
        private final String border;

        CustomCellBottom(String border) {
            this.border = border;
        }

        public void cellLayout(PdfPCell cell, Rectangle position,
                               PdfContentByte[] canvases) {
            // Same layer and state handling as the left-edge event.
            PdfContentByte cb = canvases[PdfPTable.LINECANVAS];
            cb.saveState();
            String bboder = border.split(";")[2];
            // Third side (bottom), third field gives the width code.
            int bboderWidth = Integer.parseInt(bboder.split(",")[2]);
            //设置粗细
            if (bboderWidth == 0) {
                cb.setLineWidth(1);
            } else if (bboderWidth == 1) {
                cb.setLineWidth(3f);
            } else if (bboderWidth == 2) {
                cb.setLineWidth(5f);
            } else if (bboderWidth == 3) {
                cb.setLineWidth(0);
            }
            cb.setLineDash(new float[]{5f, 5f}, 0);
            //画线
            cb.moveTo(position.getLeft(), position.getBottom());
            cb.lineTo(position.getRight(), position.getBottom());
            cb.stroke();
            cb.restoreState();
        }
    }

    /**
     * Draws a dashed top edge, reading the first side of the border string given when the event
     * is created.
     */
    class CustomCellTOP implements PdfPCellEvent {
        private final String border;

        CustomCellTOP(String border) {
            this.border = border;
        }

        public void cellLayout(PdfPCell cell, Rectangle position,
                               PdfContentByte[] canvases) {
            // Same layer and state handling as the other edge events.
            PdfContentByte cb = canvases[PdfPTable.LINECANVAS];
            cb.saveState();
            String tboder = border.split(";")[0];
            // First side (top), third field gives the width code.
            int tboderWidth = Integer.parseInt(tboder.split(",")[2]);
            //设置粗细
            if (tboderWidth == 0) {
                cb.setLineWidth(1);
            } else if (tboderWidth == 1) {
                cb.setLineWidth(3f);
            } else if (tboderWidth == 2) {
                cb.setLineWidth(5f);
            } else if (tboderWidth == 3) {
                cb.setLineWidth(0);
            }
            cb.setLineDash(new float[]{5f, 5f}, 0);
            //画线
            cb.moveTo(position.getLeft(), position.getTop());
            cb.lineTo(position.getRight(), position.getTop());
            cb.stroke();
            cb.restoreState();
        }
    }
}
