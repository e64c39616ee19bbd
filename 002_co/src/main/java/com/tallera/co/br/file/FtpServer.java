/*
 * Reports whether FTP storage is on: true only when Config.sys_affix_ftp equals "1", false for any
 * other value.
 */
package com.tallera.co.br.file;

import com.tallera.co.core.Config;

public class FtpServer {
	
	public static Boolean server() {
		boolean status = false;
		/**
		* 0:不使用ftp服务器上传;
		*/
		if (Config.sys_affix_ftp.equals("1")) {
			//1: 使用ftp服务器;
			status = true;
		}else {
			status = false;
		}
		
		return status;
	}
}
