/*
 * Converts print frames between XML and GridEntity objects, reads a frame's JSON detail data into
 * rows, builds blank frame, text and picture entities, measures how tall wrapped text prints with
 * iText, and places one frame beside another by rewriting its left and top strings.
 * dataXmltoEntity stores the parsed entity in a field, and getGridHead and getGridRow read that
 * field, so it must be called first on the same instance. Positions and sizes are held as decimal
 * strings and parsed with Integer.valueOf, so non-numeric text throws NumberFormatException.
 * entityToXml joins several entities into one single-line XML string.
 */
package com.tallera.co.print.ext;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.itextpdf.text.Font;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.tallera.co.core.log.LogsOut;
import com.tallera.co.print.PdfFont;
import com.tallera.co.print.utils.XmlGridUtils;

import java.math.BigDecimal;
import java.util.List;

import org.apache.commons.compress.utils.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;

public class KqcoPrintDataImpl implements KqcoPrintData {

    private static final Logger log = LoggerFactory.getLogger(KqcoPrintDataImpl.class);
    /**
     * Set only by dataXmltoEntity; getGridHead and getGridRow read it, so they need that call
     * first on this instance.
     */
    private GridEntity gridEntity;

    public KqcoPrintDataImpl() {
    }

    /**
     * xml转换为实体类对象
     * @param xml
     */
    @Override
    public GridEntity dataXmltoEntity(String xml) {
        this.gridEntity = XmlGridUtils.dataXmltoEntity(GridEntity.class, xml);
        return this.gridEntity;
    }

    /**
     * 实体类对象转化为xml
     * @param gridEntity
     */
    @Override
    public String dataEntityToXml(GridEntity gridEntity){
        // On a conversion failure the error is logged and this empty string is returned, so
        // callers get no exception.
        String result = "";
        try {
            result = XmlGridUtils.convertToXml(gridEntity);
        } catch (Exception e) {
            LogsOut.error("实体类对象转化为xml错误，[{}]",e.toString());
        }
        return result;
    }

    /**
     * 解析格式问题,明细数据二维数组(grid若带有表格 数据有异常)
     * @param gridEntity
     */
    @Override
    public String[][] getGridData(GridEntity gridEntity) {
        String data = gridEntity.getData();
        // Default result is no rows. It is returned when data is null, empty or "false", and
        // also when the JSON fails to parse.
        String[][] dataArray = new String[0][];
        if (null != data && !"".equals(data) && !"false".equals(data)) {
            try {
                ObjectMapper mapper = new ObjectMapper();
                // Data is a JSON array of arrays, e.g. [["a","b"],["c","d"]] gives two rows of two
                // cells each.
                dataArray = mapper.readValue(data, String[][].class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return dataArray;
        }
        return dataArray;
    }

    /**
     * 获得grid表头
     * @return
     */
    @Override
    public List<GridHead> getGridHead(){
        // Returns the head of the entity last parsed by dataXmltoEntity; before that call the
        // field is null and this throws NullPointerException.
        return this.gridEntity.getHead();
    }

    /**
     * 表头行
     * @return
     */
    @Override
    public List<GridP> getGridRow() {
        List<GridHead> head = this.gridEntity.getHead();

        // Only the first head entry's column list is returned; an empty head gives a new empty
        // list.
        if (head.size() > 0) {
            return head.get(0).getP();
        }
        return Lists.newArrayList();
    }

    /**
     * 创建一个简单的grid 仅展示表格 不嵌套表格
     *
     * @param gridEntity
     * @return
     */
    @Override
    public GridEntity getGridEntity(GridEntity gridEntity) {
        GridEntity entity = new GridEntity();
        // Copies the matching properties, then clears data and head so the copy is a plain frame
        // without rows or nested headers.
        BeanUtils.copyProperties(gridEntity, entity);
        entity.setData("false");
        entity.setHead(null);
        entity.setType("4");
        Double random = Math.random();
        // The id is Math.random() times 100 truncated to int, so it falls in 0 to 99, e.g. 0.4273
        // gives 42.
        entity.setId(new BigDecimal(random).multiply(new BigDecimal(100)).intValue());
        return entity;
    }

    /**
     * 创建一个简单的多行文本框
     *
     * @return
     */
    @Override
    public TextCellEntity getTextCellEntity() {
        TextCellEntity entity = new TextCellEntity();
        entity.setType("4");
        Double random = Math.random();
        // Same id rule as getGridEntity: a value from 0 to 99.
        entity.setId(new BigDecimal(random).multiply(new BigDecimal(100)).intValue());
        return entity;
    }

    /**
     * 创建一个简单的图片框
     *
     * @return
     */
    @Override
    public PictureCellEntity getPictureCellEntity() {
        PictureCellEntity entity = new PictureCellEntity();
        entity.setType("9");
        Double random = Math.random();
        // Same id rule as getGridEntity: a value from 0 to 99.
        entity.setId(new BigDecimal(random).multiply(new BigDecimal(100)).intValue());
        return entity;
    }

    /**
     * 根据一个长度获取真实高度
     *
     * @param width   输出文字框宽度
     * @param height  输出文字框高度,不影响返回值
     * @param caption 输出文字
     * @param font    输出字体和字体大小多个
     * @return
     */
    @Override
    public int getRealHeight(Integer width, Integer height, String caption, String font) {
        // Turns the literal four-character text \r\n into a real line break and &nbsp; into a
        // space, so the measured text matches what is printed.
        String text = caption.replaceAll("\\\\r\\\\n", "\\\n")
                .replaceAll("&nbsp;", " ");
        // The font string is trimmed before PdfFont resolves it, and the style is always
        // Font.NORMAL.
        Font f = PdfFont.getFont(font.trim(),Font.NORMAL);
        Phrase phrase = new Phrase(text, f);
        PdfPCell cell = new PdfPCell(phrase);
        cell.setUseAscender(true);
        // Height is measured by laying the text in a one-column PdfPTable of the given width;
        // iText wraps the phrase to that width and getTotalHeight reports the laid-out height.
        PdfPTable table = new PdfPTable(1);
        table.setTotalWidth(width);
        // With width 0 the width is left unlocked.
        if (width != 0)
            table.setLockedWidth(true);
        if (cell != null) {
            cell.setUseAscender(true);
        }
        if (cell != null) {
            table.addCell(cell);
        }
        // The height is rounded up to a whole number, e.g. 37.2 gives 38.
        int tableHeight = (int) Math.ceil(table.getTotalHeight());
        return tableHeight;
    }

    /**
     * 绝对定位
     *@param[top,left,gridEntity]
     *@return com.tallera.co.print.ext.GridEntity
     */
    @Override
    public GridEntity moveAbsPosition(String top,String left,GridEntity gridEntity){
        // The strings are stored as given, with no parsing.
        gridEntity.setLeft(left);
        gridEntity.setTop(top);
        return gridEntity;
    }

    /**
     * 向某侧展开偏移（和间距）
     * @param fixedEntity 已知位置
     * @param devEntity 待移动框
     * @param offset 间距
     * @return
     */
    @Override
    public GridEntity moveAbsPositionLeft(GridEntity fixedEntity, GridEntity devEntity, int offset) {
        // Places devEntity left of fixedEntity on the same top: left = fixed left - dev width -
        // offset, e.g. 300 - 120 - 10 = 170.
        int left=Integer.valueOf(fixedEntity.getLeft());
        int top=Integer.valueOf(fixedEntity.getTop());
        devEntity.setLeft(String.valueOf(left-Integer.valueOf(devEntity.getWidth())-offset));
        devEntity.setTop(String.valueOf(top));
        return devEntity;
    }

    /**
     * 向某侧展开偏移（和间距）
     * @param fixedEntity 已知位置
     * @param devEntity 待移动框
     * @param offset 间距
     * @return
     */
    @Override
    public GridEntity moveAbsPositionRight(GridEntity fixedEntity, GridEntity devEntity, int offset) {
        // Places devEntity right of fixedEntity on the same top: left = fixed left + fixed width +
        // offset, e.g. 50 + 200 + 10 = 260.
        int width=Integer.valueOf(fixedEntity.getWidth());
        int left=Integer.valueOf(fixedEntity.getLeft());
        int top=Integer.valueOf(fixedEntity.getTop());
        devEntity.setLeft(String.valueOf(left+width+offset));
        devEntity.setTop(String.valueOf(top));
        return devEntity;
    }

    /**
     * 向某侧展开偏移（和间距）
     * @param fixedEntity 已知位置
     * @param devEntity 待移动框
     * @param offset 间距
     * @return
     */
    @Override
    public GridEntity moveAbsPositionDown(GridEntity fixedEntity, GridEntity devEntity, int offset) {
        // Places devEntity under fixedEntity: top = fixed top + fixed height + offset, e.g. 100 +
        // 40 + 5 = 145; left is copied as the same string.
        int height=Integer.valueOf(fixedEntity.getHeight());
        int top=Integer.valueOf(fixedEntity.getTop());
        devEntity.setLeft(fixedEntity.getLeft());
        devEntity.setTop(String.valueOf(top+height+offset));
        return devEntity;
    }

    /**
     * 向上方展开
     * @param fixedEntity 已知位置
     * @param devEntity 待移动框
     * @param offset 间距
     * @return
     */
    @Override
    public GridEntity moveAbsPositionTop(GridEntity fixedEntity, GridEntity devEntity, int offset) {
        int height=Integer.valueOf(devEntity.getHeight());
        int top=Integer.valueOf(fixedEntity.getTop());
        devEntity.setLeft(fixedEntity.getLeft());
        // This uses devEntity's height, e.g. top 200, height 80, offset 10
        // gives 110.
        devEntity.setTop(String.valueOf(top-height-offset));
        return devEntity;
    }


    /**
     * 实体类转xml
     * @param list
     * @return
     */
    @Override
    public String[] entityToXml(List<Object> list) {
        // An empty list returns a one-element array holding null, not an empty string.
        String[] toXml = new String[1];
        String xml = "";
        if (list.size() == 0) {
            return new String[1];
        }
        for (Object object : list) {
            String newXml = null;
            try {
                // An entity that fails to convert is logged and skipped, so the result can hold
                // fewer entities than the list.
                newXml = XmlGridUtils.convertToXml(object);
            } catch (Exception e) {
                LogsOut.error("实体类对象转化为xml错误，[{}]",e.toString());
                continue;
            }

            // Drops everything up to and including the first "?>" so the joined pieces do not each
            // carry an XML declaration.
            if (newXml.startsWith("<?xml ")) {
                newXml = newXml.substring(newXml.indexOf("?>") + 2);
            }
            xml = xml + newXml;
        }
        // All carriage returns and line feeds are removed, giving one line, including any inside
        // text values.
        toXml[0] = xml.replaceAll("(\\\r\\\n|\\\r|\\\n|\\\n\\\r)", "");
        return toXml;
    }
}
