package com.tallera.co.sdk;

/**
 * grid数据
 *
 */
public interface KqcoGridData {

	/**
	 * 设置grid列
	 * @param name
	 */
	void setColumns(String[] name);

	/**
     * 添加一行
     * @return
     */
	KqcoGridRowData addRow();

	/**
	 * 设置行数
	 * @param count
	 */
	void setTotalRows(int count);

}
