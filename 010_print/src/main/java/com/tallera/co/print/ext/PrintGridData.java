package com.tallera.co.print.ext;

/**
 * Cell access into a grid's detail data.
 */
public interface PrintGridData {
    /**
     * 获取内容
     *
     * @param [rowIndex 行索引值, colnIndex 列索引值]
     * @return java.lang.String
     */
    String getData(int rowIndex, int colnIndex);
}
