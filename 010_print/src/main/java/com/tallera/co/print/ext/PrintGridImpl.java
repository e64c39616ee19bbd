/*
 * Builds a printable grid either from XML, parsed into a GridEntity whose data field is a JSON
 * two-dimensional string array and whose head lists column definitions, or from an array and head
 * list given directly. Both getPrintGrid overloads overwrite the grid fields and return this, so
 * the count and accessor methods need one of them called first. Column count comes from the first
 * head entry's P list, and row count from the array length.
 */
package com.tallera.co.print.ext;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallera.co.print.utils.XmlGridUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import org.apache.commons.compress.utils.Lists;

public class PrintGridImpl implements PrintGrid {

    private GridEntity gridEntity;
    private String[][] gridData;
    private List<GridHead> head;
    private List<String> colnList;

    @Override
    public int getColnCount() {
        // The data rows are not consulted here, so head must hold at least one entry even when
        // there are no rows.
        List<GridP> gridP = head.get(0).getP();
        return gridP.size();
    }

    @Override
    public int getRowCount() {
        return gridData.length;
    }

    @Override
    public PrintGridColn getColn(int index) {
        PrintGridColn printGridData = new PrintGridColnImpl(gridData, head, gridEntity);
        return printGridData;
    }

    @Override
    public PrintGridData getRow(int index) {
        PrintGridData printGridData = new PrintGridDataImpl(gridData, head);
        return printGridData;
    }

    @Override
    public PrintGrid getPrintGrid(String[][] gridData, List<GridHead> head) {
        this.gridData = gridData;
        this.head = head;

        if (this.colnList == null) {
            colnList = Lists.newArrayList();
        }

        // Cells are paired by position with the first head's P entries, e.g. name "qty" and value
        // "5" give "qty:5"; a row longer than that P list throws IndexOutOfBoundsException, and an
        // empty array never touches head.
        if (gridData.length > 0) {
            List<GridP> gridP = head.get(0).getP();
            for (String[] gridDatum : gridData) {
                for (int i = 0; i < gridDatum.length; i++) {
                    colnList.add(gridP.get(i).getName() + ":" + gridDatum[i]);

                }
            }
        }
        return this;
    }

    @Override
    public PrintGrid getPrintGrid(String xml) {
        // Only this overload sets gridEntity, which getColn hands on; the array overload leaves it
        // as it was.
        gridEntity = (GridEntity) XmlGridUtils.dataXmltoEntity(GridEntity.class, xml);
        gridData = getGridData(gridEntity);
        head = gridEntity.getHead();
        return this;
    }

    public String[][] getGridData(GridEntity gridEntity) {
        String data = gridEntity.getData();
        // Starting from a zero-row array lets callers read length 0 instead of checking for null.
        String[][] dataArray = new String[0][];
        // Null, empty or "false" data yields no rows; JSON that fails to parse throws.
        if (null != data && !"".equals(data) && !"false".equals(data)) {
            ObjectMapper objectMapper = new ObjectMapper();
            try {
                dataArray = objectMapper.readValue(data, String[][].class);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return dataArray;
        }
        return dataArray;
    }

}
