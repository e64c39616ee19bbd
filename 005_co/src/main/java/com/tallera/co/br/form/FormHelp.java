/*
 * Collects id/value pairs into one growing list; each addValue call appends a new Form and returns
 * that same shared list.
 */
package com.tallera.co.br.form;

import java.util.ArrayList;

/**
 * 表单辅助工具
 */
public class FormHelp {
	ArrayList<Form> formArray = new ArrayList<Form>();
	
	public ArrayList<Form> addValue(int id, String value){
		Form _form = new Form();
		_form.id = id;
		_form.value = value;
		formArray.add(_form);
		return formArray;
	}
}
