/*
 * Accumulates Form pairs; addValue appends one and returns the same growing list each call.
 */
package com.tallera.co.form;

import java.util.ArrayList;

public class FormHelp {

	ArrayList<Form> formArray = new ArrayList<>();

	public ArrayList<Form> addValue(int id, String value) {
		Form form 	= new Form();
		form.id 	= id;
		form.value 	= value;
		formArray.add(form);
		return formArray;
	}

}
