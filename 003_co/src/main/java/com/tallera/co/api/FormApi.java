/*
 * Builds KqcoForm objects. Each overload fills missing arguments with the loopback address and
 * zeros, then passes them to the four-argument method, which sets the session on a new FormImpl.
 */
package com.tallera.co.api;

import com.tallera.co.form.FormImpl;
import com.tallera.co.form.KqcoForm;

public class FormApi {

	public static KqcoForm getKqcoForm() {
		return getKqcoForm("127.0.0.1", 0, 0, 0);
	}

	public static KqcoForm getKqcoForm(int kqcoSessionId) {
		return getKqcoForm("127.0.0.1", 0, kqcoSessionId, 0);
	}

	public static KqcoForm getKqcoForm(String ipAddr, int kqcoSessionId) {
		return getKqcoForm(ipAddr, 0, kqcoSessionId, 0);
	}

	public static KqcoForm getKqcoForm(String ipAddr, int transId, int kqcoSessionId) {
		return getKqcoForm(ipAddr, transId, kqcoSessionId, 0);
	}

	public static KqcoForm getKqcoForm(String ipAddr, int transId, int kqcoSessionId, int termTag) {
		// Each call creates its own FormImpl, so forms returned here share no state.
		FormImpl flowImpl = new FormImpl();
		flowImpl.setSession(ipAddr, transId, kqcoSessionId, termTag);
		return flowImpl;
	}

}
