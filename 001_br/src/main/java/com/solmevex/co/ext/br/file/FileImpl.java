/*
 * Lists and deletes files under a configured base path. A local path is built as
 * PropsUtils.localUrl plus the given url. When com.tallera.co.utils.FtpServer.server() returns
 * false, the work is done on the local disk, and only after isUnderLocalBase confirms the path
 * stays inside the base. Otherwise the url is passed to FtpUtil. getFiles and deleteDirectory walk
 * local trees depth-first.
 */
package com.solmevex.co.ext.br.file;

import com.tallera.co.core.intf.SwapBase;
import com.tallera.co.core.intf.UserInfo;
import com.solmevex.co.ext.config.PropsUtils;
import com.solmevex.co.ext.sdk.KqcoFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class FileImpl extends SwapBase implements KqcoFile {
	private static final Logger log = LoggerFactory.getLogger(FileImpl.class);

	UserInfo userInfo = null;

	public FileImpl(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public FileImpl() {

	}

	@Override
	@SuppressWarnings({ "rawtypes" })
	public List getMacroFile(String uf_macrourl) {
		List<File> fileList = new ArrayList();
		// This is plain string concatenation with no separator added, so either localUrl or
		// uf_macrourl has to supply the '/' between them.
		String localPath = PropsUtils.localUrl + uf_macrourl;
		Boolean isFtp = com.tallera.co.utils.FtpServer.server();
		if (!isFtp) {
			// 使用本地存储的业务逻辑
			if (!isUnderLocalBase(localPath)) {
				return fileList;
			}
			return getFiles(localPath, fileList);
		}

		// The FTP branch returns FtpUtil's List of path Strings, while the local branch returns
		// File objects, so callers of the raw List get different element types depending on the
		// switch.
		return FtpUtil.getAllFiles(uf_macrourl);
	}

	/**
	 * 本地 传入文件夹的地址 递归收集文件夹里面的所有文件
	 * 
	 * @param fileDir
	 * @param fileList
	 * @return
	 */
	private List<File> getFiles(String fileDir, List<File> fileList) {
		File file = new File(fileDir);
		File[] files = file.listFiles();
		if (files == null) {// 无法列出目录内容，直接返回
			return fileList;
		}
		for (File f : files) {
			if (f.isFile()) {
				fileList.add(f);
			} else if (f.isDirectory()) {
				System.out.println("该文件是个文件夹：" + f.getAbsolutePath());
				// The recursion passes the same fileList, so files from every depth build up in
				// one list in listing order.
				getFiles(f.getAbsolutePath(), fileList);
			}
		}
		return fileList;
	}

	@Override
	public Boolean delMacroFile(String uf_macrourl) {
		String localPath = PropsUtils.localUrl + uf_macrourl;
		Boolean isFtp = com.tallera.co.utils.FtpServer.server();
		if (!isFtp) {
			// An escaping path returns false with nothing deleted. Locally, true is returned even
			// if a delete call fails or the path does not exist.
			if (!isUnderLocalBase(localPath)) {
				return false;
			}
			File file = new File(localPath);
			if ((file.isDirectory())) {
				// A directory has to be emptied first, because File.delete() fails on a non-empty
				// directory.
				deleteDirectory(file);
			} else if (file.exists()) {
				file.delete();
			}
			return true;
		}
		// 先找出父路径
		String parentPath = uf_macrourl.substring(0, uf_macrourl.lastIndexOf("/"));
		// The url must contain '/', or substring(0, -1) throws. Example: "/macro/a/b" gives
		// parentPath "/macro/a" and directoryName "b".
		String directoryName = uf_macrourl.substring(parentPath.length() + 1, uf_macrourl.length());
		String path = uf_macrourl.substring(0, uf_macrourl.lastIndexOf("/"));
		return FtpUtil.deleteFileDirectory(path, directoryName);
	}

	private static boolean isUnderLocalBase(String localPath) {
		try {
			// Canonical paths resolve "." and ".." and symbolic links, so "base/../other" is
			// compared as where it really points.
			String base = new File(String.valueOf(PropsUtils.localUrl)).getCanonicalPath();
			String target = new File(localPath).getCanonicalPath();
			// The trailing separator stops a sibling such as "/data/base2" from matching the base
			// "/data/base" by prefix alone.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			log.error("解析本地路径失败：" + localPath, e);
			return false;
		}
	}

	/**
	 * The walk is depth-first: files are deleted, subdirectories are recursed into, and the
	 * now-empty directory is deleted last.
	 */
	private void deleteDirectory(File file) {
		File[] files = file.listFiles();
		if (files == null) {// 无法列出目录内容，直接删除后返回
			file.delete();
			return;
		}
		for (File f : files) {
			if (f.isFile()) {
				f.delete();
			} else if (f.isDirectory()) {
				deleteDirectory(f);
			}
		}
		file.delete();
	}

}
