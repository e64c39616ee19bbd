/*
 * Reports FTP storage as enabled for any Config.sys_affix_ftp value other than "0".
 */
package com.tallera.co.utils;

import com.tallera.co.core.Config;

public class FtpServer {
	
	public static Boolean server() {
		boolean status=false;
		if(Config.sys_affix_ftp.equals("0")){
			status=false;
		}else{
			status=true;
		}
		return status;
	}

}
