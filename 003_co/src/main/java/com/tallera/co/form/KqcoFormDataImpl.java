/*
 * Form data kept in two maps: objMap for control values keyed by control id, and gridMap for grid
 * contents. Setters merge with put/putAll, so a repeated key overwrites the earlier value, and
 * getters return the live maps.
 */
package com.tallera.co.form;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class KqcoFormDataImpl implements KqcoFormData {

	Map<String, Object> gridMap = new HashMap<>();
	private HashMap<String, Object> objMap = new HashMap<String, Object>();

	@Override
	public void setFormCtrl(HashMap<String, Object> obj) {
		objMap.putAll(obj);
	}

	@Override
	public Map<String, Object> getFormCtrl() {
		return objMap;
	}

	@Override
	public void setCtrlValue(String key, Object val) {
		objMap.put(key, val);
	}

	@Override
	public void setGrid(Map<String, Object> obj) {
		gridMap.putAll(obj);
	}

	@Override
	public Map<String, Object> getGridMap() {
		return gridMap;
	}

	@Override
	public Map<String, Object> getMap() {
		// Returns a new empty map on each call, unrelated to objMap or gridMap.
		return new HashMap<>();
	}

	@Override
	public void setGridMap(String key, Object val) {
		gridMap.put(key, val);
	}

	@Override
	public FormGridImpl getKqcoFormGrid(String id) {
		// A fresh grid each call; its rows reach gridMap through setGrid in setRows.
		return new FormGridImpl(id);
	}

	@Override
	public void setFormGrid(KqcoFormGrid kqcoFormGrid) {
		// Merges the grid's tableId entry into gridMap.
		gridMap.putAll(kqcoFormGrid.getGridRow());
	}
}
