package com.tallera.co.print.ext;

import java.util.List;

/**
 * Read-only view of a detail grid, giving its columns and rows, built from header and data arrays
 * or from bound XML.
 */
public interface PrintGrid {
    /**
         * 列数
         *@param []
         *@return int
         */
        int getColnCount();
        /**
         * 行数
         *@param []
         *@return int
         */
        int getRowCount();

        /**
         * 获取列
         *@param [coln]
         *@return com.tallera.co.print.ext.PrintGridColn
         */
        PrintGridColn getColn(int coln);

        /**
         * 获取行
         *@param [rown]
         *@return com.tallera.co.print.ext.PrintGridData
         */
        PrintGridData getRow(int rown);

    /**
     * 获取表格展示对象
     *
     * @param [gridData 明细数据, head 表头]
     * @return com.tallera.co.print.ext.PrintGrid
     */
    PrintGrid getPrintGrid(String[][] gridData, List<GridHead> head);

    /**
     * 获取表格展示对象
     *
     * @param [entity 表格绑定框（entity）]
     * @return com.tallera.co.print.ext.PrintGrid
     */
    PrintGrid getPrintGrid(String entity);

    }
