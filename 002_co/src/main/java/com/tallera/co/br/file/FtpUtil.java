/*
 * Moves files between the local disk and the FTP server set in Config: it uploads, downloads and
 * deletes by remote path. Each method first asks FtpServer.server() whether FTP mode is on. It
 * then opens its own FTPClient, logs in, switches to passive mode and checks the reply code, and
 * walks from "/" into the directory part of the path to act on the name part. No connection is
 * shared between calls. Each method disconnects in its finally block and reports failure through
 * its return value instead of throwing.
 */
package com.tallera.co.br.file;

import com.tallera.co.br.tool.StringUtils;
import com.tallera.co.core.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;



/**************************************************************
* 类名:FtpUtil<br>
* 功能:FTP工具类<br>
*************************************************************/
public class FtpUtil{
	
	/**************************************************************
	* 功能:上传Ftp文件<br>
	* 参数:url-服务器文件路径,file-上传文件<br>
	* 返回:true-上传成功,false-上传失败<br>
	*************************************************************/
	@SuppressWarnings("null")
	public static boolean uploadFile(String url,File file){

		//判断是否为Ftp模式
		if(!FtpServer.server()){
			// Outside FTP mode the upload counts as done, so callers see success although nothing
			// is transferred.
			return true;
		}
		
		boolean result = false;
		InputStream input = null;
		FTPClient ftp = null;
		
		try {
			input = new FileInputStream(file);
			ftp = new FTPClient();
			
			// ftp服务器地址
			String host = Config.sys_affix_ftp_addr;
			// A non-numeric port setting throws NumberFormatException, which the generic handler
			// below catches, so the upload returns false.
			int port = Integer.parseInt(Config.sys_affix_ftp_port);
			// ftp用户名
			String username = Config.sys_affix_ftp_username;
			// ftp密码
			String password = Config.sys_affix_ftp_password;

			String remotePath = "";
			// Splits after normalising backslashes: "img\\2020\\a.png" gives remotePath "img/2020"
			// and fileName "a.png". A path with no slash leaves remotePath empty and the whole
			// string as the name.
			url = url.replace("\\", "/");
			if(url.lastIndexOf('/') != -1) {
				remotePath = url.substring(0, url.lastIndexOf('/'));
			}
			String fileName = url.substring(url.lastIndexOf('/') + 1);

			
			ftp.connect(host, port);
			ftp.login(username, password);
			// Passive mode only sets client state and sends no command, so the reply code read
			// next is the one from login.
			ftp.enterLocalPassiveMode(); // 使用被动模式

			int reply = ftp.getReplyCode();
			// A refused connection or login ends here with false; disconnect runs at once, so
			// finally finds the client already closed.
			if (!FTPReply.isPositiveCompletion(reply)) {
				ftp.disconnect();
				return result;
			}
			// 切换到主目录,创建文件夹
			ftp.changeWorkingDirectory("/");
			if(!StringUtils.isBlank(remotePath) && !remotePath.equals("/")) {
				String[] realPath = remotePath.split("/");
				// Creates and then enters each segment in turn; a failed makeDirectory on an
				// existing folder is ignored, so nested folders are built level by level and the
				// file lands in the deepest one.
				for(int i = 0; i < realPath.length; i++){
					ftp.makeDirectory(realPath[i]);
					ftp.changeWorkingDirectory(realPath[i]);
				}
				
			}
			

			// 二进制方式传输
			ftp.setFileType(FTP.BINARY_FILE_TYPE);

			// The name is turned into GBK bytes carried as ISO-8859-1 characters, because the
			// client's control channel defaults to ISO-8859-1; this keeps non-ASCII names intact
			// on a GBK server.
			boolean stored = ftp.storeFile(new String(fileName.getBytes("GBK"), "iso-8859-1"), input);// 写到服务器
			input.close();
			ftp.logout();
			result = stored;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
			// Releases the socket on every path, including exceptions thrown mid-transfer.
			if (ftp != null && ftp.isConnected()) {
				try {
					ftp.disconnect();
				} catch (Exception e) {
				}
			}
		}

		return result;
	}

	/**************************************************************
	* 功能:下载Ftp文件<br>
	* 参数:url-下载路径,localPath-存放本地路径<br>
	* 返回:文件对象<br>
	*************************************************************/
	public static File downloadFile(String url, String localPath){
		
		boolean result = false;
		boolean isFtp = false;
		FTPClient ftp = null;
		OutputStream is = null;
		File localFile = null;
		
		try {
			
			//判断是否为Ftp模式
			isFtp = FtpServer.server();
			if(!isFtp){
				// Outside FTP mode nothing is fetched and null is returned, whereas upload and
				// delete report true in that case.
				return localFile;
			}
			
			ftp = new FTPClient();
            
			// ftp服务器地址
			String host = Config.sys_affix_ftp_addr;
			int port = Integer.parseInt(Config.sys_affix_ftp_port);
			// ftp 用户名
			String username = Config.sys_affix_ftp_username;
			// ftp 密码
			String password = Config.sys_affix_ftp_password;
		
			url = url.replace("\\", "/");
			localPath = localPath.replace("\\","/");
			
			String remotePath = "";
			String fileName = url;
			// After normalisation localPath must contain a "/". Its parent, for example
			// "/data/tmp" for "/data/tmp/a.png", is created before writing.
			String localUrl = localPath.substring(0,localPath.lastIndexOf('/'));
			if (url.lastIndexOf('/') != -1) {
				remotePath = url.substring(0, url.lastIndexOf('/'));
				fileName = url.substring(url.lastIndexOf('/') + 1);
			}
			
			ftp.connect(host, port);
			ftp.login(username, password);
			ftp.enterLocalPassiveMode(); // 使用被动模式

			int reply = ftp.getReplyCode();
			if (!FTPReply.isPositiveCompletion(reply)) {
				ftp.disconnect();
				return localFile;
			}

			// 切换到主目录
			ftp.changeWorkingDirectory("/");
			if (!StringUtils.isBlank(remotePath) && !remotePath.equals("/")) {
				ftp.changeWorkingDirectory(remotePath);
			}
			// Lists the directory and compares names instead of fetching blindly, so a missing
			// remote file simply leaves localFile null.
			FTPFile[] fs = ftp.listFiles();// 得到目录的相应文件列表 	
			for (FTPFile ff : fs) {
				// Listed names arrive as ISO-8859-1 characters and are decoded as GB2312 to match
				// the caller's name; the retrieval below encodes the opposite way.
				String name = new String((ff.getName()).getBytes("iso8859-1"),"gb2312");
				if (name.equals(fileName)) {
					File file = new File(localUrl); 
					if(!file.exists()){
						file.mkdirs();
					}
					localFile = new File(localPath);
					is = new FileOutputStream(localFile);
					boolean retrieved = ftp.retrieveFile(new String(fileName.getBytes("gb2312"), "iso8859-1"), is);
					is.close();
					is = null;
					// A failed transfer deletes the partly written local file, so the caller gets
					// null instead of a truncated file.
					if (!retrieved) {
						localFile.delete();
						localFile = null;
					}
				}
			}
			ftp.logout();
			result = true;
		} catch (IOException e1) {
			e1.printStackTrace();
			// On an I/O error while writing, the open stream is closed and the half-written file
			// removed, giving null.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e2) {
				}
				if (localFile != null) {
					localFile.delete();
					localFile = null;
				}
			}
		} finally {
			if (ftp != null && ftp.isConnected()) {
				try {
					ftp.disconnect();
				} catch (IOException e1) {
				}
			}
		}
		// Non-null only when a listed entry matched and its retrieval succeeded.
		return localFile;
	}
	
	/**************************************************************
	* 功能:删除Ftp文件<br>
	* 参数:filePath-删除文件路径<br>
	* 返回:true-删除成功,false-删除失败<br>
	*************************************************************/
	public static boolean deleteFile(String filePath){

		//根目录不允许删除文件
		if(".".equals(filePath)) {
			// "." is refused before any connection is made.
			return false;
		}
		
		//判断是否为Ftp模式
		if(!FtpServer.server()){
			// Outside FTP mode deletion is reported as successful and nothing remote is touched.
			return true;
		}

		
		filePath = filePath.replace("\\", "/");
		int nops = filePath.lastIndexOf("/");
		// "img/2020/a" gives url "img/2020" and namePre "a". With no slash, url is empty and the
		// listing is taken in "/".
		String url = nops == -1 ? "" : filePath.substring(0, nops);
		String namePre = filePath.substring(nops + 1);
			
		FTPClient ftp = new FTPClient();
		boolean flag = false;
			
		// ftp服务器地址
		String host = Config.sys_affix_ftp_addr;
		int port = Integer.parseInt(Config.sys_affix_ftp_port);
		// ftp用户名
		String username = Config.sys_affix_ftp_username;
		// ftp密码
		String password = Config.sys_affix_ftp_password;

		try {
			ftp.connect(host, port);
			ftp.login(username, password);
			ftp.enterLocalPassiveMode(); // 使用被动模式

			int reply = ftp.getReplyCode();
			if (!FTPReply.isPositiveCompletion(reply)) {
				ftp.disconnect();
				return flag;
			}
			// 切换到主目录
			ftp.changeWorkingDirectory("/");
			if (!StringUtils.isBlank(url) && !url.equals("/")) {
				ftp.changeWorkingDirectory(url);
			}
			FTPFile[] fs = ftp.listFiles();// 得到目录的相应文件列表
			for (FTPFile ff : fs) {
				// Matching is by substring: with namePre "a", both "a.png" and "cat.jpg" are
				// deleted.
				if (ff.getName().contains(namePre)) {
					ftp.deleteFile(ff.getName());
				}
			}
			ftp.logout();
			// True means the session completed, not that any file was found or removed.
			flag = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (ftp.isConnected()) {
					ftp.disconnect();
				}
			} catch (Exception e) {
			}
		}

		return flag;
	}
}
