/*
 * Opens a logged-in FTP connection from the host, port and credentials in Config. Callers get a
 * connected client, or null when the server's last reply is not a positive completion, or an
 * IOException, and they must disconnect the client themselves.
 */
package com.tallera.co.utils;

import com.tallera.co.core.Config;
import com.tallera.co.core.log.LogsOut;

import java.io.IOException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FtpDeal {
	
	private static final Logger log = LoggerFactory.getLogger(FtpDeal.class);
	
	/**
	 * 获取ftp连接
	 *
	 * @return 连接成功返回客户端，服务器应答失败返回 null
	 * @throws Exception
	 */

	public static FTPClient getFtpClient() throws Exception {

		String host = Config.sys_affix_ftp_addr; // ftp服务器地址
		// A non-numeric port throws NumberFormatException, which the IOException handler below
		// does not catch.
		int port = Integer.parseInt(Config.sys_affix_ftp_port); // 端口号
		String username = Config.sys_affix_ftp_username;// ftp用户名
		String password = Config.sys_affix_ftp_password;
		FTPClient ftp = null;
		try {
			ftp = new FTPClient();
			ftp.connect(host, port);// 连接ftp服务器

			ftp.login(username, password);// 登录ftp服务器
			ftp.enterLocalPassiveMode();
			ftp.setRemoteVerificationEnabled(false);
			// The reply checked is the one to the login command, so a rejected login leads to
			// disconnect and null.
			int reply = ftp.getReplyCode();
			if (!FTPReply.isPositiveCompletion(reply)) {
				log.error("==========   reply============   " + reply);
				ftp.disconnect();
			} else {
				return ftp;
			}
		} catch (IOException e) {
			LogsOut.error("获取FTP客户端失败：" + e.getMessage());
			if (ftp != null && ftp.isConnected()) {
				try {
					ftp.disconnect();
				} catch (IOException ignored) {
				}
			}
			// The client is disconnected before rethrowing, and the new exception keeps only the
			// message.
			throw new IOException("获取FTP客户端失败：" + e.getMessage());
		}

		return null;
	}

}
