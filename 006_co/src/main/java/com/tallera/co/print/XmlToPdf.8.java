/*
 * Turns a choice element of an XML layout, read with dom4j, into an iText PdfPTable of
 * single-choice marks drawn straight onto the page. addRadioBox reads the element's position,
 * size, font and alignment attributes and its nested data element, builds the marked text for each
 * cell, and passes each cell to addRadioCells, which styles it and appends it to the table. A
 * border is a string of four segments, top;right;bottom;left, each "#RRGGBB,type,width". A type of
 * 2 on a side replaces that solid border with one of the dashed-line cell events. The fields
 * offsetY, pageHeight and pdfWriter must hold usable values before addRadioBox draws anything.
 */
package com.tallera.co.print;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPCellEvent;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.tallera.co.core.log.LogsOut;
import java.io.IOException;
import java.util.regex.Pattern;
import org.dom4j.Attribute;
import org.dom4j.Element;

public class XmlToPdf {

    /**
     * Vertical shift added to every TOP attribute that addRadioBox reads. With TOP="40" and
     * offsetY 200, the box is placed 240 units down the page.
     */
    public int offsetY = 0;
    /**
     * Page height in PDF units. It turns a top-down TOP value into PDF's bottom-up y coordinate
     * when the table is written: with 842 and a top of 100, the table's upper edge lands at y =
     * 742.
     */
    public int pageHeight = 0;

    /**
     * Supplies the direct content that addRadioBox writes the finished table onto. It must be set
     * before any element with a data child is processed.
     */
    public PdfWriter pdfWriter;
    /**
     * The multi-cell loop in addRadioBox declares a local String with this same name, so that code
     * never reads or changes this field.
     */
    public int index = 0;
    /**
     * oTemp and sTemp are scratch slots that every attribute read below overwrites.
     */
    public Attribute oTemp = null;
    public String sTemp = null;


    /**
     * 左框线
     *
     */
    class CustomCellLeft implements PdfPCellEvent {
        /**
         * Full border string for the cell. This event reads only the fourth segment, the left
         * side, and draws it as a dashed line on the table's line layer once iText has laid the
         * cell out.
         */
        private final String border;

        CustomCellLeft(String border) {
            this.border = border;
        }

        /**
         * iText calls this after the cell is positioned. position is the cell's rectangle in page
         * coordinates, so the line follows wherever writeSelectedRows placed the table.
         */
        public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases) {
            PdfContentByte cb = canvases[PdfPTable.LINECANVAS];

            // Saves the graphics state first, so the width and dash set here cannot leak into
            // later drawing on the shared line canvas.
            cb.saveState();
            //参照表格的参数（由4组颜色，宽度和颜色）形式来设置。
            String lboder = border.split(";")[3];
            // The third comma field of the left segment is a width code. For "#000000,2,1" the
            // code is 1, giving a 3-unit line.
            int lboderWidth = Integer.parseInt(lboder.split(",")[2]);
            // Codes 0, 1, 2 and 3 map to 1, 3, 5 and 0 units. Any other code leaves the line width
            // as inherited from the saved state.
            if (lboderWidth == 0) {
                cb.setLineWidth(1f);
            } else if (lboderWidth == 1) {
                cb.setLineWidth(3f);
            } else if (lboderWidth == 2) {
                cb.setLineWidth(5f);
            } else if (lboderWidth == 3) {
                cb.setLineWidth(0f);
            }
            // Dash pattern of 5 units drawn and 5 skipped, starting at phase 0.
            cb.setLineDash(new float[]{5, 5}, 0);
            //参数分别为：起始x坐标,起始y坐标，终止x坐标，终止y坐标
            cb.moveTo(position.getLeft(), position.getBottom());
            // Runs from the cell's bottom-left corner to its top-left corner. PDF y grows upward,
            // so getTop is above getBottom.
            cb.lineTo(position.getLeft(), position.getTop());
            cb.stroke();
            // Restores the state saved above, which drops this event's width and dash settings.
            cb.restoreState();
        }
    }

    /**
     * 下框线
     *
     */
    class CustomCellBottom implements PdfPCellEvent {
        /**
         * Full border string. This event uses only the third segment, the bottom side, and draws
         * it dashed along the lower edge of the cell.
         */
        private final String border;

        CustomCellBottom(String border) {
            this.border = border;
        }

        public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases) {
            PdfContentByte cb = canvases[PdfPTable.LINECANVAS];

            cb.saveState();
            //参照表格的参数（由4组颜色，宽度和颜色）形式来设置。
            String bboder = border.split(";")[2];
            // Same width-code mapping as the left-side event: codes 0 to 3 become 1, 3, 5 or 0
            // units, and other codes keep the inherited width.
            int bboderWidth = Integer.parseInt(bboder.split(",")[2]);
            if (bboderWidth == 0) {
                cb.setLineWidth(1f);
            } else if (bboderWidth == 1) {
                cb.setLineWidth(3f);
            } else if (bboderWidth == 2) {
                cb.setLineWidth(5f);
            } else if (bboderWidth == 3) {
                cb.setLineWidth(0f);
            }
            cb.setLineDash(new float[]{5, 5}, 0);
            //参数分别为：起始x坐标,起始y坐标，终止x坐标，终止y坐标
            cb.moveTo(position.getLeft(), position.getBottom());
            // Horizontal stroke from bottom-left to bottom-right at the cell's lower edge.
            cb.lineTo(position.getRight(), position.getBottom());
            cb.stroke();
            cb.restoreState();
        }
    }

    /**
     * 上框线
     *
     */
    class CustomCellTOP implements PdfPCellEvent {
        /**
         * Full border string. This event reads only the first segment, the top side, and draws it
         * dashed along the upper edge.
         */
        private final String border;

        CustomCellTOP(String border) {
            this.border = border;
        }

        public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases) {
            PdfContentByte cb = canvases[PdfPTable.LINECANVAS];

            cb.saveState();
            //参照表格的参数（由4组颜色，宽度和颜色）形式来设置。
            String tboder = border.split(";")[0];
            // Takes the width code from the top segment's third field. For "#FF0000,2,0", code 0
            // gives a 1-unit dashed line.
            int tboderWidth = Integer.parseInt(tboder.split(",")[2]);
            if (tboderWidth == 0) {
                cb.setLineWidth(1f);
            } else if (tboderWidth == 1) {
                cb.setLineWidth(3f);
            } else if (tboderWidth == 2) {
                cb.setLineWidth(5f);
            } else if (tboderWidth == 3) {
                cb.setLineWidth(0f);
            }
            cb.setLineDash(new float[]{5, 5}, 0);
            //参数分别为：起始x坐标,起始y坐标，终止x坐标，终止y坐标
            cb.moveTo(position.getLeft(), position.getTop());
            // Strokes from top-left to top-right, between the saved and restored graphics states.
            cb.lineTo(position.getRight(), position.getTop());
            cb.stroke();
            cb.restoreState();
        }
    }


    /**
     * 处理单选或多选 创建单选或多选框
     *
     * @param elem
     * @param isRadio true单选 false 多选
     * @throws DocumentException
     * @throws IOException
     */
    private void addRadioBox(Element elem, boolean isRadio) throws DocumentException, IOException {
        // Parses the layout attributes into locals, then lays out a grid of vc columns by hc rows
        // from the data child, all cells of equal size. After the row loop, writeSelectedRows
        // places every row with the table's top-left corner at (left, pageHeight - top). If there
        // is no data child, nothing is drawn.
        int height = 0;
        // HEIGHT, WIDTH, TOP and LEFT have no empty-string check, so an attribute present but
        // empty throws NumberFormatException. WSPACE, HALIGN, VALIGN, LSPACE and MLINE skip empty
        // values and keep 0.
        oTemp = elem.attribute("HEIGHT");
        if (oTemp != null) {
            sTemp = (String) oTemp.getText();
            if (sTemp != null) {
                height = Integer.parseInt(sTemp);
            }
        }
        int width = 0;
        oTemp = elem.attribute("WIDTH");
        if (oTemp != null) {
            sTemp = (String) oTemp.getText();
            if (sTemp != null) {
                width = Integer.parseInt(sTemp);
            }
        }
        int top = 0;
        oTemp = elem.attribute("TOP");
        if (oTemp != null) {
            sTemp = (String) oTemp.getText();
            if (sTemp != null) {
                // offsetY is added only to TOP, so LEFT is used unchanged.
                top = Integer.parseInt(sTemp) + offsetY;
            }
        }
        int left = 0;
        oTemp = elem.attribute("LEFT");
        if (oTemp != null) {
            sTemp = (String) oTemp.getText();
            if (sTemp != null) {
                left = Integer.parseInt(sTemp);
            }
        }
        String font = "";
        oTemp = elem.attribute("FONT");
        if (oTemp != null) {
            font = (String) oTemp.getText();
            font = checkFontAttribut(font);
        }
        // Default black. addRadioCells parses this as bare base-16 digits, so "FF0000" works and a
        // leading "#" would make the parse fail.
        String color = "000000";
        oTemp = elem.attribute("FONTCOLOR");
        if (oTemp != null) {
            color = (String) oTemp.getText();
        }
        int wspace = 0;
        oTemp = elem.attribute("WSPACE");
        if (oTemp != null) {
            sTemp = (String) oTemp.getText();
            // An empty WSPACE keeps 0 rather than reaching parseInt.
            if (sTemp != null && !sTemp.equals("")) {
                wspace = Integer.parseInt(sTemp);
            }
        }
        // 线框设置  依次为上 右 下 左。单个值的依次表示色值,线框类型(2虚线),宽度(3无框线)
        String cellBorder = "#000000,0,3,0;#000000,0,3,0;#000000,0,3,0;#000000,0,3,0;";
        String bgcolor = "";
        oTemp = elem.attribute("BGCOLOR");
        if (oTemp != null) {
            bgcolor = (String) oTemp.getText();
        }

        //水平对齐方式,0:水平靠左,1:水平居中,2:水平靠右
        int halign = 0;
        // Kept as an int here and passed on as a string. addRadioCells treats 1 as centre, 0 or
        // empty as left, and anything else as right.
        oTemp = elem.attribute("HALIGN");
        if (oTemp != null) {
            sTemp = (String) oTemp.getText();
            if (sTemp != null && !sTemp.equals("")) {
                halign = Integer.parseInt(sTemp);
            }
        }
        // 垂直对齐方式
        int valign = 0;
        // Passed on as a string. addRadioCells treats 1 as middle, 0 as top, and anything else as
        // bottom.
        oTemp = elem.attribute("VALIGN");
        if (oTemp != null) {
            sTemp = (String) oTemp.getText();
            if (sTemp != null && !sTemp.equals("")) {
                valign = Integer.parseInt(sTemp);
            }
        }
        //关于间隔
        int lspace = 0;
        oTemp = elem.attribute("LSPACE");
        if (oTemp != null) {
            sTemp = (String) oTemp.getText();
            if (sTemp != null && !sTemp.equals("")) {
                lspace = Integer.parseInt(sTemp);
            }
        }
        //行间距
        int mline = 0;
        oTemp = elem.attribute("MLINE");
        if (oTemp != null) {
            sTemp = (String) oTemp.getText();
            if (sTemp != null && !sTemp.equals("")) {
                mline = Integer.parseInt(sTemp);
            }
        }

        // Every option and the current selection come from this child: the type, val, hc and vc
        // attributes, and its text.
        Element dataElement = elem.element("data");
        if (dataElement != null) {
            // In the single-cell case, type "1" stops the marks from being built, which leaves
            // that cell with empty text.
            String type = "0";
            oTemp = dataElement.attribute("type");
            if (oTemp != null) {
                sTemp = (String) oTemp.getText();
                if (sTemp != null) {
                    type = sTemp;
                }
            }
            // The selected option, "0" when absent. Each comparison below first excludes "" and
            // "/", so either of those leaves every option unmarked.
            String val = "0";
            oTemp = dataElement.attribute("val");
            if (oTemp != null) {
                sTemp = (String) oTemp.getText();
                if (sTemp != null) {
                    val = sTemp;
                }
            }
            // Used as the number of rows. Default 1.
            int hc = 1;
            oTemp = dataElement.attribute("hc");
            if (oTemp != null) {
                sTemp = (String) oTemp.getText();
                if (sTemp != null) {
                    hc = Integer.parseInt(sTemp);
                }
            }
            // Used as the number of table columns. Default 1.
            int vc = 1;
            oTemp = dataElement.attribute("vc");
            if (oTemp != null) {
                sTemp = (String) oTemp.getText();
                if (sTemp != null) {
                    vc = Integer.parseInt(sTemp);
                }
            }
            // Options are separated by ";", and each option may start with a number followed by
            // ".", "," or "|", as in "1.Yes;2.No".
            String caption = dataElement.getText();
            //空格转义
            String text = caption.replaceAll("&nbsp;", " ");
            //校验文本内容是否含有 1.xx;2.xx; 这种编号
            Pattern pattern = Pattern.compile("([0-9]+)[.|,]");
            // True if the text holds a digit run followed by ".", "|" or ",". The bracket is a
            // character class, so "|" counts as a separator too. "1.Yes;2.No" gives true, and
            // "Yes;No" gives false.
            Boolean juadgeContextType = pattern.matcher(text).find();
            // String.split drops trailing empty pieces: "A;B;" gives 2 options, and ";" gives
            // none.
            String[] textArr = text.split(";");

            // Integer division: WIDTH 302 with vc 4 gives 75, and HEIGHT 50 with hc 3 gives 16 per
            // row.
            int currWidth = width / vc;
            int currHeight = height / hc;
            int currRowTop = top;
            String box = "";
            // 创建表格
            PdfPTable table = new PdfPTable(vc);
            // The total width stays the full WIDTH value, so the column sizes below act only as
            // ratios.
            table.setTotalWidth(width);
            float[] widths = new float[vc];
            for (int k = 0; k < vc; k++) {
                widths[k] = currWidth;
            }
            // All columns get equal weight, so 302 units over 4 columns become 75.5 each, even
            // though currWidth was rounded down.
            table.setWidths(widths);

            // Cells are added row by row. PdfPTable fills the vc columns of a row before starting
            // the next, so the flat option index for row i and column j is i * vc + j.
            for (int i = 0; i < hc; i++) {
                int colLeft = left;

                // A 1x1 grid puts every option into one cell, side by side. Any larger grid gives
                // each option a cell of its own.
                if (vc == 1 && hc == 1) {
                    //当前是单列时 将多个选项显示在一个单元格内
                    for (int j = 0; j < vc; j++) {

                        // Builds the whole mark string for the single cell. "●" marks the selected
                        // option and "◎" every other one, with a space after each name.
                        if (isRadio && !type.equals("1")) {
                            //单选 选中的前面有●符号
                            LogsOut.debug("  =============textArr.length========  " + textArr.length);
                            for (int m = 0; m < textArr.length; m++) {
                                // (?s) lets the trailing .* run across line breaks, so a
                                // multi-line option still counts as numbered.
                                if (textArr[m].matches("(?s)[0-9]+[.|,].*")) {
                                    //校验内容是否为1.内容；或1,内容；
                                    String value = textArr[m].split("[.|,]")[0];
                                    // Only the piece between the first and second separator is
                                    // kept, so "1.a.b" shows as "a". Selection compares numbers:
                                    // "1.Yes;2.No" with val "2" gives "◎ Yes ● No ".
                                    String name = textArr[m].split("[.|,]")[1];
                                    // The numeric compare makes "01" match "1". A val that is not
                                    // a number, other than "" or "/", throws NumberFormatException
                                    // here.
                                    if (!val.equals("") && !val.equals("/") && Integer.parseInt(value) == Integer.parseInt(val)) {
                                        box = box + "● " + name + " ";
                                    } else {
                                        box = box + "◎ " + name + " ";
                                    }
                                } else {
                                    String name = textArr[m];
                                    // An unnumbered option is selected by its zero-based position:
                                    // "Yes;No" with val "1" marks "No".
                                    if (!val.equals("") && !val.equals("/") && m == Integer.parseInt(val)) {
                                        box = box + "● " + name + " ";
                                    } else {
                                        box = box + "◎ " + name + " ";
                                    }
                                }
                            }

                        }

                        // With at least one option, the font goes through getSpecifyFont with
                        // "宋体". Only an option list with no pieces at all, such as ";", reaches
                        // the other branch, which passes the raw font.
                        if (i * vc + j < textArr.length) {
                            LogsOut.debug("i == " + i + " vc == " + vc + "  j===  " + j + "   box===  " + box );
                            // cellBorder has no "_" here, so addRadioCells reads all four
                            // segments. Each has width code 3, so every side gets width 0 and no
                            // dashed event is attached.
                            addRadioCells(table, currRowTop, currHeight, box, cellBorder, color, wspace, halign + "",
                                    getSpecifyFont(font, "宋体"), bgcolor, valign + "", lspace, mline);
                            colLeft += currWidth;
                        } else {
                            addRadioCells(table, currRowTop, currHeight, box, cellBorder, color, wspace, halign + "", font,
                                    bgcolor, valign + "", lspace, mline);
                        }
                    }

                } else {
                    // The "_" makes addRadioCells skip border parsing and disable all four sides.
                    // It is appended once per row, so later rows carry "__" and more, which still
                    // matches the check.
                    cellBorder += "_";
                    //当前多列时 盒子类型只能为单选 横向排列
                    for (int j = 0; j < vc; j++) {

                        // Every cell is marked on its own here, whatever isRadio or type say.
                        // Numbered text selects by the option's own prefix, and other text selects
                        // by flat position.
                        if (juadgeContextType && (i * vc + j < textArr.length)) {
                            String index = "";
                            // The prefix before the first "." or "," becomes the key: "3.C" gives
                            // "3". An option with neither separator falls back to its column j,
                            // not its flat index.
                            if (textArr[i * vc + j].contains(".") || textArr[i * vc + j].contains(",")) {
                                index = textArr[i * vc + j].toString().split("[.|,]")[0];
                            } else {
                                index = j + "";
                            }
                            // Plain string equality, so "03" does not match a val of "3", unlike
                            // the numeric compare in the single-cell case.
                            if (!val.equals("") && !val.equals("/") && index.equals(val)) {
                                box = "● ";
                            } else {
                                box = "◎ ";
                            }
                        } else {

                            // Selects by flat index. Grid 2x2 with val "2" marks row 1, column 0.
                            if (!val.equals("") && !val.equals("/") && (i * vc + j == Integer.parseInt(val))) {
                                box = "● ";
                            } else {
                                box = "◎ ";
                            }
                        }

                        // The cell shows the mark and the full option text, number included. For
                        // "1.A;2.B;3.C" with val "3" in a 2x2 grid, the cells read "◎ 1.A", "◎
                        // 2.B", "● 3.C" and an empty fourth cell.
                        if (i * vc + j < textArr.length) {
                            LogsOut.debug("i == " + i + " vc == " + vc + "  j===  " + j + "   box===  " + box );
                            addRadioCells(table, currRowTop, currHeight, box + textArr[i * vc + j], cellBorder, color, wspace,
                                    halign + "", getSpecifyFont(font, "宋体"), bgcolor, valign + "", lspace, mline);
                        } else {
                            //当前多行多列的 内容个数小于 多行多列的格子总数时，剩余位置填补空内容
                            addRadioCells(table, currRowTop, currHeight, "", cellBorder, color, wspace,
                                    halign + "", font, bgcolor, valign + "", lspace, mline);
                        }
                    }
                }

                // Moves the row top down by one row height. The table's screen position still
                // comes only from the writeSelectedRows call after the loop.
                currRowTop += currHeight;
            }
            //根据左边距与最顶端的距离写入到pdf中
            table.writeSelectedRows(0, -1, left, pageHeight - top, pdfWriter.getDirectContent());
        }
    }

    /**
     * 创建单选框
     *
     * @param table     添加的table
     * @param top       y轴坐标
     * @param height    单元格高度
     * @param text      单元格内容
     * @param border    线框样式
     * @param colorStr  字体颜色
     * @param wspace    边框距离
     * @param halign    水平对齐
     * @param font      字体
     * @param bgcolor   背景色
     * @param valign    垂直对齐
     * @param lspace    文字间隔
     * @param mlspace   行间距
     * @throws DocumentException
     * @throws IOException
     */
    public void addRadioCells(PdfPTable table, int top, int height, String text, String border,
                              String colorStr, int wspace, String halign, String font, String bgcolor, String valign,
                              int lspace, int mlspace) throws DocumentException, IOException {
        // Builds one styled cell and appends it to the table. colorStr must be bare hex digits, so
        // "000000" is black.
        BaseColor color = new BaseColor(Integer.parseInt(colorStr, 16));
        // The phrase leading comes from lspace and the multiplied leading from mlspace. Both are 0
        // when LSPACE and MLINE are absent.
        Phrase phrase = getPhrase(text, font, color);
        phrase.setLeading(lspace);
        phrase.setMultipliedLeading(mlspace);
        PdfPCell cell = new PdfPCell(phrase);

        // Uses the font's ascender for the first line, so top-aligned text sits at the cell's
        // upper edge.
        cell.setUseAscender(true);
        if ((valign).equals("1")) {
            cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_MIDDLE);
        } else if ((valign).equals("0")) {
            cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_TOP);
        } else {
            cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_BOTTOM);
        }

        // An empty or null halign falls back to left.
        if (halign == null || halign.equals("")) {
            halign = "0";
        }
        if ((halign).equals("1")) {
            //水平居中
            cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_CENTER);
        } else if ((halign).equals("0")) {
            //水平居左
            cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_LEFT);
        } else {
            //水平居右
            cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_RIGHT);
        }
        // Parses the border only when it is a non-empty string without the "_" marker. A string
        // with "_" skips this branch and gets all its sides disabled further down.
        if (border != null && !border.equals("") && !border.contains("_")) {
            // Needs four ";"-separated segments, top, right, bottom, left, each holding at least
            // three comma fields. Fewer would make the indexing throw.
            String tboder = border.split(";")[0];
            String rboder = border.split(";")[1];
            String bboder = border.split(";")[2];
            String lboder = border.split(";")[3];
            // The colour is the text after "#" in the first field: "#00FF00,0,1" gives green.
            BaseColor tcolor = new BaseColor(
                    Integer.parseInt(tboder.split(",")[0].split("#")[1], 16));
            BaseColor rcolor = new BaseColor(
                    Integer.parseInt(rboder.split(",")[0].split("#")[1], 16));
            BaseColor bcolor = new BaseColor(
                    Integer.parseInt(bboder.split(",")[0].split("#")[1], 16));
            BaseColor lcolor = new BaseColor(
                    Integer.parseInt(lboder.split(",")[0].split("#")[1], 16));
            cell.setBorderColorTop(tcolor);
            cell.setBorderColorRight(rcolor);
            cell.setBorderColorBottom(bcolor);
            cell.setBorderColorLeft(lcolor);
            // lspace is also added as extra space after the cell's paragraphs.
            cell.setExtraParagraphSpace(lspace);
            // Width codes 0 to 3 map to 1, 3, 5 and 0 units, the same table the dashed events use.
            // A code outside 0 to 3 leaves the cell's default width on that side.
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

            // A type of 2 means dashed. A side is dashed only when its width code is not 3 and its
            // type is 2.
            int borderTop = Integer.parseInt(tboder.split(",")[1]);
            if (Integer.parseInt(tboder.split(",")[2]) != 3) {
                // The event is created whenever the width code is not 3, but it is attached only
                // for type 2. The event then reads the same border string to size its dashes.
                CustomCellTOP dottedLineTop = new CustomCellTOP(border);
                if (borderTop == 2) {
                    // Turning off the solid side keeps iText from drawing it under the dashed
                    // event line.
                    cell.disableBorderSide(PdfPCell.TOP);//禁用top边框的默认属性，而使用自定义的虚线框
                    cell.setCellEvent(dottedLineTop);
                }
            }
            int borderBottom = Integer.parseInt(bboder.split(",")[1]);
            if (Integer.parseInt(bboder.split(",")[2]) != 3) {
                CustomCellBottom dottedLineBottom = new CustomCellBottom(border);
                if (borderBottom == 2) {
                    cell.disableBorderSide(PdfPCell.BOTTOM);//禁用bottom边框的默认属性，而使用自定义的虚线框
                    cell.setCellEvent(dottedLineBottom);
                }
            }
            int borderLeft = Integer.parseInt(lboder.split(",")[1]);
            if (Integer.parseInt(lboder.split(",")[2]) != 3) {
                CustomCellLeft dottedLineLeft = new CustomCellLeft(border);

                if (borderLeft == 2) {
                    cell.disableBorderSide(PdfPCell.LEFT);//禁用left边框的默认属性，而使用自定义的虚线框
                    cell.setCellEvent(dottedLineLeft);
                }
            }
            int borderRight = Integer.parseInt(rboder.split(",")[1]);
            if (Integer.parseInt(rboder.split(",")[2]) != 3) {
                CustomCellRight dottedLineRight = new CustomCellRight(border);
                if (borderRight == 2) {
                    cell.disableBorderSide(PdfPCell.RIGHT);//禁用right边框的默认属性，而使用自定义的虚线框
                    cell.setCellEvent(dottedLineRight);
                }
            }
        }

        // The "_" marker from a multi-cell grid removes all four borders, so the grid shows no
        // cell lines.
        if (border.contains("_")) {
            cell.disableBorderSide(PdfPCell.RIGHT | PdfPCell.LEFT
                    | PdfPCell.TOP | PdfPCell.BOTTOM);
        }

        if (cell != null) {
            // A fixed height clips any text taller than the row rather than letting the row grow.
            // That keeps every row at currHeight.
            cell.setFixedHeight(height);
            cell.setUseAscender(true);
        }
        if (cell != null) {
            // Appends to the next free column. Call order alone decides where a cell lands in the
            // grid.
            table.addCell(cell);
        }
    }

    /**
     * <p>
     * 创建自定义多选框
     * </p>
     * 
     * @param table 添加的表格
     * @param top y轴座标
     * @param height 高度
     * @param text 内容
     * @param border 线框样式
     * @param colorStr 颜色
     * @param wspace 汉字间距
     * @param halign 水平对齐
     * @param font 字体
     * @param bgcolor 背景色
     * @param valign 垂直对齐
     * @param lspace 文字间隔
     * @param mlspace 行间距
     * @throws DocumentException
     * @throws IOException
     */
    public void addCHeckBoxCells(PdfPTable table, int top, int height, String text, String border,
            String colorStr, int wspace, String halign, String font, String bgcolor, String valign,
            int lspace, int mlspace, int lwidth) throws DocumentException, IOException {
        // Runs the same steps as addRadioCells to build, style and append one cell, including the
        // same hex colour parse, alignment codes and border-string rules.
        BaseColor color = new BaseColor(Integer.parseInt(colorStr, 16));
        Phrase phrase = getPhrase(text, font, color);
        phrase.setLeading(lspace);
        phrase.setMultipliedLeading(mlspace);
        PdfPCell cell = new PdfPCell(phrase);

        cell.setUseAscender(true);
        if ((valign).equals("1")) {
            cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_MIDDLE);
        } else if ((valign).equals("0")) {
            cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_TOP);
        } else {
            cell.setVerticalAlignment(com.itextpdf.text.Element.ALIGN_BOTTOM);
        }

        if (halign == null || halign.equals("")) {
            halign = "0";
        }
        if ((halign).equals("1")) {
            //水平居中
            cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_CENTER);
        } else if ((halign).equals("0")) {
            //水平居左
            cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_LEFT);
        } else {
            //水平居右
            cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_RIGHT);
        }
        // Border parsing here matches addRadioCells: four segments of "#RRGGBB,type,width", width
        // codes 0 to 3, and dashed events for type 2.
        if (border != null && !border.equals("") && !border.contains("_")) {
            String tboder = border.split(";")[0];
            String rboder = border.split(";")[1];
            String bboder = border.split(";")[2];
            String lboder = border.split(";")[3];
            BaseColor tcolor = new BaseColor(
                    Integer.parseInt(tboder.split(",")[0].split("#")[1], 16));
            BaseColor rcolor = new BaseColor(
                    Integer.parseInt(rboder.split(",")[0].split("#")[1], 16));
            BaseColor bcolor = new BaseColor(
                    Integer.parseInt(bboder.split(",")[0].split("#")[1], 16));
            BaseColor lcolor = new BaseColor(
                    Integer.parseInt(lboder.split(",")[0].split("#")[1], 16));
            cell.setBorderColorTop(tcolor);
            cell.setBorderColorRight(rcolor);
            cell.setBorderColorBottom(bcolor);
            cell.setBorderColorLeft(lcolor);
            cell.setExtraParagraphSpace(lspace);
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

            int borderTop = Integer.parseInt(tboder.split(",")[1]);
            if (Integer.parseInt(tboder.split(",")[2]) != 3) {
                CustomCellTOP dottedLineTop = new CustomCellTOP(border);
                if (borderTop == 2) {
                    // As in addRadioCells, the solid side is disabled before the dashed event is
                    // attached, so only the dashed line appears on that side.
                    cell.disableBorderSide(PdfPCell.TOP);// 禁用top边框的默认属性
                                                         // 而使用自定义的虚线框
                    cell.setCellEvent(dottedLineTop);
                }
            }
            int borderBottom = Integer.parseInt(bboder.split(",")[1]);
            if (Integer.parseInt(bboder.split(",")[2]) != 3) {
                CustomCellBottom dottedLineBottom = new CustomCellBottom(border);
                if (borderBottom == 2) {
                    cell.disableBorderSide(PdfPCell.BOTTOM);// 禁用bottom边框的默认属性
                                                            // 而使用自定义的虚线框
                    cell.setCellEvent(dottedLineBottom);
                }
            }
            int borderLeft = Integer.parseInt(lboder.split(",")[1]);
            if (Integer.parseInt(lboder.split(",")[2]) != 3) {
                CustomCellLeft dottedLineLeft = new CustomCellLeft(border);

                if (borderLeft == 2) {
                    cell.disableBorderSide(PdfPCell.LEFT);// 禁用left边框的默认属性
                                                          // 而使用自定义的虚线框
                    cell.setCellEvent(dottedLineLeft);
                }
            }
            int borderRight = Integer.parseInt(rboder.split(",")[1]);
            if (Integer.parseInt(rboder.split(",")[2]) != 3) {
                CustomCellRight dottedLineRight = new CustomCellRight(border);
                if (borderRight == 2) {
                    cell.disableBorderSide(PdfPCell.RIGHT);// 禁用right边框的默认属性
                                                           // 而使用自定义的虚线框
                    cell.setCellEvent(dottedLineRight);
                }
            }
        }

        // A "_" anywhere in the border string removes all four sides.
        if (border.contains("_")) {
            cell.disableBorderSide(PdfPCell.RIGHT | PdfPCell.LEFT | PdfPCell.TOP | PdfPCell.BOTTOM);
        }

        if (cell != null) {
            // A fixed height keeps the row at the given size whatever the text length.
            cell.setFixedHeight(height);
            cell.setUseAscender(true);
        }
        if (cell != null) {
            // Cells fill the table's columns in call order, wrapping to a new row after the last
            // column.
            table.addCell(cell);
        }
    }



}
