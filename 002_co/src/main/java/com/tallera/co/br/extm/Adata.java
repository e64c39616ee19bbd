package com.tallera.co.br.extm;

/**
 * In Result.toCtrl, aName is written to JSON unquoted and aData quoted.
 */
public class Adata {
	public String aName;	//指向变量 或控件id
	public String aData;	//要返回的数据
}
