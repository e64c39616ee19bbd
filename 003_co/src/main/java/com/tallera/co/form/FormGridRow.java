/*
 * Holds one grid row as column name -> list of strings; FormGridImpl may swap in a shared map.
 */
package com.tallera.co.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FormGridRow implements KqcoFormGridRow {

	Map<String, Object> map = new HashMap<>();
	KqcoFormData 		kqcoFormData;

	public FormGridRow(KqcoFormData kqco) {
		this.map.clear();
		this.kqcoFormData = kqco;
	}

	@Override
	public void addColumnValue(String rowName, Object rowValue) {
		List<String> list = new ArrayList<>();
		Object o = this.map.get(rowName);
		if (Objects.nonNull(o)) {
			list = (List<String>) o;
			list.add(rowValue + "");
		} else {
			list.add(rowValue + "");
		}
		// Only needed for a new column; an existing list is already changed in place.
		this.map.put(rowName, list);
	}

	public Map<String, Object> getRow() {
		return this.map;
	}
}
