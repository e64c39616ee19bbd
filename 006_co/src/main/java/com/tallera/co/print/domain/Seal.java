package com.tallera.co.print.domain;

import lombok.Data;

/**
 * Lombok generates accessors, equals and hashCode. All values are kept as strings.
 */
@Data
public class Seal {

    //印章图片
    private String image;
    //印章x偏移量
    private String offsetX;
    //印章y偏移量
    private String offsetY;
    //印章宽度
    private String width;
    //印章高度
    private String height;
    //水印透明度
    private String opacity = "0";

}
