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
		Map<String, Object> map = kqcoFormGridRow.getRow();
		gridMap.put(tableId, map);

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
