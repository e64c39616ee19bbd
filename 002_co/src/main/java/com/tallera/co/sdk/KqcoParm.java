package com.tallera.co.sdk;

import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * 扩展编程要实现的接口，表示参数输入输出。
 *
 */
public interface KqcoParm {

	/**
	 * 设置请求参数
	 * @param parameter
	 * @return 0 表示成功 其它表示错误
	 */
	int setRequest(ObjectNode parameter);

	/**
	 * 获取请求参数
	 * @return ObjectNode
	 */
	ObjectNode getRequest();

	/**
	 * 获取请求的busi
	 * @return busi
	 */
	int getBusi();

	/**
	 * 获取请求的user
	 * @return user
	 */
	int getUser();
	
	/**
	 * 设置输出控件的值
	 * @param ctrlName, ctrlVal
	 * 
	 */
	void setCtrlVal(String ctrlName,String ctrlVal);
	void setCtrlVal(String ctrlName,short ctrlVal);
	void setCtrlVal(String ctrlName,int ctrlVal);
	void setCtrlVal(String ctrlName,long ctrlVal);
	void setCtrlVal(String ctrlName,float ctrlVal);
	void setCtrlVal(String ctrlName,double ctrlVal);
	void setCtrlVal(String ctrlName,boolean ctrlVal);
	
	/**
	 * 获取KqcoGridData数据对象
	 * @param ctrlName
	 * @return
	 */
	KqcoGridData getGridData(String ctrlName);
	
	/**
	 * 新开form操作
	 * @param code = 表单ID
	 * @param title = 表单名称
	 * @param primaryKey = 打开主表键值条件{$db}=1
	 * @param defaultKey = 打开主表默认键值(ET$db=1,SAVE$db)
	 * @param parameter = 多参数名可以用{a=1,b=2},这种格式,会直接传给form的parm1,parm2参数
	 * @param width
	 * @param height
	 */
	void openForm(int code,String title,String primaryKey,String defaultKey,String parameter,int width,int height);
	
	/**
	 * 跳转到URL
	 * @param url
	 * @param title
	 * @param width
	 * @param height
	 */
	void openUrl(String url,String title,int width,int height);
	
	/**
	 * 提示
	 * @param message
	 */
	void prompt(String message);
	
	/**
	 * 做自定义错误提示，不用设置错误 er
	 * @param message
	 */
	void alert(String message);
	
	/**
	 * confirm select
	 * @param message
	 */
	void confirm(String message);
	
	/**
	 * 提示错误给前台，不用另设置msg
	 * 比如error(1,"程序执行中，无法重复执行该操作!");
	 * @param er
	 * @param msg
	 */
	void error(int er,String msg);
}
