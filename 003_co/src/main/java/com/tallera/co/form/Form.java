/*
 * Plain id/value pair; FormHelp collects these into a list.
 */
package com.tallera.co.form;

public class Form {
	public int     id;
	public String  value;
}
