/*
 * Holds one cell's content, position, size, alignment and styling as strings, with the font kept
 * as a single comma-separated value that resetFontValue edits one item at a time.
 */
package com.tallera.co.print.htmlToXml;

import java.io.Serializable;

import lombok.Data;
import org.apache.commons.lang3.StringUtils;

@Data
public class CellEntity implements Serializable {

    private int id;

    private String content;

    private String name;

    private String type;

    // 字体设置，逗号分隔，第二项为类型
    private String font = "宋体,0,12,0";

    private String fontColor;

    private String fontMin;

    private String fontAng;

    private String left;

    private String top;

    private String width;

    private String height;

    private String border;

    private String bgColor;

    private String halign;

    private String valign;

    private String wspace;

    private String lspace;

    private String mline;

    /**
     * Replaces one comma-separated item of font; a blank val leaves font unchanged, and an index
     * past the split items throws. For index 1, font "x,1,12,0" given "3" becomes "x,2,12,0".
     */
    public void resetFontValue(int index, String val) {
        if (StringUtils.isNotBlank(val)) {
            String[] fontArr = this.font.split(",");
            if (index == 1) { // 类型字段，已有 1 再设 3（或反之）时合并为 2
                String old = fontArr[index];
                if (old.equals("1") && "3".equals(val) || "3".equals(old) && "1".equals(val)) {
                    val = "2";
                }
            }
            fontArr[index] = val;
            this.font = StringUtils.join(fontArr, ",");
        }
    }

    /**
     * Prints the default font with its second item set to 1.
     */
    public static void main(String[] args) {

        String font = "宋体,0,12,0";
        String[] fontArr = font.split(",");
        fontArr[1] = "1";
        System.out.println(StringUtils.join(fontArr, ","));
    }
}
