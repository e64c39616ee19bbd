/*
 * Packs files into a zip in the "temp" folder under Config.sys_affix_path and returns the archive
 * path relative to that root. The named variant puts the archive name into the static folderName
 * and calls the unnamed variant, which reads it back. Both are static synchronized, so the class
 * lock keeps that hand-off from mixing between threads. folderName is cleared afterwards.
 */
package com.tallera.co.br.file;

import com.tallera.co.br.tool.StringUtils;
import com.tallera.co.core.Config;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**************************************************************
* 类名:zipFile<br>
* 功能:生成压缩包<br>
*************************************************************/
public class zipFile {

	private static String folderName = "";

	/**
	 * Used only inside the synchronized methods.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

	/**************************************************************
	* 功能:生成压缩包<br>
	* 参数:url-路径信息,fileNames-文件名称,zipName-压缩包名称<br>
	* 返回:压缩包相对路径<br>
	*************************************************************/
	public static synchronized String getZip(String[] url, String[] fileNames, String zipName) throws Exception {

		if (!StringUtils.isBlank(zipName)) {
			folderName = zipName;
		} else {
			folderName = "";
		}

		try {
			return getZip(url, fileNames);
		} finally {
			// Cleared even when zipping throws, so a later unnamed call falls back to the date.
			folderName = "";
		}
	}

	/**************************************************************
	* 功能:生成压缩包<br>
	* 参数:url-路径信息,fileNames-文件名称,<br>
	* 返回:压缩包相对路径<br>
	*************************************************************/
	public static synchronized String getZip(String[] url, String[] fileNames) throws Exception {
		if (url.length == 0) {
			return null;
		}
		String zipID = "";
		zipID = folderName;
		if (StringUtils.isBlank(zipID)) {
			// Without a name the archive is called by the date in yyyyMMdd form, so two unnamed
			// calls on the same day write the same file.
			zipID = sdf.format(new Date());
		}
		File sSavePaths = new File(Config.sys_affix_path + "temp");
		if (!sSavePaths.exists() && !sSavePaths.isDirectory()) {
			// mkdir creates only the last level, so sys_affix_path itself must already exist.
			sSavePaths.mkdir();
		}

		String zipFilename = Config.sys_affix_path + "temp" + File.separator + zipID + ".zip";
		File file = new File(zipFilename);
		if (!file.exists()) {
			file.createNewFile();
		}

		String fileName = "";
		// Opening the stream truncates any existing archive of the same name.
		FileOutputStream fous = new FileOutputStream(file);
		ZipOutputStream zipOut = new ZipOutputStream(fous);
		try {
			for (int i = 0; i < url.length; i++) {
				// fileNames gives each entry name and must be at least as long as url. A repeated
				// name makes ZipOutputStream throw ZipException, and the streams are still closed.
				fileName = fileNames[i];
				addFile(FileUtil.getFile(url[i]), zipOut, fileName);
			}
		} finally {
			zipOut.close();
			fous.close();
		}
		return "temp" + File.separator + zipID + ".zip";
	}

	/**************************************************************
	* 功能:压缩文件<br>
	* 参数:fi-原文件,ouputStream-生成压缩包流,fileName-文件名称<br>
	* 返回:<br>
	*************************************************************/
	private static void addFile(File fi, ZipOutputStream ouputStream, String fileName) throws IOException {
		// Missing files are skipped without an entry, so the archive can hold fewer entries than
		// url.
		if (fi == null || !fi.exists()) {
			return;
		}
		FileInputStream IN = new FileInputStream(fi);
		BufferedInputStream bins = new BufferedInputStream(IN, 512);
		try {
			ZipEntry entry = new ZipEntry(fileName);
			ouputStream.putNextEntry(entry);
			// 向压缩文件中输出数据
			int nNumber;
			byte[] buffer = new byte[512];
			// Copies in 512-byte chunks; the entry is closed by the next putNextEntry or by
			// closing the zip stream.
			while ((nNumber = bins.read(buffer)) != -1) {
				ouputStream.write(buffer, 0, nNumber);
			}
		} finally {
			// 关闭创建的流对象
			bins.close();
			IN.close();
		}
	}
}
