/*
 * Draws layout elements described by dom4j XML elements onto an iText PDF and copies pages of
 * existing PDF files into the same output. drawFrame turns an element's WIDTH, LEFT, FONTCOLOR,
 * FONT, LSPACE and BORDER attributes into a one-cell table with a fixed height, and writes it at
 * an absolute position on the writer's direct content. Dashed border sides are drawn by the nested
 * cell events at layout time. pdfDocument, pdfWriter and pageHeight must be set before drawing.
 * The shared oTemp/sTemp fields are overwritten by every attribute helper, and index carries state
 * between getTextByHeight calls.
 */
package com.tallera.co.print;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfImportedPage;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPCellEvent;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.tallera.co.core.log.LogsOut;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import org.dom4j.Attribute;
import org.dom4j.Element;

public class XmlToPdf {

    /**
     * Output document: pdfPrint sets its page size and starts a new page after each imported page,
     * so it must already be open.
     */
    public  Document pdfDocument;


    /**
     * Writer whose direct content receives both drawn frames and imported pages.
     */
    public PdfWriter pdfWriter;

    /**
     * drawFrame uses pageHeight to turn a TOP measured from the page top into a PDF y coordinate,
     * and pdfPrint uses it with pageWidth as the size of each new page.
     */
    public int pageHeight = 0;
    public int pageWidth = 0;
    /**
     * getTextByHeight reads and advances index, so consecutive calls return consecutive slices of
     * the same text.
     */
    public int index = 0;                  //每次取文字的起始位置
    /**
     * Only drawFrame adds extendLeft to LEFT; getLeft and pdfPrint use the raw attribute value.
     */
    public float extendLeft = 0;           //自动延生时,记录延生坐标
    /**
     * oTemp and sTemp are scratch values that every attribute helper overwrites, so a value read
     * before calling another helper does not survive that call.
     */
    public Attribute oTemp = null;         //用于重复利用
    public String sTemp = null;            //用于重复利用


    //顶边框虚线设置
    class CustomCellTOP implements PdfPCellEvent {
        /**
         * Holds the whole BORDER attribute with all four sides; only field 0, the top side, is
         * read here.
         */
        private final String border;

        CustomCellTOP(String border) {
            this.border = border;
        }

        /**
         * Runs at table layout time and reads the BORDER string captured at construction.
         * canvases[2] is the table's line canvas.
         */
        public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases) {
            PdfContentByte cb = canvases[2];
            cb.saveState();
            // Takes the top side and reads its width code: for example "#FF0000,2,1;..." gives
            // code 1, which becomes a 3pt line.
            String tboder = border.split(";")[0];
            int tboderWidth = 0;
            tboderWidth = Integer.parseInt(tboder.split(",")[2]);
            // Codes 0–2 map to 1, 3 and 5 points; any other code keeps the canvas's current width.
            // drawFrame attaches this event only when the code is not 3.
            if(tboderWidth==0){
                cb.setLineWidth(1f); //细
            }else if(tboderWidth==1){
                cb.setLineWidth(3f); //中3
            }else if(tboderWidth==2){
                cb.setLineWidth(5f); //粗5
            }else if(tboderWidth==3){
                cb.setLineWidth(0f);
            }
            // 设置虚线样式
            cb.setLineDash(new float[]{5f, 5f}, 0f); // 实线5，空白5
            // 在单元格的顶部绘制虚线
            cb.moveTo(position.getLeft(), position.getTop());
            cb.lineTo(position.getRight(), position.getTop());
            cb.stroke();

            // Restoring state removes the dash pattern and width again, so later strokes on the
            // shared line canvas are not dashed.
            cb.restoreState();

        }
    }

    //底边框虚线设置
    class CustomCellBottom implements PdfPCellEvent {
        /**
         * Holds the whole BORDER string; split index 2 of it is the bottom side.
         */
        private final String border;

        CustomCellBottom(String border) {
            this.border = border;
        }

        /**
         * Reads the captured BORDER string like CustomCellTOP; field 2 of it is the bottom side.
         */
        public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases) {
            // canvases[2] is the table line canvas, the same one the top event draws on.
            PdfContentByte cb = canvases[2];
            cb.saveState();
            String bboder = border.split(";")[2];
            int bboderWidth = 0;
            bboderWidth = Integer.parseInt(bboder.split(",")[2]);
            if(bboderWidth==0){
                cb.setLineWidth(1f); //细
            }else if(bboderWidth==1){
                cb.setLineWidth(3f); //中3
            }else if(bboderWidth==2){
                cb.setLineWidth(5f); //粗5
            }else if(bboderWidth==3){
                cb.setLineWidth(0f);
            }
            cb.setLineDash(new float[] {5, 5}, 0); // 实线长度为 5，空白长度为 5
            // Draws along the bottom edge, from left to right.
            cb.moveTo(position.getLeft(), position.getBottom());
            cb.lineTo(position.getRight(), position.getBottom());
            cb.stroke();

            cb.restoreState();

        }
    }

    //左边框虚线设置
    class CustomCellLeft implements PdfPCellEvent {
        /**
         * Holds the whole BORDER string; split index 3 of it is the left side.
         */
        private final String border;

        CustomCellLeft(String border) {
            this.border = border;
        }

        /**
         * Reads the captured BORDER string like CustomCellTOP; field 3 of it is the left side.
         */
        public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases) {
            PdfContentByte cb = canvases[2];
            cb.saveState();
            String lboder = border.split(";")[3];
            int lboderWidth = 0;
            lboderWidth = Integer.parseInt(lboder.split(",")[2]);
            if(lboderWidth==0){
                cb.setLineWidth(1f); //细
            }else if(lboderWidth==1){
                cb.setLineWidth(3f); //中3
            }else if(lboderWidth==2){
                cb.setLineWidth(5f); //粗5
            }else if(lboderWidth==3){
                cb.setLineWidth(0f);
            }
            cb.setLineDash(new float[] {5, 5}, 0); // 实线长度为 5，空白长度为 5
            // Draws a vertical line at the cell's left x, from bottom to top.
            cb.moveTo(position.getLeft(), position.getBottom());
            cb.lineTo(position.getLeft(), position.getTop());
            cb.stroke();

            cb.restoreState();

        }
    }

    /**
     * @brief: 功能描述:画一个技打框
     */
    private void drawFrame(Element elem, int height, int top) {
        // A width of 0 means the table is never written to the page (see the end of the method).
        int width = 0;
        PdfPCell cell;

        // 宽度
        oTemp = elem.attribute("WIDTH");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null && !sTemp.isEmpty()) {
                width = Integer.parseInt(sTemp);
            }
        }

        String text = "";
        // 字体颜色
        sTemp = "000000";
        // FONTCOLOR is a hex RGB value, e.g. "0000FF" parses to 0x0000FF, blue; without the
        // attribute sTemp stays "000000", black.
        oTemp = elem.attribute("FONTCOLOR");
        if (oTemp != null) {
            sTemp = oTemp.getText();
        }

        // 字体
        BaseColor color = null;
        if (sTemp != "" && sTemp != null) {
            color = new BaseColor(Integer.parseInt(sTemp, 16));
        } else {
            color = new BaseColor(Integer.parseInt("000000", 16));
        }

        sTemp = null;
        // 字体样式
        oTemp = elem.attribute("FONT");
        if (oTemp != null) {
            sTemp = oTemp.getText();
        }
        //字体解析判断
        sTemp = checkFontAttribut(sTemp);
        PdfFont.getFont(sTemp, Font.NORMAL);
        int lspace = 0;
        // The phrase text is empty, so the cell only carries the font, color and leading, and the
        // frame shows no text.
        Phrase phrase = getPhrase(text, sTemp, color);
        // LSPACE sets the phrase leading here, and its value is later applied as the cell's extra
        // paragraph space on every border branch.
        oTemp = elem.attribute("LSPACE");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null && sTemp != "") {
                phrase.setLeading(Integer.parseInt(sTemp));
                lspace = Integer.parseInt(sTemp);
            }
        }

        int wspace = 0;
        oTemp = elem.attribute("WSPACE");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null && sTemp != "") {
                wspace = Integer.parseInt(sTemp);
            }
        }

        cell = new PdfPCell(phrase);
        cell.setUseAscender(true);

        //  X坐标
        float left = 0;
        oTemp = elem.attribute("LEFT");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null && sTemp != "") {
                // The element's LEFT is shifted by extendLeft; without LEFT the frame sits at x 0.
                left = Float.parseFloat(sTemp) + extendLeft;
            }
        }
        //处理边框 --begin
        oTemp = elem.attribute("BORDER");
        //边框为空时，设置单元格没有边框
        if(oTemp!=null){
            sTemp = oTemp.getText();
            // BORDER must hold four ';'-separated sides in the order top;right;bottom;left. Each
            // side is "#color,style,widthCode"; fewer parts make the splits below throw.
            if(sTemp!=null & !sTemp.equals("")){
                String tboder = sTemp.split(";")[0];
                String rboder = sTemp.split(";")[1];
                String bboder = sTemp.split(";")[2];
                String lboder = sTemp.split(";")[3];
                // The color comes from the text after '#', parsed as hex, e.g. "#FF0000,0,0" gives
                // red.
                BaseColor tcolor = new BaseColor(Integer.parseInt(tboder.split(",")[0].split("#")[1],16));
                BaseColor rcolor = new BaseColor(Integer.parseInt(rboder.split(",")[0].split("#")[1],16));
                BaseColor bcolor = new BaseColor(Integer.parseInt(bboder.split(",")[0].split("#")[1],16));
                BaseColor lcolor = new BaseColor(Integer.parseInt(lboder.split(",")[0].split("#")[1],16));
                cell.setBorderColorTop(tcolor);
                cell.setBorderColorRight(rcolor);
                cell.setBorderColorBottom(bcolor);
                cell.setBorderColorLeft(lcolor);
                cell.setExtraParagraphSpace(lspace);
                //边框粗细
                if(Integer.parseInt(tboder.split(",")[2])==0){
                    cell.setBorderWidthTop(1f); //细
                }else if(Integer.parseInt(tboder.split(",")[2])==1){
                    cell.setBorderWidthTop(3f); //中3
                }else if(Integer.parseInt(tboder.split(",")[2])==2){
                    cell.setBorderWidthTop(5f); //粗5
                }else if(Integer.parseInt(tboder.split(",")[2])==3){
                    cell.setBorderWidthTop(0f);
                }
                if(Integer.parseInt(rboder.split(",")[2])==0){
                    cell.setBorderWidthRight(1f); //细
                }else if(Integer.parseInt(rboder.split(",")[2])==1){
                    cell.setBorderWidthRight(3f); //中3
                }else if(Integer.parseInt(rboder.split(",")[2])==2){
                    cell.setBorderWidthRight(5f); //粗5
                }else if(Integer.parseInt(rboder.split(",")[2])==3){
                    cell.setBorderWidthRight(0f);
                }
                if(Integer.parseInt(bboder.split(",")[2])==0){
                    cell.setBorderWidthBottom(1f); //细
                }else if(Integer.parseInt(bboder.split(",")[2])==1){
                    cell.setBorderWidthBottom(3f); //中3
                }else if(Integer.parseInt(bboder.split(",")[2])==2){
                    cell.setBorderWidthBottom(5f); //粗5
                }else if(Integer.parseInt(bboder.split(",")[2])==3){
                    cell.setBorderWidthBottom(0f);
                }
                if(Integer.parseInt(lboder.split(",")[2])==0){
                    cell.setBorderWidthLeft(1f); //细
                }else if(Integer.parseInt(lboder.split(",")[2])==1){
                    cell.setBorderWidthLeft(3f); //中3
                }else if(Integer.parseInt(lboder.split(",")[2])==2){
                    cell.setBorderWidthLeft(5f); //粗5
                }else if(Integer.parseInt(lboder.split(",")[2])==3){
                    cell.setBorderWidthLeft(0f);
                }
                // 添加自定义事件


                //边框样式 2 为虚线
                int borderTop = Integer.parseInt(tboder.split(",")[1]);

                //有线框
                if (Integer.parseInt(tboder.split(",")[2]) != 3) {
                    // Style field 1 of a side: only 2 gives a dashed line. The side's normal
                    // border is then disabled and the event draws the dashes, while styles 0 and 1
                    // keep the normal border. Width code 3 skips the event entirely.
                    CustomCellTOP dottedLineTop = new CustomCellTOP(sTemp);

                    switch(borderTop){
                        case 0: //实线
                            break ;
                        case 1:
                            break ;
                        case 2: //虚线
                            // Disabling the side stops iText drawing a solid line underneath the
                            // dashed one.
                            cell.disableBorderSide(Rectangle.TOP);
                            cell.setCellEvent(dottedLineTop);

                    }
                }

                // The bottom side follows the same rules as the top, using the bottom width code.
                int borderBottom = Integer.parseInt(bboder.split(",")[1]);

                //有线框
                if (Integer.parseInt(bboder.split(",")[2]) != 3) {
                    CustomCellBottom dottedLineBottom = new CustomCellBottom(sTemp);

                    switch(borderBottom){
                        case 0: //实线
                            break ;
                        case 1:
                            break ;
                        case 2: //虚线
                            cell.disableBorderSide(Rectangle.BOTTOM);
                            cell.setCellEvent(dottedLineBottom);

                    }
                }

                // The left side follows the same rules, using the left width code.
                int borderLeft = Integer.parseInt(lboder.split(",")[1]);

                //有线框
                if (Integer.parseInt(lboder.split(",")[2]) != 3) {
                    CustomCellLeft dottedLineLeft = new CustomCellLeft(sTemp);

                    switch(borderLeft){
                        case 0: //实线
                            break ;
                        case 1:
                            break ;
                        case 2: //虚线
                            cell.disableBorderSide(Rectangle.LEFT);
                            cell.setCellEvent(dottedLineLeft);

                    }
                }

                int borderRight = Integer.parseInt(rboder.split(",")[1]);

                //有线框
                if (Integer.parseInt(rboder.split(",")[2]) != 3) {
                    // The right side follows the same pattern, using CustomCellRight with the same
                    // BORDER string.
                    CustomCellRight dottedLineRight = new CustomCellRight(sTemp);

                    switch(borderRight){
                        case 0: //实线
                            break ;
                        case 1:
                            break ;
                        case 2: //虚线
                            cell.disableBorderSide(Rectangle.RIGHT);
                            cell.setCellEvent(dottedLineRight);

                    }
                }

            }else{
                // A BORDER that is present but empty gives the same borderless cell as a missing
                // attribute.
                cell.setExtraParagraphSpace(lspace);
                cell.setBorder(Rectangle.NO_BORDER);
            }
        }
        else
        {
            // 无BORDER属性时同样无边框
            cell.setExtraParagraphSpace(lspace);
            cell.setBorder(Rectangle.NO_BORDER);
        }

        //处理边框--end
        PdfPTable table = new PdfPTable(1);
        // The width is locked only when it is non-zero, so writeSelectedRows uses exactly WIDTH
        // points.
        table.setTotalWidth(width);
        if (width != 0) {
            table.setLockedWidth(true);
        }
        if (cell != null) {
            //设置单元格高度
            cell.setFixedHeight(height);
            cell.setUseAscender(true); //  防止文字上下浮动
        }
        if (cell != null) {
            table.addCell(cell);
        }
        if (width != 0) {
            // Rows 0 to 1 (exclusive) are the single row. PDF y grows upward, so for pageHeight
            // 842 and top 100 the table's top edge is at y 742.
            table.writeSelectedRows(0, 1, left, pageHeight - top, pdfWriter
                    .getDirectContent());
        }

    }


    /**
     * Each page of the source PDF is placed at x = LEFT (without extendLeft), y 0 on the current
     * page. Then a page of pageWidth×pageHeight is started for the next one. IO errors are logged,
     * not thrown.
     */
    public void pdfPrint(String file, Element elem) {
        PdfImportedPage page;
        PdfContentByte cb = pdfWriter.getDirectContent();
        PdfReader reader = null;
        try {
            reader = new PdfReader(file);
            int pageNum = reader.getNumberOfPages();
            for(int i=1;i<=pageNum;i++) {
                page = pdfWriter.getImportedPage(reader, i);
                cb.addTemplate(page, getLeft(elem), 0);
                Rectangle pageSize = new Rectangle(pageWidth, pageHeight);
                // The size must be set before newPage, because it applies to the page that newPage
                // opens.
                pdfDocument.setPageSize(pageSize);
                pdfDocument.newPage();
            }
        } catch (IOException ex) {
            LogsOut.error("error：" + ex.getMessage());
        } finally {
            if (reader != null) {
                try {
                    // freeReader writes out the resources imported from this reader before the
                    // reader is closed.
                    pdfWriter.freeReader(reader);
                } catch (IOException ex) {
                    LogsOut.error("error：" + ex.getMessage());
                }
                reader.close();
            }
        }
    }


    /**
     * Like the other attribute readers below, it returns 0 when the attribute is missing or empty.
     * Non-numeric text throws NumberFormatException.
     */
    private float getWidth(Element elem) {
        float width = 0;
        // 宽度
        oTemp = elem.attribute("WIDTH");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null && sTemp != "") {
                width = Float.parseFloat(sTemp);
            }
        }
        return width;
    }

    private float getLeft(Element elem) {
        float left = 0;
        // X坐标
        oTemp = elem.attribute("LEFT");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null && sTemp != "") {
                left = Float.parseFloat(sTemp);
            }
        }
        return left;
    }

    /**
     * HEIGHT is parsed as an int, so a decimal value such as "12.5" throws.
     */
    private int getHeight(Element elem) {
        int height = 0;
        // 高度
        oTemp = elem.attribute("HEIGHT");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null && sTemp != "") {
                height = Integer.parseInt(sTemp);
            }
        }
        return height;
    }

    /**
     * TOP is the distance from the page top, which drawFrame subtracts from pageHeight.
     */
    private int getTop(Element elem) {
        int top = 0;
        oTemp = elem.attribute("TOP");
        // Y坐标
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null && sTemp != "") {
                top = Integer.parseInt(sTemp);
            }
        }
        return top;
    }


    /**
     * Standalone utility that draws a 10×10 checked checkbox and saves it as a PNG; failures are
     * only printed.
     */
    public static void main(String[] args){

        int checkboxWidth = 10; // 字符宽度
        int checkboxHeight = 10; // 字符高度
        BufferedImage checkboxImage = new BufferedImage(checkboxWidth, checkboxHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = checkboxImage.createGraphics();
        g2d.setColor(Color.BLACK); // 设置颜色为黑色

        // Width minus 1 keeps the 1px outline inside the image, on pixels 0 to 9.
        g2d.drawRect(0, 0, checkboxWidth - 1, checkboxHeight - 1); // 绘制边框

        g2d.setColor(Color.BLACK); // 设置颜色为黑色，用于绘制对钩

        // With 10×10 this gives x 2 and y 6, so the tick runs (2,6)→(4,7)→(7,2).
        int checkmarkX = checkboxWidth / 2 - 3; // 计算对钩的 x 坐标
        int checkmarkY = checkboxHeight / 2 + 1; // 计算对钩的 y 坐标
        g2d.drawLine(checkmarkX, checkmarkY, checkmarkX + 2, checkmarkY + 1);
        g2d.drawLine(checkmarkX + 2, checkmarkY + 1, checkmarkX + 5, checkmarkY - 4);
        g2d.dispose();
        try {
            ImageIO.write(checkboxImage, "png", new File("E:\\affix\\2023\\12\\23\\0000\\checkbox.png"));
        }catch (Exception e){
            e.printStackTrace();
        }

    }



    //仅在获取换行的文字时使用，取得指定高度内能容纳的文字
    private String getTextByHeight(String text, int with, int height, String font) {
        int h1 = getRealHeight(with, height, text, font);
        // h1 is only printed; the slicing below measures its own prefixes.
        System.out.println("h1：" + h1);
        StringBuffer sb = new StringBuffer();
        StringBuffer sb1 = new StringBuffer();
        int j = 0;
        // Grows a prefix one character at a time from index and stops at the first one whose
        // measured height exceeds height. For example, if 6 characters fit from index 0, it
        // returns characters 0–5 and sets index to 6.
        for (int i = index; i < text.length(); i++) {
            sb1.append(text.charAt(i));
            int h = getRealHeight(with, height, sb1.toString(), font);
            if (h > height) {
                break;
            }
            sb.append(text.charAt(i));
            j = i;
        }

        // When j is still 0, index is left unchanged.
        if (j != 0) {
            index = j + 1;
        }
        return sb.toString();
    }

    //正常模式下计算容器大小
    private static int getRealHeight(int width, int height, String caption,
                                     String font) {
        // Literal "&nbsp;" becomes a space, and the four-character text \r\n becomes a real
        // newline before measuring.
        caption = caption.replaceAll("&nbsp;", " ");
        caption = caption.replaceAll("\\\\r\\\\n", "\\\n");
        // The font text is trimmed before lookup, and the height argument is not used in the
        // measurement.
        Font f = PdfFont.getFont(font.trim(), Font.NORMAL);
        Phrase phrase = new Phrase(caption, f);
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
        // The measured height of the one-cell table is rounded up, e.g. 23.4 becomes 24.
        return (int) Math.ceil(table.getTotalHeight());
    }
    //预计算中需要处理字体大小对计算的影响
    private String getRealFont(String[] fontArry, int fontSize) {
        // Rebuilds the comma-separated font spec with element 2 replaced by fontSize − 1, e.g.
        // ["A","B","12","C"] with 12 gives "A,B,11,C".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < fontArry.length; i++) {
            if (i == 2) {
                sb.append((fontSize - 1) + ",");
            } else if ((i + 1) == fontArry.length) {
                sb.append(fontArry[i]);
            } else {
                sb.append(fontArry[i] + ",");
            }
        }
        return sb.toString();
    }

}
