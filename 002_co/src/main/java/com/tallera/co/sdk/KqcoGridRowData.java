package com.tallera.co.sdk;

/**
 * grid行数据，比如用法为node.add("abc")
 *
 */
public interface KqcoGridRowData {
	
	/**
	 * 添加String列
	 * @param ctrlVal
	 */
	void add(String ctrlVal);
	
	/**
	 * 添加short列
	 * @param ctrlVal
	 */
	void add(short ctrlVal);
	
	/**
	 * 添加int列
	 * @param ctrlVal
	 */
	void add(int ctrlVal);
	
	/**
	 * 添加long列
	 * @param ctrlVal
	 */
	void add(long ctrlVal);
	
	/**
	 * 添加float列
	 * @param ctrlVal
	 */
	void add(float ctrlVal);
	
	/**
	 * 添加double列
	 * @param ctrlVal
	 */
	void add(double ctrlVal);
	
	/**
	 * 添加boolean列
	 * @param ctrlVal
	 */
	void add(boolean ctrlVal);

}
