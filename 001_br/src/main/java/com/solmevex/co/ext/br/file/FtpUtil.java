/*
 * Static helpers that store, fetch, list and delete files on an FTP server. Each public method
 * opens its own FTPClient with the address, port, user and password from Config, logs in, checks
 * the reply code, does its work, logs out, and disconnects in finally. uploadFile and
 * deleteFile(String) return true without connecting when FtpServer.server() is false, and the two
 * download methods return null in that case. getAllFiles collects paths into the shared static
 * arFiles through the recursive getList.
 */
package com.solmevex.co.ext.br.file;

import com.tallera.co.core.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FtpUtil {
	private static final Logger log = LoggerFactory.getLogger(FtpUtil.class);
	/**
	 * 功能描述 上传文件到Ftp服务器
	 */
	public static boolean uploadFile(String fileUrl, File file) {
		// 先根据参数fileUrl 生成地址
		// file 是要上传的本地文件
		boolean isftp = FtpServer.server();
		// With FTP off, nothing is uploaded and the method still reports success.
		if (!isftp) {
			return true;
		}
		boolean result = false;
		InputStream input = null;
		FTPClient ftp = null;
		try {
			input = new FileInputStream(file);
			ftp = new FTPClient();
			// 设置基本信息
			String url = Config.sys_affix_ftp_addr;// 获取Ftp的IP地址
			// If the port is not a number, NumberFormatException is caught by the generic catch
			// below, and false is returned.
			int port = Integer.parseInt(Config.sys_affix_ftp_port);
			String userName = Config.sys_affix_ftp_username;
			String password = Config.sys_affix_ftp_password;

			// 服务器上存储的文件地址
			String realPath = "";

			// Example: "a\\b\\c.txt" becomes "a/b/c.txt", which gives realPath "a/b" and fileName
			// "c.txt". A name with no '/' keeps realPath empty and uploads to the root.
			fileUrl = fileUrl.replace("\\", "/");

			if (fileUrl.lastIndexOf('/') != -1) {
				realPath = fileUrl.substring(0, fileUrl.lastIndexOf('/'));
			}

			// 服务器上存储的文件名称
			String fileName = fileUrl.substring(fileUrl.lastIndexOf('/') + 1);
			// 连接Ftp
			ftp.connect(url, port);
			// 登录Ftp
			ftp.login(userName, password);
			// 指定本地被动(PASV)传输模式。
			ftp.enterLocalPassiveMode();
			int reply = ftp.getReplyCode();
			// A non-2xx reply after login aborts with false before any directories are created.
			if (!FTPReply.isPositiveCompletion(reply)) {
				ftp.disconnect();
				return result;
			}
			// 现根据FtpUrl建立一个新的文件夹
			ftp.changeWorkingDirectory("/");
			if (!(StringUtils.isBlank(realPath) || realPath.equals("/"))) {
				String[] realPath1 = realPath.split("/");
				// Starting from "/", each segment is created and then entered, so "a/b" runs mkdir
				// a, cd a, mkdir b, cd b. makeDirectory's result is ignored, so segments that
				// already exist are simply entered.
				for (int j = 0; j < realPath1.length; ++j) {
					ftp.makeDirectory(realPath1[j]);
					ftp.changeWorkingDirectory(realPath1[j]);
				}
			}
			// 设置文件类型为二进制
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			// 上传之后的文件名 以及输入流
			boolean stored = ftp.storeFile(new String(fileName.getBytes("GBK"), "iso-8859-1"), input);
			input.close();
			// 登出Ftp
			ftp.logout();
			// The return value reflects only storeFile. The early close above and the second close
			// in finally are both harmless, since close errors in finally are swallowed.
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
				} catch (IOException e2) {
				}
			}
			if (ftp != null) {
				if (ftp.isConnected()) {
					try {
						ftp.disconnect();
					} catch (Exception e2) {
					}
				}
			}
		}
		return result;
	}

	/**
	 * 功能描述 从Ftp服务器获取文件的输入流
	 * 
	 * @param fileurl
	 *            服务器上的文件地址
	 */
	public static InputStream downloadFileStream(String fileurl) {
		// Returns null when FTP is off, when the server refuses the file, or on IOException.
		boolean isftp = false;
		InputStream in = null;
		FTPClient ftp = null;
		try {
			isftp = FtpServer.server();
			// 启用Ftp存储时才连接FTP服务器
			if (isftp) {
				ftp = new FTPClient();
				// Ftp地址
				String url = Config.sys_affix_ftp_addr;
				// Ftp端口号
				int port = Integer.parseInt(Config.sys_affix_ftp_port);
				// Ftp用户名
				String userName = Config.sys_affix_ftp_username;
				// Ftp密码
				String password = Config.sys_affix_ftp_password;
				// 最终下载用的文件名
				String fileName = null;
				fileurl = fileurl.replace("\\", "/");

				fileName = fileurl;

				if (fileurl.lastIndexOf('/') != -1) {
					fileName = fileurl.substring(fileurl.lastIndexOf('/') + 1);
				}
				// 连接FTP服务器
				ftp.connect(url, port);
				// 登录
				ftp.login(userName, password);
				// 指定本地被动(PASV)传输模式。
				ftp.enterLocalPassiveMode();
				// 直接下载
				InputStream remote = ftp.retrieveFileStream(fileurl);
				if (remote != null) {
					// The whole file is copied into memory so that the connection can be closed
					// before the caller reads. completePendingCommand has to follow closing the
					// data stream, to consume the transfer's final reply before logout.
					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					try {
						byte[] bytes = new byte[1024];
						int read;
						while ((read = remote.read(bytes)) != -1) {
							buffer.write(bytes, 0, read);
						}
					} finally {
						remote.close();
					}
					ftp.completePendingCommand();
					in = new ByteArrayInputStream(buffer.toByteArray());
				}
				// 登出Ftp
				ftp.logout();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (ftp != null) {
				if (ftp.isConnected()) {
					try {
						ftp.disconnect();
					} catch (IOException e) {
					}
				}
			}
		}
		return in;
	}

	/**
	 * 功能描述 下载指定目录下一个文件如果不存在就在本地建立相应的文件夹路径
	 */
	public static File downloadFile(String fileurl, String fileAbsolutePath) {
		// Returns the local File only when a listing entry matched fileName. Otherwise it returns
		// null, including when FTP is off or login is rejected.
		boolean result = false;
		boolean isftp = false;
		FTPClient ftp = null;
		File localFile = null;
		try {
			isftp = FtpServer.server();
			// 启用Ftp存储时才连接FTP服务器
			if (isftp) {
				ftp = new FTPClient();
				// Ftp地址
				String url = Config.sys_affix_ftp_addr;
				// Ftp端口号
				int port = Integer.parseInt(Config.sys_affix_ftp_port);
				// Ftp用户名
				String userName = Config.sys_affix_ftp_username;
				// Ftp密码
				String password = Config.sys_affix_ftp_password;
				// 服务器上文件名称
				String fileName = "";
				// 本地文件夹地址
				String localUrl = "";

				fileurl = fileurl.replace("\\", "/");
				fileAbsolutePath = fileAbsolutePath.replace("\\", "/");
				// 服务器上存储的文件夹地址
				String realPath = "";

				fileName = fileurl;

				// After normalization, fileAbsolutePath must contain '/'. Otherwise substring(0,
				// -1) throws, and that runtime exception is not caught here.
				localUrl = fileAbsolutePath.substring(0, fileAbsolutePath.lastIndexOf('/'));
				if (fileurl.lastIndexOf('/') != -1) {
					realPath = fileurl.substring(0, fileurl.lastIndexOf('/'));
					fileName = fileurl.substring(fileurl.lastIndexOf('/') + 1);
				}
				// 连接FTP服务器
				ftp.connect(url, port);
				// 登录
				ftp.login(userName, password);
				// 指定本地被动(PASV)传输模式。
				ftp.enterLocalPassiveMode();
				int reply = ftp.getReplyCode();
				if (FTPReply.isPositiveCompletion(reply)) {
					ftp.changeWorkingDirectory("/");
					if (!(StringUtils.isBlank(realPath) || realPath.equals("/"))) {
						ftp.changeWorkingDirectory(realPath);
					}
					FTPFile[] fs = ftp.listFiles();
					for (FTPFile ff : fs) {

						// 比对 name 和filename
						String name = new String(ff.getName().getBytes("iso8859-1"), "gb2312");
						if (name.equals(fileName)) {
							File dir = new File(localUrl);
							if (!dir.exists()) {
								// 文件夹不存在 则创建文件夹
								dir.mkdirs();
							}
							localFile = new File(fileAbsolutePath);
							try (OutputStream out = new FileOutputStream(localFile)) {
								// 这里注意是服务器上文件名 localFile是本地文件
								ftp.retrieveFile(new String(fileName.getBytes("gb2312"), "iso8859-1"), out);
							}
						}
					}
					result = true;
					// 登出Ftp
					ftp.logout();
				} else {
					ftp.disconnect();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (ftp != null) {
				if (ftp.isConnected()) {
					try {
						ftp.disconnect();
					} catch (IOException e) {
					}
				}
			}
		}
		return localFile;
	}

	/**
	 * 功能描述 删除指定路径下名称包含指定文件名的文件
	 */
	public static boolean deleteFile(String path) {
		// The argument "." is refused with false before the FTP switch is even checked.
		if (".".equals(path)) {
			return false;
		}
		boolean isftp = FtpServer.server();
		if (!isftp) {
			return true;
		}
		// 先找到这个文件夹
		path = path.replace("\\", "/");
		int nops = path.lastIndexOf("/");
		// 指定一个文件夹
		String realPath = nops == -1 ? "" : path.substring(0, nops);
		String name1 = path.substring(nops + 1);
		FTPClient ftp = new FTPClient();
		boolean flag = false;
		// Ftp地址
		String url = Config.sys_affix_ftp_addr;
		// Ftp端口号
		int port = Integer.parseInt(Config.sys_affix_ftp_port);
		// Ftp用户名
		String userName = Config.sys_affix_ftp_username;
		// Ftp密码
		String password = Config.sys_affix_ftp_password;
		try {
			ftp.connect(url, port);
			ftp.login(userName, password);
			ftp.enterLocalPassiveMode();
			int reply = ftp.getReplyCode();
			if (!FTPReply.isPositiveCompletion(reply)) {
				ftp.disconnect();
				return flag;
			}
			ftp.changeWorkingDirectory("/");
			if (!(StringUtils.isBlank(realPath) || realPath.equals("/"))) {
				ftp.changeWorkingDirectory(realPath);
			}
			FTPFile[] fs = ftp.listFiles();
			for (FTPFile ff : fs) {
				// Matching uses contains, so "report" also deletes "report.pdf" and "old_report".
				// Individual delete results are ignored, and flag becomes true once the loop
				// finishes.
				if (ff.getName().contains(name1)) {
					ftp.deleteFile(ff.getName());
				}
			}
			ftp.logout();
			flag = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (ftp.isConnected()) {
					ftp.disconnect();
				}
			} catch (Exception e2) {
			}
		}
		return flag;
	}

	/**
	 * 功能描述 删除文件夹目录
	 * 
	 * @param directoryName
	 *            要删除的文件夹的名字
	 */
	public static boolean deleteFileDirectory(String path, String directoryName) {
		// This method connects directly without consulting FtpServer.server() and without entering
		// passive mode. It returns whatever removeDirectoryALLFile reports.
		boolean result = false;
		FTPClient ftp = new FTPClient();
		// Ftp地址
		String url = Config.sys_affix_ftp_addr;
		// Ftp端口号
		int port = Integer.parseInt(Config.sys_affix_ftp_port);
		// Ftp用户名
		String userName = Config.sys_affix_ftp_username;
		// Ftp密码
		String password = Config.sys_affix_ftp_password;
		try {
			ftp.connect(url, port);
			ftp.login(userName, password);
			int reply = ftp.getReplyCode();
			if (!FTPReply.isPositiveCompletion(reply)) {
				ftp.disconnect();
				return result;
			}
			// 只删除 path 下的这一个文件夹，别处同名的文件夹不动
			result = removeDirectoryALLFile(path + "/" + directoryName, ftp);

			ftp.logout();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (ftp.isConnected()) {
					ftp.disconnect();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 功能描述 删除文件夹目录
	 * 
	 * @param path
	 *            原路径
	 * @param ftp
	 *            这个Ftp类需要从上层传下来
	 * @param directoryName
	 *            要删除的文件夹的名字
	 */
	public static boolean deleteFile(String path, FTPClient ftp, String directoryName) throws IOException {
		// Searches path and its subdirectories for entries whose name equals directoryName
		// ignoring case, and removes each match. Only a match at this level sets result, because
		// the values returned by the recursive calls are discarded.
		boolean result = false;
		ftp.changeWorkingDirectory(path);
		FTPFile files[] = ftp.listFiles();
		if (files.length == 0) {
			result = false;
		}
		for (FTPFile file : files) {
			if (file.getName().equalsIgnoreCase(directoryName)) {
				result = removeDirectoryALLFile(path + "/" + file.getName(), ftp);
			} else {
				if (!file.isFile()) {
					// "." and ".." are skipped so that the walk never re-enters the same or a
					// parent directory and loops forever.
					if (".".equals(file.getName()) || "..".equals(file.getName())) {
						continue;
					}
					deleteFile(path + "/" + file.getName() + "/", ftp, directoryName);
				}
			}
		}
		return result;
	}

	/**
	 * 功能描述 删除文件夹
	 * 
	 * @param pathName
	 *            当前删除的文件夹地址
	 * @param ftp
	 *            Ftp类从上层传递下来
	 */
	public static boolean removeDirectoryALLFile(String pathName, FTPClient ftp) {
		// FTP RMD fails on a non-empty directory, so files are deleted and subdirectories removed
		// first. A failed file delete is logged and the walk continues.
		boolean result = false;
		try {
			FTPFile files[] = ftp.listFiles(pathName);
			if (null != files && files.length > 0) {

				for (FTPFile file : files) {
					if (file.isDirectory()) {
						if (".".equals(file.getName()) || "..".equals(file.getName())) {
							continue;
						}
						removeDirectoryALLFile(pathName + "/" + file.getName(), ftp);
					} else {
						if (!ftp.deleteFile(pathName + "/" + file.getName())) {
							log.error("删除指定文件" + pathName + "/" + file.getName() + "失败!");
						}
					}
				}
			}
			// The working directory moves to the parent before removal. pathName must contain '/',
			// or substring throws an uncaught runtime exception.
			ftp.changeWorkingDirectory(pathName.substring(0, pathName.lastIndexOf("/")));
			// The result reflects only this final removeDirectory, not the deletions of the
			// children.
			result = ftp.removeDirectory(pathName);
		} catch (IOException e) {
			log.error("删除指定文件夹" + pathName + "失败：" + e);
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * 功能描述 将InputStream写入本地文件
	 * @throws IOException 
	 */
	public static void inputStreamToFile(InputStream inputStream, File file) throws IOException {
		// Copies in 1 KB chunks. Only the file stream is closed here, and inputStream stays open
		// for the caller to close.
		try (FileOutputStream outputStream = new FileOutputStream(file)) {
			int read = 0;
			byte[] bytes = new byte[1024];
			while ((read = inputStream.read(bytes)) != -1) {
				outputStream.write(bytes, 0, read);
			}
		}
	}

	/**
	 * This list is shared by all callers. Each getAllFiles call replaces it with a new list, and
	 * the list that call returns is this same object.
	 */
	public static List<String> arFiles = new ArrayList<String>();

	/**
	 * synchronized stops two listings from filling arFiles at the same time, because getList
	 * appends to the static field and not to a local list.
	 */
	public static synchronized List<String> getAllFiles(String directoryName) {
		arFiles = new ArrayList<String>();

		FTPClient ftp = new FTPClient();
		// Ftp地址
		String url = Config.sys_affix_ftp_addr;
		// Ftp端口号
		int port = Integer.parseInt(Config.sys_affix_ftp_port);
		// Ftp用户名
		String userName = Config.sys_affix_ftp_username;
		// Ftp密码
		String password = Config.sys_affix_ftp_password;
		try {
			ftp.connect(url, port);
			ftp.login(userName, password);

			int reply = ftp.getReplyCode();
			if (!FTPReply.isPositiveCompletion(reply)) {
				ftp.disconnect();
				return arFiles;
			}
			ftp.changeWorkingDirectory(directoryName);
			// getList only works on names that start and end with '/'. Since a '/' is appended
			// here, directoryName must start with '/' or the result is empty. Example: "/m/x"
			// lists entries such as "/m/x/a.txt".
			getList(directoryName + "/", ftp);
			ftp.logout();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (ftp.isConnected()) {
					ftp.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return arFiles;
	}

	public static void getList(String directoryName, FTPClient ftp) throws IOException {
		// 判断是否是 “/”开头 “/”结尾
		if ((directoryName.startsWith("/") && directoryName.endsWith("/"))) {
			ftp.changeWorkingDirectory(directoryName);
			FTPFile files[] = ftp.listFiles();
			for (FTPFile file : files) {
				if (file.isFile()) {
					arFiles.add(directoryName + file.getName());
				} else if (file.isDirectory()) {
					// Skipping "." and ".." keeps the recursion from revisiting the current or
					// parent directory.
					if (!".".equals(file.getName()) && !"..".equals(file.getName()))
						getList(directoryName + file.getName() + "/", ftp);
				} else {
					continue;
				}
			}
		}
	}

}
