/*
 * Answers column questions about one grid from its head and frame. The column count and widths
 * come from the first head entry's column list, and the X and Y positions come from the frame's
 * left and top strings, read as 0 when null or empty.
 */
package com.tallera.co.print.ext;

import java.util.List;

public class PrintGridColnImpl implements PrintGridColn {
    private String[][] gridData;
    private GridEntity gridEntity;
    private List<GridHead> head;

    public PrintGridColnImpl(String[][] gridData, List<GridHead> head, GridEntity gridEntity) {
        this.gridData = gridData;
        this.head = head;
        this.gridEntity = gridEntity;
    }

    /**
     * 列长度
     *
     * @param []
     * @return int
     */
    @Override
    public int GetCount() {
        // Counts only the first head entry's columns; an empty head list throws
        // IndexOutOfBoundsException.
        return this.head.get(0).getP().size();
    }

    /**
     * 获得所在索引列宽度
     *
     * @param [index]
     * @return int
     */
    @Override
    public int getWidth(int index) {
        // Indexes follow the order of the first head entry's columns; a null or empty width reads
        // as 0.
        String width = this.head.get(0).getP().get(index).getWidth();
        if (width == null || width.isEmpty()) {
            return 0;
        }
        return Integer.valueOf(width);
    }

    /**
     * 获取X轴位置
     *
     * @param []
     * @return
     */
    @Override
    public int getAlginX() {
        String left = this.gridEntity.getLeft();
        if (left == null || left.isEmpty()) {
            return 0;
        }
        return Integer.valueOf(this.gridEntity.getLeft());
    }

    /**
     * 获取Y轴位置
     *
     * @param []
     * @return
     */
    @Override
    public int getAlginY() {
        String top = this.gridEntity.getTop();
        if (top == null || top.isEmpty()) {
            return 0;
        }

        return Integer.valueOf(this.gridEntity.getTop());
    }


}
