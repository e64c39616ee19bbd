/*
 * Holds one cell's print settings as a serializable bean, with Lombok generating accessors and
 * Jackson leaving null fields out of JSON. A nested cell list lets one cell hold a table.
 * resetFontValue edits one item of the comma-separated font string in place.
 */
package com.tallera.co.print.parseHtml;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import org.apache.commons.lang3.StringUtils;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)

public class CellEntity implements Serializable {

    private String content;

    private Object expand;

    /**
     * 1文本  2图片  3条码  4二维码  5表格
     */
    private int type = 1;

    /**
     * 字体设置，以逗号分隔的四项
     */
    private String font = "宋体,0,12,0";

    /**
     * 字体颜色
     */
    private String fontColor;

    /**
     * 宽度
     */
    private float width;

    private boolean widthAuto = false;

    /**
     * 高度
     */
    private float height;

    /**
     * LTB 左上右下
     */
    private String border;

    /**
     * #eeeeee
     */
    private String bgColor;

    /**
     * 水平对齐
     */
    private String halign;

    private String valign;

    /**
     * 列间距
     */
    private String wspace;

    /**
     * 行距
     */
    private int lspace = 0;

    private float lineHeight = 7.5f;

    /**
     * 表格
     */
    private List<CellEntity> cellEntityList;

    /**
     * 当前是否是表头
     */
    private boolean isTh;


    /**
     * Splits font on commas, replaces the item at index and joins the items back; a blank value
     * changes nothing. At index 1 or 3, an existing 1 meeting a new 2, or a 2 meeting a 1, becomes
     * 3. For example, font 宋体,1,12,0 with index 1 and value 2 gives 宋体,3,12,0. An index past the
     * split items throws ArrayIndexOutOfBoundsException.
     */
    public void resetFontValue(int index, String value) {
        if (StringUtils.isNotBlank(value)) {
            String[] val = font.split(",");
            if (index == 1 || index == 3) {
                // 已有值与新值分别为1和2时合并为3
                String now_val = val[index];
                if ("1".equals(now_val) && "2".equals(value) || "2".equals(now_val) && "1".equals(value)) {
                    value = "3";
                }
            }
            val[index] = value;
            this.font = StringUtils.join(val, ",");
        }
    }

    public static void main(String[] args) {
        String font = "宋体,0,12,0";
        String[] val = font.split(",");
        val[1] = "1";
        System.out.println(StringUtils.join(val, ","));
    }

}
