/*
 * Returns one grid cell as "column name:value", pairing a row of gridData with the column names in
 * the first head entry, e.g. column name Qty and value 5 give "Qty:5".
 */
package com.tallera.co.print.ext;

import java.util.List;

public class PrintGridDataImpl implements PrintGridData {
    private String[][] gridData;
    private List<GridHead> head;

    public PrintGridDataImpl(String[][] gridData, List<GridHead> head) {
        this.gridData = gridData;
        this.head = head;
    }

    /**
     * 获取内容
     *
     * @param [rowIndex 行索引值, colnIndex 列索引值]
     * @return java.lang.String
     */
    @Override
    public String getData(int rowIndex, int colnIndex) {
        String[] row = this.gridData[rowIndex];
        List<GridP> gridP = this.head.get(0).getP();
        return gridP.get(colnIndex).getName() + ":" + row[colnIndex];
    }
}
