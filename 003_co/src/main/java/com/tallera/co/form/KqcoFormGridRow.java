package com.tallera.co.form;

public interface KqcoFormGridRow {
	/**
	 * 添加行内容
	 *
	 * @param columnName 		表格列名
	 * @param val				对象参数
	 */
	public void addColumnValue(String columnName, Object val);
}
