/*
 * Wraps one row array from a grid's "dt" and appends cells in call order, so each cell's position
 * must follow the column order given to setColumns. setRow must come first; GridDataImpl.addRow
 * does this before handing the row out.
 */
package com.tallera.co.sdk;

import com.fasterxml.jackson.databind.node.ArrayNode;

/**
 * grid行数据，比如用法为node.add("abc")
 *
 */
public class GridRowDataImpl implements KqcoGridRowData{

	private ArrayNode row;

	public ArrayNode getRow() {
		return row;
	}

	public void setRow(ArrayNode row) {
		this.row = row;
	}
	
	@Override
	public void add(String ctrlVal) {
		row.add(ctrlVal);
	}

	@Override
	public void add(short ctrlVal) {
		row.add(ctrlVal);
	}

	@Override
	public void add(int ctrlVal) {
		row.add(ctrlVal);
	}

	@Override
	public void add(long ctrlVal) {
		row.add(ctrlVal);
	}

	@Override
	public void add(float ctrlVal) {
		row.add(ctrlVal);
	}

	@Override
	public void add(double ctrlVal) {
		row.add(ctrlVal);
	}

	@Override
	public void add(boolean ctrlVal) {
		row.add(ctrlVal);
	}
}
