package com.tallera.co.print.ext;

/**
 * Column layout of a grid: count, widths and grid position.
 */
public interface PrintGridColn {
    /**
     * 列长度
     *
     * @param []
     * @return int
     */
    int GetCount();

    /**
     * 获得所在索引列宽度
     *
     * @param [index]
     * @return int
     */
    int getWidth(int index);

    /**
     * 获取X轴位置
     *
     * @param []
     * @return
     */
    int getAlginX();


    /**
     * 获取Y轴位置
     *
     * @param []
     * @return
     */
    int getAlginY();
}
