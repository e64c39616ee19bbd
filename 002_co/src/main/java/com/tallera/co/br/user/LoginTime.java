/*
 * Records a failed-login window start, in seconds as set by Helper, and a failure count that
 * begins at 1.
 */
package com.tallera.co.br.user;

public class LoginTime {

	private long logintime;
	private int count;

	public LoginTime() {
		this.count = 1;
	}

	public long getLogintime() {
		return logintime;
	}

	public void setLogintime(long logintime) {
		this.logintime = logintime;
	}

	public int getCount() {
		return count;
	}

	/**
	 * Post-increment: returns the count as it was, then adds one.
	 */
	public int addCount() {
		return count++;
	}

	public void resetCount() {
		this.count = 1;
	}
}
