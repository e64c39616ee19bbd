package com.tallera.co.form;

import java.util.Map;

public interface KqcoFormGrid {
	/**
	 * 设置表格参数
	 * 
	 * @param kqcoFormGridRow Grid类对象
	 */
	public void setRows(FormGridRow kqcoFormGridRow);

	/**
	 * 添加表格行
	 * 
	 * @param kqcoFormData	表单数据类
	 * @return Grid行交互对象
	 */
	public FormGridRow addKqcoFormGridRow(KqcoFormData kqcoFormData);

	/**
	 * 获取Grid内容
	 * 
	 * @return 表格行内容(Map类型)
	 */
	public Map<String, Object> getGridRow();

	/**
	 * 根据ID添加参数
	 * 
	 * @param map 表格内容(Map类型)
	 */
	public void putGridMap(Map<String, Object> map);
}
