/*
 * Lays out printable form elements read from dom4j Elements onto an iText PDF, keeping track of
 * the vertical position as content spills across pages. Rich text is read from a file found by
 * uuid and parsed into ParseHtmlUtils.cellEntityMap. Each list in that map then becomes a
 * one-column table written at absolute coordinates, and nested tables are written row by row with
 * page breaks in between. The public fields pagetop, pagebtn, offsetY, pageHeight and pageWidth
 * are shared page state, and offsetY carries how far later elements must move after a block grows
 * or breaks onto a new page. Cell borders come from a four-part "color,style,width" string, and
 * dashed sides are drawn by cell events.
 */
package com.tallera.co.print;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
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
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPCellEvent;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;
import com.tallera.co.core.intf.SwapData;
import com.tallera.co.core.log.LogsOut;
import com.tallera.co.print.parseHtml.CellEntity;
import com.tallera.co.print.parseHtml.ParseHtmlUtils;
import com.tallera.co.utils.FileUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

public class XmlToPdf {
    public int pagetop = 0;		//全局页头
    public int pagebtn = 0;		//全局页脚，一个页面的高度-页脚高度
    public int offsetY = 0;	//偏移量  页脚高度+当前内容之后高度-一个页面的高度  (为负时表示高在剩余范围内，可以直接在剩余范围内填充，为正时说明高超出剩余范围，需要移动到下一个页面)
    public int pageHeight= 0;	//一个页面的高度
    public int pageWidth=0;		//一个页面的宽度
    /**
     * Set back to false on every path out of addImagePrint.
     */
    public boolean Printdata_affix = false;
    public Document pdfDocument;
    public PdfWriter pdfWriter;
    /**
     * Passed to RichText.getTextPath to find the stored rich-text file for a uuid.
     */
    SwapData swapData;


    //左虚线
    class CustomCellLeft implements PdfPCellEvent {
        /**
         * The whole four-side border string given to setBorder, split again when the cell is laid
         * out.
         */
        private final String border;

        CustomCellLeft(String border) {
            this.border = border;
        }

        /**
         * Draws on canvases[2], the table line canvas. saveState/restoreState keep the dash
         * pattern and width from reaching later drawing. Width codes 0, 1, 2 and 3 give 1, 3, 5
         * and 0 points; any other code keeps the canvas's current width.
         */
        public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases) {
            PdfContentByte cb = canvases[2];
            cb.saveState();
            // The width code comes from field 3 (left) of the border string given when the cell
            // was built. It uses the same 0/1/2/3 to 1/3/5/0 mapping.
            String lboder = border.split(";")[3];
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
            // Dash pattern of 5 points on and 5 off, starting at phase 0, stroked from the
            // bottom-left corner up to the top-left.
            cb.setLineDash(new float[]{5, 5}, 0);
            cb.moveTo(position.getLeft(), position.getBottom());
            cb.lineTo(position.getLeft(), position.getTop());
            cb.stroke();
            cb.restoreState();
        }
    }

    //底部虚线
    class CustomCellBottom implements PdfPCellEvent {
        private final String border;

        CustomCellBottom(String border) {
            this.border = border;
        }

        public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases) {
            PdfContentByte cb = canvases[2];
            cb.saveState();
            // The width is taken from field 2 (bottom) of the border string.
            String bboder = border.split(";")[2];
            // Same width-code table as the left side: for example "#000000,2,1" gives a 3-point
            // dashed bottom line.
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
            cb.setLineDash(new float[]{5, 5}, 0);
            cb.moveTo(position.getLeft(), position.getBottom());
            cb.lineTo(position.getRight(), position.getBottom());
            cb.stroke();
            cb.restoreState();
        }
    }

    //上部虚线
    class CustomCellTOP implements PdfPCellEvent {
        private final String border;

        CustomCellTOP(String border) {
            this.border = border;
        }

        public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases) {
            PdfContentByte cb = canvases[2];
            cb.saveState();
            // The width is taken from field 0 (top) of the border string.
            String tboder=border.split(";")[0];
            // Field 0 of a string such as "#ff0000,2,0;…" yields width code 0, which is drawn 1
            // point wide.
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
            cb.setLineDash(new float[]{5, 5}, 0);
            cb.moveTo(position.getLeft(), position.getTop());
            cb.lineTo(position.getRight(), position.getTop());
            cb.stroke();
            cb.restoreState();
        }
    }

    /**
     * Blank text (after turning &nbsp; into spaces) prints an empty text element instead of an
     * image; flag chooses addText or addText3 both here and in the fallback. If addImage throws,
     * the same empty-text fallback runs, and errors from that fallback are only logged.
     */
    private void addImagePrint(Element elem,boolean flag) {
        String caption = elem.getText();
        String text = caption.replaceAll("&nbsp;", " ");
        if (StringUtils.isBlank(text)) {
            try {
                if (flag) {
                    this.addText(elem,"");
                } else {
                    this.addText3(elem,"");
                }

            } catch (DocumentException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Printdata_affix = false;
            return;
        }
        // True only when the text holds a ';'. It is passed unchanged as addImage's third
        // argument.
        Boolean bool = true;
        if (text.indexOf(";") != -1) {
            bool = true;
        } else {
            bool = false;
        }
        try {
            this.addImage(elem, text, bool,null,flag);
        } catch (Exception e) {
            LogsOut.error(e.getMessage());
            e.printStackTrace();
            try {
                if (flag) {
                    this.addText(elem,"");
                } else {
                    this.addText3(elem,"");
                }
            } catch (Exception eImage) {
                LogsOut.error(eImage.getMessage());
                eImage.printStackTrace();
            }

        }
        Printdata_affix = false;

    }
    //富文本元素
    private void addEditorHtml(Element elem,String uuid){
        String txtPath = RichText.getTextPath(swapData,uuid);
        String htmlStr = RichText.readHtmlFile(txtPath);
        ParseHtmlUtils.parseHtml(htmlStr);
        traversalData(elem);
    }
    /**
     * Static, so it is shared by every instance. It is the height already used on the current page
     * by this rich-text block, and the nested-table code in getTableCell also moves it forward.
     */
    private static int height_temp = 0;  //富文本最终高度（页面内）
    /**
     * Lays the parsed blocks out one under another from the element's top, starting a new page
     * whenever the next block would run past pageHeight. It ends by drawing the frame and setting
     * offsetY to how far the content outgrew the declared height.
     */
    private void traversalData(Element elem){
        height_temp = 0;
        boolean flag = false;
        float left = getLeft(elem);
        int top = getTop(elem);
        float width = getWidth(elem);
        int height = getHeight(elem);
        int rich_height = height;     //高度
        Map<String, ArrayList<CellEntity>> cellEntityMap = ParseHtmlUtils.cellEntityMap;  //对象
        if(cellEntityMap!=null&&cellEntityMap.size()>0){
            // Example: offsetY=30, top=100, height=50, pagebtn=800 gives 180 ≤ 800, so top becomes
            // 130. If the sum passed pagebtn, a new page would start and offsetY = pagetop - top,
            // so later elements shift by the same amount.
            if (offsetY > 0) {			//说明已经滚动
                if ((top + offsetY + height) > pagebtn)        //即将要跨越页面
                {
                    Rectangle pageSize = new Rectangle(pageWidth, pageHeight);
                    pdfDocument.setPageSize(pageSize);
                    pdfDocument.newPage();  //添加新的一页
                    offsetY = pagetop - top;
                    top = pagetop;
                }else{
                    top += offsetY;
                }
            }else{
                // A zero or negative offset is applied with no page check.
                top += offsetY;
            }
            // Blocks are stacked in the map's iteration order, and each one is placed height_temp
            // points below top.
            for (Map.Entry<String, ArrayList<CellEntity>> entry : cellEntityMap.entrySet()) {
                String mapKey = entry.getKey();
                ArrayList<CellEntity> mapValue = entry.getValue();
                if(mapValue!=null && mapValue.size()>0){
                    PdfPCell cell = getTableCell(mapValue,mapKey,width,left,top,elem);
                    PdfPTable table = new PdfPTable(1);
                    table.setTotalWidth(width);
                    table.addCell(cell);
                    // The height of the block in points, rounded up so the running total stays an
                    // int.
                    int tableHeight = (int) Math.ceil(table.getTotalHeight());
                    // This tests against pageHeight, not pagebtn. Example: height_temp=600,
                    // tableHeight=150, top=100 gives 850 > 842, so the frame for the 600 points
                    // already used is closed on the old page before the new page starts.
                    if (height_temp + tableHeight + top > pageHeight) {		//即将超页
                        drawFrame(elem,height_temp,top);
                        Rectangle pageSize = new Rectangle(pageWidth, pageHeight);
                        pdfDocument.setPageSize(pageSize);
                        pdfDocument.newPage();  //添加新的一页
                        top = pagetop;
                        height_temp = 0;
                        flag =true;
                    }
                    // PDF y runs up from the bottom. With pageHeight=842, top=100 and
                    // height_temp=40, the block's top edge goes at y=702.
                    table.writeSelectedRows(0, 1, left, pageHeight - top - height_temp, pdfWriter.getDirectContent());
                    height_temp += tableHeight;
                    if(flag){
                        // After a break, the overflow is measured from the element's original
                        // bottom. Example: 200 points used on the new page, original top 100,
                        // height 50 gives offsetY=50.
                        offsetY = height_temp - (getTop(elem)+height);	//最后部分 减去 上边高度 - 原始元素高度
                        rich_height = height_temp;
                    }else{
                        // With no break, offsetY changes only when the content is taller than
                        // declared: height 50 and height_temp 80 give offsetY=30 and a frame 80
                        // high.
                        if (height_temp > height) {
                            offsetY = height_temp-height;
                            rich_height=height_temp;
                        }
                    }
                }
            }
            drawFrame(elem,rich_height,top);     //绘制边框
        }else{
            // An empty or missing map still draws the frame at the declared height.
            drawFrame(elem,rich_height,top);     //绘制边框
        }
    }
    /**
     * Builds one cell from a list of entities, each added as a chunk of a single phrase. type,
     * isTh, halign, lspace and lineHeight keep the values of the last entity, so the last one
     * decides padding, alignment, header style and which list is attached. A type 3 entity writes
     * its nested table straight onto the page as a side effect.
     */
    private PdfPCell getTableCell(ArrayList<CellEntity> mapValue,String mapKey,float width,float left,int top,Element elem) {
        Paragraph paragraph =new Paragraph();
        Phrase phrase = new Phrase();
        String halign = "0";
        int lspace = 0;
        float lineHeight = 0f;
        int type = 1;
        com.itextpdf.text.List orderedList = new com.itextpdf.text.List(true);
        ZapfDingbatsList list = new ZapfDingbatsList(108);
        boolean isTh = false;
        for (CellEntity o : mapValue) {
            try {
                LogsOut.debug("mapKey："+mapKey +"     value:  "+ new ObjectMapper().writeValueAsString(o));
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
            type = o.getType();
            isTh = o.isTh();
            if(o.getType()==3){		//表格
                // expand holds a rows × columns grid of entity lists. The column count is read
                // from row 0, so every row is expected to have that many cells.
                ArrayList<CellEntity>[][] cellArry = (ArrayList<CellEntity>[][]) o.getExpand();
                int row =cellArry.length;
                int column = cellArry[0].length;
                PdfPTable table = new PdfPTable(column);
                table.setTotalWidth(width-10);
                int tableHeight = 0;
                int row_tmp = 0;
                boolean f1 = false;
                // "|| f1" keeps the loop going when the overflow happened on the last row: i++
                // reaches the length, then i-- brings it back to that row.
                for (int i = 0; i < cellArry.length || f1; i++) {
                    if(f1){
                        // f1 marks an overflow on the row before. The rows that fitted were
                        // already written on the old page. i-- then repeats that row in a
                        // fresh table, since it never fitted.
                        table = new PdfPTable(column);
                        table.setTotalWidth(width-10);
                        i--;
                        f1 = false;
                    }
                    for (int j = 0; j < cellArry[i].length; j++) {
                        try {
                            LogsOut.debug("i:{};j:{};cell:{}",i,j,new ObjectMapper().writeValueAsString(cellArry[i][j]));
                        } catch (JsonProcessingException e) {
                            e.printStackTrace();
                        }
                        // Each cell's entities become a cell through getTableCell, which recurses
                        // and can move height_temp. The returned value is the height of the whole
                        // table built so far, so the page check below runs after every cell.
                        tableHeight = addTableCell(table,cellArry[i][j],i,mapKey,width,left,top,elem);
                        if (height_temp + tableHeight + top > pageHeight) {		//即将超页
                            float rowsTop = pageHeight - top - height_temp - 5;
                            // The table was rebuilt at row_tmp, so row i sits at index i -
                            // row_tmp, and rows before it are written 5 points below the current
                            // position. writeSelectedRows returns the y below the last written
                            // row. Example: rowsTop=300 and a return of 180 add 120 to
                            // height_temp.
                            height_temp += (int) Math.ceil(rowsTop - table.writeSelectedRows(0, i - row_tmp, left+5, rowsTop, pdfWriter.getDirectContent()));
                            drawFrame(elem,height_temp,top);
                            Rectangle pageSize = new Rectangle(pageWidth, pageHeight);
                            pdfDocument.setPageSize(pageSize);
                            pdfDocument.newPage();  //添加新的一页
                            top = pagetop;
                            f1 = true;
                            row_tmp = i;
                            height_temp = 0;
                            break;
                        }
                    }
                }
                if(!f1){
                    // With no overflow pending, every row left in the table is written (-1 means
                    // up to the last row). width-10 and left+5 together inset the table 5 points
                    // on each side.
                    table.writeSelectedRows(0, -1, left+5, pageHeight - top - height_temp -5 , pdfWriter.getDirectContent());
                    height_temp = height_temp + tableHeight;
                }
                // Emptied so the chunk made below for this entity (it falls into the plain-text
                // branch) adds no text.
                o.setContent("");
            }
            lspace = o.getLspace();
            lineHeight = o.getLineHeight();
            Font font =  PdfFont.getFont2(o.getFont(), 0);
            ParseHtmlUtils.setFontColor(o,font);
            halign = o.getHalign();
            Chunk chunk = null;
            Chunk chunk_temp = null;
            if(type ==2){      //图片
                try {
                    String originalPath = getOriginalPath(o.getExpand().toString());
                    // The path is the url= value taken from expand. It is refused when normalizing
                    // leaves ".." as its first element, and otherwise joined by FileUtil.assemble.
                    if (!isWithinBase(originalPath)) {
                        throw new IOException("Invalid image path: " + originalPath);
                    }
                    String absolutePath = FileUtil.assemble(originalPath);
                    Image img = Image.getInstance(absolutePath);

                    // The image is scaled only when both the entity width and height are non-zero.
                    // The check compares the floats' string form with "0.0".
                    if(!"0.0".equals(o.getWidth()+"") && !"0.0".equals(o.getHeight()+"")) {
                        img.scaleToFit(o.getWidth(),o.getHeight());
                    }
                    chunk = new Chunk(img, 0, 0);
                }  catch (BadElementException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else if(type == 5){        //有序
                // Items are collected from every type 5 or type 6 entity in the list, but a list
                // is attached only when the last entity is type 5 or 6.
                orderedList.add(new ListItem( o.getContent(),font));
            }else if(type == 6){        //无序
                list.add(new ListItem(o.getContent(),font));
            }else if(type == 7){        //上标
                // Example: a 12-point font gives an 8-point chunk raised 4 points. Subscript below
                // uses the same size and lowers the chunk by the same amount.
                Font small = new Font(font.getBaseFont(), font.getSize() * 2f / 3);
                chunk = new Chunk(o.getContent(),small).setTextRise(font.getSize() * 1f / 3); // 模拟上标
            }else if(type ==8){         //下标
                Font small = new Font(font.getBaseFont(), font.getSize() * 2f / 3);
                chunk = new Chunk(o.getContent(),small).setTextRise(-font.getSize() * 1f / 3); // 模拟下标，偏移为负数
            }else if(type ==9){         //水平分隔线
                // A 0.8-point gray rule, 95% of the cell width, centered and moved 5 points down.
                LineSeparator line = new LineSeparator(0.8f,95f, BaseColor.GRAY,com.itextpdf.text.Element.ALIGN_CENTER,-5f);
                chunk = new Chunk(line);
            }else if(type ==10){         //复选框
                // expand is a Boolean here. Checked draws the tick image followed by two spaces;
                // unchecked writes a box glyph.
                boolean checked=(Boolean)o.getExpand();
                if(checked){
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
                }else{
                    String songTypefaceFont=getSpecifyFont(o.getFont(),"宋体");
                    font=PdfFont.getFont2(songTypefaceFont, 0);
                    String box = "□ ";

                    chunk = new Chunk(box,font);
                }
            }else{
                chunk = new Chunk(o.getContent(),font);
                ParseHtmlUtils.setBgColor(chunk,o);
            }
            // A type 4 entity goes through the plain-text branch first, and then its chunk links
            // to the string held in expand.
            if(type == 4){
                chunk.setAnchor((String)o.getExpand());
            }
            phrase.add(chunk);
            if(chunk_temp!=null){
                phrase.add(chunk_temp);
            }
        }
        paragraph.add(phrase);
        PdfPCell cell = new PdfPCell(paragraph);
        if(type ==5){
            cell.addElement(orderedList);
        }else if(type ==6){
            cell.addElement(list);
        }
        // No border here; addTableCell sets all four sides afterwards for nested-table cells.
        cell.setBorder(0);
        cell.setUseAscender(true);  //根据最大的字体设高度
        cell.setPaddingLeft(lspace);
        // lineHeight pads above and below the content equally.
        cell.setPaddingTop(lineHeight);
        cell.setPaddingBottom(lineHeight);
        // halign must be the numeric form of an iText alignment constant, or Integer.valueOf
        // throws.
        if(StringUtils.isNotBlank(halign)){
            cell.setHorizontalAlignment(Integer.valueOf(halign));
        }
        // Header cells get a light background and are centered, whatever halign said.
        if(isTh){
            cell.setBackgroundColor(new BaseColor(245,242,240));
            cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_CENTER);
        }
        return  cell;
    }

    /**
     * Draws a transparent 10×10 image with a gray square outline from 0 to 9. The tick runs from
     * (2,6) to (4,7) and then up to (7,2).
     */
    private BufferedImage drowCheckBox() {
        int checkboxWidth = 10;         // 复选框宽度
        int checkboxHeight = 10;         // 复选框高度
        BufferedImage checkboxImage = new BufferedImage(checkboxWidth, checkboxHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = checkboxImage.createGraphics();
        // 绘制框方
        g2d.setColor(Color.GRAY);
        g2d.drawRect(0, 0, checkboxWidth - 1, checkboxHeight - 1);
        //复选框
        g2d.setColor(Color.GRAY);
        int checkmarkX = checkboxWidth / 2 - 3;
        int checkmarkY = checkboxHeight / 2 + 1;
        g2d.drawLine(checkmarkX, checkmarkY, checkmarkX + 2, checkmarkY + 1);
        g2d.drawLine(checkmarkX + 2, checkmarkY + 1, checkmarkX + 5, checkmarkY - 4);
        g2d.dispose();
        return checkboxImage;
    }
    /**
     * Backslashes become slashes before normalizing. "a/../b" gives "b" (true), "a/../../x" gives
     * "../x" (false), and a path that Paths cannot parse gives false.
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
     * Returns the text after "url=" in the first '&'-separated piece that contains it, or "" when
     * no piece does. Example: "id=3&url=img/a.png" gives "img/a.png". A piece where splitting on
     * "url=" does not give exactly two parts is returned whole.
     */
    private static String getOriginalPath(String s) {
        String temp = "";
        String a[] = s.split("&");
        if (a.length > 0) {
            for (int i = 0; i < a.length; i++) {
                String b = a[i];
                if (b.contains("url=")) {
                    temp = b;
                    break;
                }
            }
        }
        System.out.println("temp："+temp);
        if (StringUtils.isNotBlank(temp)) {
            String c[] = temp.split("url=");
            if (c.length == 2) {
                temp = c[1];
            }
        }
        System.out.println("temp："+temp);
        return temp;
    }

    /**
     * Gives every nested-table cell all four sides and returns the table's total height after the
     * add, rounded up.
     */
    private int addTableCell(PdfPTable table,ArrayList<CellEntity> cellEntityList,int row,String mapKey,float width,float left,int top,Element elem){
        PdfPCell cell = getTableCell(cellEntityList,mapKey,width,left,top,elem);
        cell.setBorder(Rectangle.TOP | Rectangle.BOTTOM | Rectangle.LEFT | Rectangle.RIGHT);
        table.addCell(cell);
        int tableHeight = (int) Math.ceil(table.getTotalHeight());
        return tableHeight;
    }

    //设置边框
    private void setBorder(PdfPCell cell,String border){
        if(StringUtils.isBlank(border)){
            // The default gives four black solid sides of 1 point, since style 0 and width code 0
            // select that.
            border = "#000000,0,0,0;#000000,0,0,0;#000000,0,0,0;#000000,0,0,0";	//初始化宽度为0,默认的
        }
        String tboder=border.split(";")[0];
        String rboder=border.split(";")[1];
        String bboder=border.split(";")[2];
        String lboder=border.split(";")[3];
        BaseColor tcolor = new BaseColor(Integer.parseInt(tboder.split(",")[0].split("#")[1],16));
        BaseColor rcolor = new BaseColor(Integer.parseInt(rboder.split(",")[0].split("#")[1],16));
        BaseColor bcolor = new BaseColor(Integer.parseInt(bboder.split(",")[0].split("#")[1],16));
        BaseColor lcolor = new BaseColor(Integer.parseInt(lboder.split(",")[0].split("#")[1],16));
        cell.setBorderColorTop(tcolor);
        cell.setBorderColorRight(rcolor);
        cell.setBorderColorBottom(bcolor);
        cell.setBorderColorLeft(lcolor);
        // The width field is parsed again for each comparison. A code outside 0–3 leaves that
        // side's width as it was.
        if(Integer.parseInt(tboder.split(",")[2])==0){
            cell.setBorderWidthTop(1f);
        }else if(Integer.parseInt(tboder.split(",")[2])==1){ // 3
            cell.setBorderWidthTop(3f);
        }else if(Integer.parseInt(tboder.split(",")[2])==2){  //5
            cell.setBorderWidthTop(5f);
        }else if(Integer.parseInt(tboder.split(",")[2])==3){
            cell.setBorderWidthTop(0f);
        }

        if(Integer.parseInt(rboder.split(",")[2])==0){
            cell.setBorderWidthRight(1f);
        }else if(Integer.parseInt(rboder.split(",")[2])==1){
            cell.setBorderWidthRight(3f);
        }else if(Integer.parseInt(rboder.split(",")[2])==2){
            cell.setBorderWidthRight(5f);
        }else if(Integer.parseInt(rboder.split(",")[2])==3){
            cell.setBorderWidthRight(0f);
        }
        if(Integer.parseInt(bboder.split(",")[2])==0){
            cell.setBorderWidthBottom(1f);
        }else if(Integer.parseInt(bboder.split(",")[2])==1){
            cell.setBorderWidthBottom(3f);
        }else if(Integer.parseInt(bboder.split(",")[2])==2){
            cell.setBorderWidthBottom(5f);
        }else if(Integer.parseInt(bboder.split(",")[2])==3){
            cell.setBorderWidthBottom(0f);
        }
        if(Integer.parseInt(lboder.split(",")[2])==0){
            cell.setBorderWidthLeft(1f);
        }else if(Integer.parseInt(lboder.split(",")[2])==1){
            cell.setBorderWidthLeft(3f);
        }else if(Integer.parseInt(lboder.split(",")[2])==2){
            cell.setBorderWidthLeft(5f);
        }else if(Integer.parseInt(lboder.split(",")[2])==3){
            cell.setBorderWidthLeft(0f);
        }

        // Only style code 2 turns a side dashed: the solid side is turned off and a cell event
        // draws the dashes. Width code 3 skips this, so a zero-width side gets no dashes. Styles 0
        // and 1 keep the solid border.
        int borderTop = Integer.parseInt(tboder.split(",")[1]);
        if(Integer.parseInt(tboder.split(",")[2])!=3){
            CustomCellTOP dottedLineTop =new CustomCellTOP(border);
            switch (borderTop) {
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    cell.disableBorderSide(PdfPCell.TOP); // 虚线
                    cell.setCellEvent(dottedLineTop);
                    break;
            }
        }
        int borderBottom = Integer.parseInt(bboder.split(",")[1]);
        if(Integer.parseInt(bboder.split(",")[2])!=3) {
            CustomCellBottom dottedLineBottom = new CustomCellBottom(border);
            switch (borderBottom) {
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    cell.disableBorderSide(PdfPCell.BOTTOM); // 禁用底部边框
                    cell.setCellEvent(dottedLineBottom);
                    break;
            }
        }
        int borderLeft = Integer.parseInt(lboder.split(",")[1]);
        if(Integer.parseInt(lboder.split(",")[2])!=3) {
            CustomCellLeft dottedLineLeft = new CustomCellLeft(border);
            switch (borderLeft) {
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    cell.disableBorderSide(PdfPCell.LEFT); // 禁用左边框
                    cell.setCellEvent(dottedLineLeft);
                    break;
            }
        }
        // The right side follows the same rule, with style 2 swapping the solid side for a dashed
        // cell event.
        int borderRight = Integer.parseInt(rboder.split(",")[1]);
        if(Integer.parseInt(rboder.split(",")[2])!=3) {
            CustomCellRight dottedLineRight = new CustomCellRight(border);
            switch (borderRight) {
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    cell.disableBorderSide(PdfPCell.RIGHT); // 禁用右边框
                    cell.setCellEvent(dottedLineRight);
                    break;
            }
        }
    }

}
