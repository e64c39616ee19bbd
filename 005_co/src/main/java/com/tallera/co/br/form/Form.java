/*
 * Holds one form field value keyed by a numeric control id.
 */
package com.tallera.co.br.form;

public class Form {
	public int id;
	public String value;
}
