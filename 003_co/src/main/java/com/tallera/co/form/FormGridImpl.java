/*
 * Grid builder tied to one table id, with gridMap holding a single entry that maps tableId to a
 * column map. Rows should be created through addKqcoFormGridRow, which runs setRows before any
 * values are added.
 */
package com.tallera.co.form;

import java.util.HashMap;
import java.util.Map;

public class FormGridImpl implements KqcoFormGrid {
	private final String		    tableId;
	private Map<String, Object> gridMap = new HashMap<>();

	public FormGridImpl(String id) {
		this.tableId = id;
	}

	@Override
	public void setRows(FormGridRow kqcoFormGridRow) {
		// 同一表格的各行共用一个列值表，后加的行不覆盖前面的行
		if (gridMap.containsKey(tableId)) {
			// The row drops its own empty map and adopts the stored one, so its addColumnValue
			// calls extend the same lists. For example, two rows each adding column "a" give
			// tableId -> {a: [x, y]}.
			kqcoFormGridRow.map = (Map<String, Object>) gridMap.get(tableId);
		}
		Map<String, Object> map = kqcoFormGridRow.getRow();
		gridMap.put(tableId, map);

		// Copies the whole gridMap into the row's form data after every row.
		kqcoFormGridRow.kqcoFormData.setGrid(gridMap);

	}

	@Override
	public Map<String, Object> getGridRow() {
		return gridMap;
	}

	@Override
	public void putGridMap(Map<String, Object> map) {
		gridMap.put(tableId, map);
	}

	@Override
	public FormGridRow addKqcoFormGridRow(KqcoFormData kqcoFormData) {
		FormGridRow formGridRow = new FormGridRow(kqcoFormData);
		this.setRows(formGridRow);
		return formGridRow;
	}

}
