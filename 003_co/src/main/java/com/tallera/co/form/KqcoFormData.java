package com.tallera.co.form;

import java.util.HashMap;
import java.util.Map;

public interface KqcoFormData {

	/**
	 * 根据控件ID设置值
	 *
	 * @param ctrlId	控件ID
	 * @param val		值
	 */
	public void setCtrlValue(String ctrlId, Object val);

	/**
	 * 设置表单控件
	 *
	 * @param obj 	对象信息
	 */
	public void setFormCtrl(HashMap<String, Object> obj);

	/**
	 * 获取表单控件参数
	 *
	 * @return Map类型的表单控件参数
	 */
	public Map<String, Object> getFormCtrl();

	/**
	 * 根据控件ID 设置值
	 *
	 * @param ctrlId	控件ID
	 * @param val		值
	 */
	public void setGridMap(String ctrlId, Object val);

	/**
	 * 设置表格内容
	 *
	 * @param obj	表格内容
	 */
	public void setGrid(Map<String, Object> obj);

	/**
	 * 获取表格内容
	 *
	 * @return Map类型表格内容
	 */
	public Map<String, Object> getGridMap();

	public Map<String, Object> getMap();

	/**
	 * 获取表格的交互类
	 *
	 * @param gridId  表格ID
	 * @return Kqco表格接口
	 */
	public KqcoFormGrid getKqcoFormGrid(String gridId);

	/**
	 * 设置表格的交互类
	 *
	 * @param kqcoFormGrid 交互类
	 */
	public void setFormGrid(KqcoFormGrid kqcoFormGrid);

}
