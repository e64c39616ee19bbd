package com.tallera.co.print.ext;

/**
 * 图片框（TYPE 9），属性同 GridEntity
 */
public class PictureCellEntity extends GridEntity {
}
