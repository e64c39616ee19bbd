/*
 * Lays out a grid element from the print XML as an iText table on the renderer held in xtp,
 * growing rows to fit their text and moving onto new pages when needed. addGrid reads the grid's
 * size and position attributes, the column widths from the head's p children and the rows from the
 * JSON text of the data child. It measures each row through getRealHeight, adds its cells through
 * xtp.addCells and writes the table at absolute page coordinates. Each time a table chunk is
 * written, addBindText moves and re-prints the elements that xtp.tmap binds to the grid's ID.
 * setPdf must be called before addGrid, because every step reads page geometry and writers from
 * xtp.
 */
package com.tallera.co.br.print;

import com.itextpdf.text.Font;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Attribute;
import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * [打印模块]
 *
 * [实现动态控件]
 *
 */
public class GridPrint implements PrintExt {

    private static final Logger logger = LoggerFactory.getLogger(GridPrint.class);
    /**
     * Scratch attribute and text reused by every attribute read in addGrid; each read overwrites
     * them, so a value only holds until the next read.
     */
    Attribute oTemp = null;
    String sTemp = null;
    private XmlToPdf xtp;

    public XmlToPdf getXtp() {
        return xtp;
    }

    /**
     * 设置xtp
     */
    public void setPdf(XmlToPdf xtp) {
        this.xtp = xtp;
    }

    /**
     * 增加表格控件
     */
    public int addGrid(Element elem) throws Exception {
        // The caller receives this as the distance content below the grid should shift; it stays 0
        // when the rows fit within HEIGHT.
        int offset = 0;                  //返回的新pdf数据有可能比原定位置有所下移
        //HEIGHT 高度
        int height = 0, width = 0, top = 0, currRowTop, newPageTop, wspace = 0, left = 0;
        String color = "000000", border, tableId;
        // ID must be present, because addBindText uses it as the key into xtp.tmap.
        tableId = elem.attribute("ID").getText();
        oTemp = elem.attribute("HEIGHT");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null) {
                height = Integer.parseInt(sTemp);
            }
        }

        //WIDTH 宽度
        oTemp = elem.attribute("WIDTH");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null) {
                width = Integer.parseInt(sTemp);
            }
        }

        //边框
        border = null;
        oTemp = elem.attribute("BORDER");
        if (oTemp != null) {
            sTemp = oTemp.getText();

            if (sTemp != null & !sTemp.equals("")) {
                border = sTemp;
            }
        }

        //TOP 高度
        oTemp = elem.attribute("TOP");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null) {
                // TOP is shifted by the renderer's current offsetY, so a grid placed after content
                // that grew moves down with it.
                top = Integer.parseInt(sTemp) + xtp.offsetY;
            }
        }

        //字体颜色
        oTemp = elem.attribute("FONTCOLOR");
        if (oTemp != null) {
            color = oTemp.getText();
        }

        //wspace 添加文字间距。一般用于文字换行时
        oTemp = elem.attribute("wspace");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null && !sTemp.equals(""))
                wspace = Integer.parseInt(sTemp);
        }
        // currRowTop tracks where the next row's cells go and newPageTop where the current table
        // chunk starts; both reset to xtp.pagetop after a page break.
        currRowTop = top;
        newPageTop = top;

        //LEFT 左边位置
        left = 0;
        oTemp = elem.attribute("LEFT");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null) {
                left = Integer.parseInt(sTemp);
            }
        }
        //表格是否可延伸，可能为0
        String extend = null;
        // GRID_EXTEND "1" lets rows run past HEIGHT onto new pages. Any other non-empty value
        // makes GRID_ROWHEIGHT the head row height, and "0" also makes it the look-ahead height
        // once rows pass HEIGHT. When it is absent, row heights come from the head HEIGHT and the
        // measured text.
        oTemp = elem.attribute("GRID_EXTEND");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null && !sTemp.equals("")) {
                extend = sTemp;
            }
        }

        //总高度
        int totalHeigth = 0;
        // The header is hidden unless HIDE is "0" or empty, and only "0" repeats it at the top of
        // each new page.
        String headIsHide = "1";

        //解析表头
        Element headElement = elem.element("head");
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

            //如果设置了表格可延伸&&不可延伸模式的行高
            if (null != extend && !Objects.equals("1", extend)) {
                // In this case the grid must carry GRID_ROWHEIGHT; it replaces the head HEIGHT as
                // the minimum row height.
                headHeight = Integer.parseInt(elem.attribute("GRID_ROWHEIGHT").getText());
            }
            int rowHeight = headHeight;
            Element dataElement = elem.element("data");

            List<Element> pElements = headElement.elements("p");
            int nColSize = pElements.size();
            int rowWidth = 0;

            Integer[] gridCol = new Integer[nColSize];
            String[] gridHalign = new String[nColSize];
            // Widths add up from left to right. The column that would push the sum past WIDTH is
            // cut to the space left, and any later columns are dropped. Example: WIDTH 300 with
            // columns 100, 150, 120 and 80 gives 100, 150 and 50, so three columns.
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
                            break;
                        } else gridCol[i] = nColWidth;
                    }
                }

                //内容对齐方式
                oTemp = pElements.get(i).attribute("HALIGN");
                if (oTemp != null) {
                    sTemp = oTemp.getText();
                    if (sTemp != null) {
                        gridHalign[i] = sTemp;
                    }
                }
            }
            JSONArray headArray = null;
            if (headIsHide.equals("0") || headIsHide.equals("")) {//表头显示
                headArray = new JSONArray();
                // Columns without a NAME attribute add nothing, so the header row can be shorter
                // than nColSize; the row loop pads it with empty cells.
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
            JSONArray dataJson = null;
            if (dataElement != null && pElements != null) {
                String data = dataElement.getText();

                // Newlines are stripped before parsing. Two shapes are accepted: a plain array of
                // row arrays, or an array whose first element is an object holding the rows as a
                // JSON string under dt, where a missing dt gives no rows. An empty array leaves
                // dataJson null.
                JSONArray JsonArray = JSONArray.fromObject(data.replaceAll("\n", ""));
                //如果是json的格式
                if (JsonArray.size() > 0) {
                    String dataTmp = JsonArray.get(0).toString();
                    if (XmlToPdf.isJsonObject(dataTmp)) {
                        JSONObject jo = JSONObject.fromObject(dataTmp);
                        if (jo.containsKey("dt")) {
                            dataTmp = jo.getString("dt");
                        } else {
                            dataTmp = "[]";
                        }
                        dataJson = JSONArray.fromObject(dataTmp);

                    } else {
                        dataJson = JsonArray;
                    }
                }
                //在data中添加表头，以便输出表头，
            }

            if (headArray != null) {
                if (dataJson == null) {
                    dataJson = new JSONArray();
                }
                // The header becomes row 0, so it is measured and paged like any data row.
                dataJson.add(0, headArray);
            }
            PdfPTable table = new PdfPTable(nColSize);

            // The table width is the clipped column sum, which is less than WIDTH when the columns
            // are narrower.
            table.setTotalWidth(rowWidth);
            float[] widths = new float[nColSize];
            for (int k = 0; k < nColSize; k++) {
                widths[k] = gridCol[k].intValue();
            }
            table.setWidths(widths);

            if (dataJson != null) {

                boolean bOverCtrl = false;
                boolean bOverPage = false;
                //每一行
                for (int i = 0; i < dataJson.size(); i++) {

                    // Every row must be a JSON array, and each cell value is printed through its
                    // toString.
                    JSONArray dataJson2 = (JSONArray) dataJson.get(i);

                    // A short row is padded with empty cells up to the table's column count.
                    int nRowCols = nColSize;
                    if (dataJson2.size() < nRowCols) {
                        nRowCols = dataJson2.size();
                    }
                    //每行的高度
                    int rowCurr = rowHeight;
                    //先取当前行中最大行值，进行控制
                    for (int j = 0; j < nRowCols; j++) {

                        // The row height is the largest of the minimum row height and each cell's
                        // measured text height at its column width. Example: a minimum of 20 with
                        // cells measuring 18 and 34 gives 34 for every cell in the row.
                        int rowreal = getRealHeight(gridCol[j], rowCurr, dataJson2.get(j).toString());

                        if (rowreal > rowCurr)
                            rowCurr = rowreal;
                    }
                    //add cells
                    for (int j = 0; j < nColSize; j++) {
                        xtp.addCells(table, currRowTop, rowCurr, j < nRowCols ? dataJson2.get(j).toString() : "", null, color, wspace, gridHalign[j]);
                    }

                    //处理下一页
                    currRowTop += rowCurr;       //表格下次开始的offsetY = 当前表格高度 + 表格边框滚动(中间无空隙)
                    currRowTop--;//table中border已经是占一个高度了, 为了和table对齐就要减一
                    // totalHeigth counts the full row heights of the chunk on the current page,
                    // while currRowTop overlaps one unit per row; totalHeigth is the value
                    // compared with HEIGHT and with the page bottom.
                    totalHeigth += rowCurr;

                    /**
                     * 在这里处理是否分页，如果下一行长度足够了
                     *
                     */
                    int rowCurrNext = rowCurr;
                    // The next row is measured before it is added, so a page break falls between
                    // rows and never splits one.
                    if (i + 1 < dataJson.size()) {
                        dataJson2 = (JSONArray) dataJson.get(i + 1);
                        rowCurrNext = rowHeight;
                        //先取下一行中最大行值，进行控制
                        for (int j = 0; j < nColSize && j < dataJson2.size(); j++) {

                            int rowreal = getRealHeight(gridCol[j], rowCurrNext, dataJson2.get(j).toString());

                            if (rowreal > rowCurrNext)
                                rowCurrNext = rowreal;
                        }
                    }


                    // Nothing happens on the last row, or while the rows so far plus the next row
                    // still fit within HEIGHT.
                    if ((i + 1) < dataJson.size() && totalHeigth + rowCurrNext > height) {
                        //判断表格是否需要延伸

                        if (extend != null && extend.equals("1")) {

                            bOverCtrl = true;    //记录已经超出了设定表格高度
                            // The page is closed only when the next row would cross xtp.pagebtn,
                            // measured from where this chunk started.
                            if ((i + 1) < dataJson.size() && totalHeigth + rowCurrNext + newPageTop > xtp.pagebtn) {//每一页需要增加边框

                                // To close a page, a one-cell bordered table as tall as the chunk
                                // is drawn as the frame and the rows are written over it at LEFT.
                                // The bound elements are then moved to this chunk, and a fresh
                                // table with the same widths is started on a new page at
                                // xtp.pagetop.
                                PdfPTable newTable = new PdfPTable(1);
                                newTable.setTotalWidth(width);
                                xtp.addCells(newTable, newPageTop, totalHeigth, "", border, color, wspace, null);
                                newTable.writeSelectedRows(0, -1, left, xtp.pageHeight - newPageTop, xtp.pdfWriter.getDirectContent());
                                //打印之前已经计算的打印
                                table.writeSelectedRows(0, -1, left, xtp.pageHeight - newPageTop, xtp.pdfWriter.getDirectContent());
                                int thisTableHeight = (int) Math.ceil(table.getTotalHeight());
                                addBindText(tableId, thisTableHeight, newPageTop + "");
                                //增加新的表格
                                table = new PdfPTable(nColSize);
                                table.setTotalWidth(rowWidth);
                                table.setWidths(widths);
                                bOverPage = true;
                                //增加新页
                                Rectangle pageSize = new Rectangle(xtp.pageWidth, xtp.pageHeight);
                                xtp.pdfDocument.setPageSize(pageSize);
                                xtp.pdfDocument.newPage();

                                //把换行后的计数恢复
                                currRowTop = xtp.pagetop; //newPage回到顶部
                                newPageTop = xtp.pagetop;
                                totalHeigth = 0;

                                //新一页 加上表头
                                if (headIsHide.equals("0")) {
                                    // Inserting the header after row i makes it the first row on
                                    // the new page. It also lengthens dataJson, and the loop
                                    // condition re-reads that size on each pass.
                                    dataJson.add(i + 1, headArray);
                                }
                            }
                        } else {
                            // Without extension the look-ahead height becomes the space left in
                            // HEIGHT. Example: HEIGHT 200 and totalHeigth 150 give 50, and 150 +
                            // 50 is not above 200. So the test below can only be met when
                            // GRID_EXTEND is "0" and GRID_ROWHEIGHT replaces that value.
                            rowCurrNext = height - totalHeigth;

                            //不可延伸模式的处理
                            if (null != extend && Objects.equals("0", extend)) {
                                rowCurrNext = Integer.parseInt(elem.attribute("GRID_ROWHEIGHT").getText());
                            }

                            if ((i + 1) < dataJson.size() && totalHeigth + rowCurrNext > height) {
                                bOverCtrl = true;    //记录已经超出了设定表格高度
                            }


                            //设了高度还要判断是否超出整页的高度
                            if ((i + 1) < dataJson.size() && totalHeigth + rowCurrNext + newPageTop > xtp.pagebtn) {//每一页需要增加边框

                                // These are the same page-closing steps as in the extended case:
                                // frame, rows, bound elements, new table and new page.
                                PdfPTable newTable = new PdfPTable(1);
                                newTable.setTotalWidth(width);
                                xtp.addCells(newTable, newPageTop, totalHeigth, "", border, color, wspace, null);
                                newTable.writeSelectedRows(0, -1, left, xtp.pageHeight - newPageTop, xtp.pdfWriter.getDirectContent());
                                //打印之前已经计算的打印
                                table.writeSelectedRows(0, -1, left, xtp.pageHeight - newPageTop, xtp.pdfWriter.getDirectContent());
                                int thisTableHeight = (int) Math.ceil(table.getTotalHeight());
                                addBindText(tableId, thisTableHeight, newPageTop + "");
                                //增加新的表格
                                table = new PdfPTable(nColSize);
                                table.setTotalWidth(rowWidth);
                                table.setWidths(widths);
                                bOverPage = true;
                                //增加新页
                                Rectangle pageSize = new Rectangle(xtp.pageWidth, xtp.pageHeight);
                                xtp.pdfDocument.setPageSize(pageSize);
                                xtp.pdfDocument.newPage();

                                //把换行后的计数恢复
                                currRowTop = xtp.pagetop; //newPage回到顶部
                                newPageTop = xtp.pagetop;
                                totalHeigth = 0;

                                //新一页 加上表头
                                if (headIsHide.equals("0")) {
                                    dataJson.add(i + 1, headArray);
                                }
                            }

                            for (int j = 0; j < nColSize; j++) {
                            }
                        }
                    }
                }


                // Writes the rows of the last or only chunk at newPageTop.
                table.writeSelectedRows(0, -1, left, xtp.pageHeight - newPageTop, xtp.pdfWriter.getDirectContent());
                //设置table高度
                int thisTableHeight = (int) Math.ceil(table.getTotalHeight());
                //没有分页且实际高度小于设定高度时，不改变绑定文本的高度
                if (height > thisTableHeight && !bOverPage) {
                    // A value of 0 tells addBindText to keep the bound elements' own HEIGHT when
                    // the grid stayed on one page and under its set height.
                    thisTableHeight = 0;
                }
                addBindText(tableId, thisTableHeight, newPageTop + "");

                // When rows ran past HEIGHT, a frame of the actual height is drawn and the
                // overflow is returned. Example without a page break: HEIGHT 200 and rows
                // totalling 260 return 60. After a break, the value subtracts the grid's TOP and
                // HEIGHT and adds the new page's top.
                if (bOverCtrl) {
                    PdfPTable newTable = new PdfPTable(1);
                    newTable.setTotalWidth(width);
                    xtp.addCells(newTable, newPageTop, totalHeigth, "", border, color, wspace, null);
                    newTable.writeSelectedRows(0, -1, left, xtp.pageHeight - newPageTop, xtp.pdfWriter.getDirectContent());

                    if (bOverPage) {
                        offset = (totalHeigth - (height + top) + newPageTop);
                        return offset;
                    } else {
                        offset = totalHeigth - height;
                    }
                }
            } else {
                // With no rows and a hidden header, the bound elements are re-printed with their
                // own HEIGHT and TOP.
                addBindText(tableId, 0, "");
            }
        }

        // A grid without a head child draws nothing and returns 0.
        return offset;
    }

    /**
     * 获取每格合适的高度
     */
    private int getRealHeight(int width, int height, String caption) throws Exception {

        // &nbsp; entities become spaces, and a \r\n written as literal backslash text becomes a
        // real line break, so wrapped lines are counted in the height.
        caption = caption.replaceAll("&nbsp;", " ");
        caption = caption.replaceAll("\\\\r\\\\n", "\\\n");
        //创建字体对象
        Font f = PdfFont.getFont("宋体,0,12,0", false);
        //文字转换为phrase
        Phrase phrase = new Phrase(caption, f);
        //phrase转成cell
        PdfPCell cell = new PdfPCell(phrase);
        //行高自适应文字内容大小
        cell.setUseAscender(true);
        //实例化一个表格  设定列数
        PdfPTable table = new PdfPTable(1);
        //设定表格宽度
        table.setTotalWidth(width);
        //设置表格是否固定大小
        if (width != 0)
            table.setLockedWidth(true);

        //将cell放入表格
        if (cell != null) {
            // The minimum height keeps the result from falling below the height passed in, while
            // longer text wraps inside the locked width and raises it.
            cell.setMinimumHeight(height);
            cell.setUseAscender(true);
        }

        if (cell != null)
            table.addCell(cell);

        //设置表格行高
        int tableHeight = (int) Math.ceil(table.getTotalHeight());
        // The height is rounded up to whole units, matching the integer row heights addGrid adds
        // up.
        return tableHeight;
    }

    /**
     * 给tableName添加高度，以便后期跟趴活动,同时加上table 与后面text相邻列top值
     *
     * @param tableId
     * @param tableHeight
     */
    private void addBindText(String tableId, int tableHeight, String textTop) {

        // Only elements listed in xtp.tmap under this grid's ID are touched; an unbound ID returns
        // at once.
        if (xtp.tmap.size() == 0 || !xtp.tmap.containsKey(tableId)) {
            return;
        }


        // The bound value must be an ArrayList of dom4j elements.
        ArrayList<Element> elemlist = (ArrayList<Element>) xtp.tmap.get(tableId);

        if (elemlist.size() == 0) {
            return;
        }

        //设置属性高度，重新打印
        for (Element elem : elemlist) {
            //表格高度调整
            if (tableHeight != 0)
                elem.setAttributeValue("HEIGHT", tableHeight + "");

            //文件的位置调整
            if (StringUtils.isNotBlank(textTop)) {
                // The attributes are written into the elements themselves, so any later print of
                // these elements sees the new HEIGHT and TOP.
                elem.setAttributeValue("TOP", textTop);
            }
            try {
                // Each element is printed again with its updated attributes; a failure is logged
                // and the remaining elements still print.
                xtp.addText(elem, "");
            } catch (Exception e) {
                logger.error("addText occur error!", e);
            }
        }
    }
}
