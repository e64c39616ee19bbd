/*
 * Builds a grid control's JSON value: an object with a "col" array of column names, a "dt" array
 * of row arrays and an optional "count". getVal creates these nodes and must run before addRow,
 * setColumns or setTotalRows, which write into them; ParmImpl.getGridData calls it right after
 * construction.
 */
package com.tallera.co.sdk;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * grid数据
 *
 */
public class GridDataImpl implements KqcoGridData {

	private ObjectNode val = null;
	private ArrayNode col = null;
	private ArrayNode dt = null;
	
	public ObjectNode getVal(){
		if(val == null){
			val = JsonNodeFactory.instance.objectNode();
			col = val.withArray("col");
			dt = val.withArray("dt");
		}
		return val;
	}

	/**
     * 添加一行
     * @return
     */
	@Override
	public KqcoGridRowData addRow() {
		ArrayNode row = dt.addArray();
		GridRowDataImpl gridRow = new GridRowDataImpl();
		gridRow.setRow(row);
		return gridRow;
	}
	
	@Override
	public void setColumns(String[] name) {

		if(name != null){
			for(String str : name){
				col.add(str);
			}
		}
		
	}
	
	@Override
	public void setTotalRows(int count) {
		val.put("count", count);
	}

}
