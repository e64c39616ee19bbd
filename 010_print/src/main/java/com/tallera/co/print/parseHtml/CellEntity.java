/*
 * Holds one printable cell's content, type, comma-separated font spec, size, border, colours,
 * alignment and spacing, plus child cells when it is a grid. Lombok generates the accessors, and
 * JSON output drops null fields.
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
    /**
     * <pre>
     *     单元格内容，如果是图片，放入图片base64流
     * </pre>
     */
    private String content;
    /**
     * <pre>
     * 其他要渲染的值,根据约定类型获取，如果是Barcode，是LwPdf.Barcode
     * </pre>
     */
    private Object expand;
    /**
     * <pre>
     * 单元格类型，1-文本  2-图片，3-一整张基于deep的网格
     * </pre>
     */
    private int type = 1;
    /**
     * <pre>
     *  文本字体，默认宋体
     * </pre>
     */
    private String font = "宋体,0,12,0";// 字体,样式(0-标准,1-加粗,2-斜体,3-加粗斜体),字号,第四项
    /**
     * 文本颜色
     */
    private String fontColor;
    /**
     * 单格子的宽
     */
    private float width;
    /**
     * <pre>
     *  宽度是否自适应
     * </pre>
     */
    private boolean widthAuto = false;
    /**
     * Zero unless set.
     */
    private float height;
    /**
     * <pre>
     *  0-没有边框
     *   1-仅上边框
     *   2-仅下边框
     *   3-仅左边框
     *    4-仅右边框
     *    5-全边框
     *
     * </pre>
     */
    private String border;
    private String bgColor;
    private String halign;
    private String valign;
    private String wspace;
    private int lspace = 0;
    private float lineHeight = 7.5f;

    /**
     * <pre>
     *  当本元素是网格时，有效
     * </pre>
     */
    private List<CellEntity> cellEntityList;

    /**
     * Lombok names the accessors for this boolean isTh() and setTh().
     */
    private boolean isTh;

    /**
     * Splits font on commas, replaces the field at index and joins it back; a blank value leaves
     * font unchanged, and an index outside the split fields throws ArrayIndexOutOfBoundsException.
     */
    public void resetFontValue(int index, String value) {
        if (StringUtils.isNotBlank(value)) {
            String[] val = font.split(",");
            if (index == 1 || index == 3) {
                // 已有值为1或2、新值为另一个时合并为3
                String now_val = val[index];
                // With font "宋体,1,12,0", resetFontValue(1, "2") stores "宋体,3,12,0"; the same merge
                // also applies to index 3.
                if (("1".equals(now_val) && "2".equals(value)) || ("2".equals(now_val) && "1".equals(value))) {
                    value = "3";
                }
            }
            val[index] = value;
            this.font = StringUtils.join(val, ",");
        }
    }

    /**
     * Prints "宋体,1,12,0", the default font with its style field set to bold.
     */
    public static void main(String[] args) {
        String defaultFont = "宋体,0,12,0";
        String[] parts = defaultFont.split(",");
        parts[1] = "1";

        System.out.println(StringUtils.join(parts, ","));


    }
}
