/*
 * Carries an external login result; both fields default to "".
 */
package com.tallera.co.br.user;

public class IssoData {
	public String loginName = "";  
	public String ssoTicker = "";  
}
