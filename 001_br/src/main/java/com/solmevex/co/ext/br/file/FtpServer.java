/*
 * server() returns true only when Config.sys_affix_ftp equals "1", and false otherwise.
 */
package com.solmevex.co.ext.br.file;

import com.tallera.co.core.Config;

public class FtpServer {
	public static Boolean  server() {
		boolean status = false;
		String status1 = Config.sys_affix_ftp;
		if (status1.equals("1")) {
			status = true;
		} else {
			status = false;
		}
		return status;
	}
}
