/*
 * Holds a user's numeric id and the add text placed in task markup.
 */
package com.tallera.co.br.flow;

public class User {
	public String add;
	public int id;
}
