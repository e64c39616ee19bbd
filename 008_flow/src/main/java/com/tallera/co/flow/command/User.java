/*
 * Id and add value of one user, filled by Role.addUser.
 */
package com.tallera.co.flow.command;

public class User
{
	public int id;
	public String add;
}
