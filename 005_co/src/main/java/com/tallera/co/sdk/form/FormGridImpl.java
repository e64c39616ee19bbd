package com.tallera.co.sdk.form;

import java.util.HashMap;
import java.util.Map;

public class FormGridImpl implements KqcoFormGrid {
    private Map<String, Object> gridMap = new HashMap<>();
    private final String tableId;

    public FormGridImpl(String id) {
        this.tableId = id;
    }

    @Override
    public void setRows(FormGridRow kqcoFormGridRow) {
        // The grid map holds one entry per tableId; a later row adds its values to the column
        // lists the earlier rows of that table already hold.
        if (gridMap.containsKey(tableId)) {
            kqcoFormGridRow.map = (Map<String, Object>) gridMap.get(tableId);
        }
        Map<String, Object> map = kqcoFormGridRow.getRow();
        gridMap.put(tableId, map);
        // The form stores the row's own map object, so later addColumnValue calls on this row
        // still show up in the form.
        kqcoFormGridRow.kqcoFormData.setGrid(gridMap);
    }

    @Override
    public Map<String, Object> getGridRow() {
        return gridMap;
    }

    @Override
    public void putGridMap(final Map<String, Object> map) {
        gridMap.put(tableId, map);
    }

    @Override
    public FormGridRow addKqcoFormGridRow(KqcoFormData kqcoFormData) {
        FormGridRow formGridRow = new FormGridRow(kqcoFormData);
        setRows(formGridRow);
        return formGridRow;
    }
}
