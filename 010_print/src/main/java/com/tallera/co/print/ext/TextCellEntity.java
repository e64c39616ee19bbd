package com.tallera.co.print.ext;

/**
 * 多行文本框（TYPE 4），属性同 GridEntity
 */
public class TextCellEntity extends GridEntity {
}
