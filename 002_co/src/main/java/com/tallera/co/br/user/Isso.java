/*
 * Contract for an external login that yields a login name and ticket.
 */
package com.tallera.co.br.user;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public interface Isso {
	//外部登录，返回「loginName」和「ssoTicker」
	public IssoData login(ServletRequest request, ServletResponse response);
}
