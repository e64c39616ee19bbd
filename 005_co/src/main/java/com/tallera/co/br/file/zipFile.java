/*
 * Packs several stored files into one zip in the temp folder under Config.sys_affix_path. It
 * returns the archive's path relative to that folder. The archive takes the given name, or else
 * the current date as yyyyMMdd, so calls with the same name overwrite each other. Each url[i] is
 * resolved with FileUtil.getFile and stored under fileNames[i], and files that cannot be found are
 * skipped.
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

/**
 * 提供ZIP文件压缩操作
 */
public class zipFile {
	private static String folderName = "";
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	/**
	 * 将多个附件压缩为压缩包 返回压缩包相对路径
	 * 
	 * @param zipName
	 *            压缩包名称(不带扩展名.zip)
	 */
	public static String getZip(String[] url,String[] fileNames, String zipName) throws Exception {
		if (!StringUtils.isBlank(zipName)) {
			folderName = zipName;
		}else {
			folderName="";
		}
		return buildZip(url,fileNames,zipName);
	}

	/**
	 * 将多个附件压缩为压缩包 返回压缩包相对路径 未指定压缩包名称时按日期命名
	 */
	public static String getZip(String[] url,String[] fileNames) throws Exception {
		// Passing an empty name makes buildZip fall back to the date name.
		return buildZip(url,fileNames,"");
	}

	private static String buildZip(String[] url,String[] fileNames, String zipName) throws Exception {
		// An empty url array returns null and creates no archive.
		if (url.length == 0) {
			return null;
		}
		String zipID = "";
		zipID = zipName;
		if (StringUtils.isBlank(zipID)) {
			// An eight-digit year-month-day name, so every dated archive made on one day shares a
			// single file.
			zipID = new SimpleDateFormat("yyyyMMdd").format(new Date());
		}

		File sSavePaths = new File(Config.sys_affix_path + "temp");
		// mkdir creates only the last level, so sys_affix_path itself must already exist.
		if (!sSavePaths.exists() && !sSavePaths.isDirectory())// 判断文件是否存在则创建
		{
			sSavePaths.mkdir();
		}
		// sys_affix_path is concatenated directly and must end with a separator.
		String zipFilename = Config.sys_affix_path + "temp" + File.separator + zipID + ".zip";
		File file = new File(zipFilename);
		if (!file.exists()) {
			file.createNewFile();
		}

		String fileName = "";
		// Opening the stream truncates any archive already at this path.
		FileOutputStream fous = new FileOutputStream(file);
		ZipOutputStream zipOut = new ZipOutputStream(fous);
		try {
			for (int i = 0; i < url.length; i++) {
				// fileNames must have at least as many entries as url, or this index throws.
				fileName = fileNames[i];
				addFile(FileUtil.getFile(url[i]), zipOut, fileName);
			}
		} finally {
			// Closing the zip stream writes the archive directory; the file stream is closed after
			// it.
			zipOut.close();
			fous.close();
		}
		return "temp" + File.separator + zipID + ".zip";
	}

	private static void addFile(File fi, ZipOutputStream ouputStream, String fileName) throws IOException {
		// A null or missing file adds no entry and raises no error.
		if (fi != null && fi.exists()) {
			FileInputStream IN = new FileInputStream(fi);
			BufferedInputStream bins = new BufferedInputStream(IN, 512);
			try {
				// A name repeated in fileNames makes putNextEntry throw a ZipException for a
				// duplicate entry.
				ZipEntry entry = new ZipEntry(fileName);
				ouputStream.putNextEntry(entry);

				byte[] buffer = new byte[512];
				int nNumber;
				// Copies the file in chunks of up to 512 bytes until read returns -1.
				while ((nNumber = bins.read(buffer)) != -1) {
					ouputStream.write(buffer, 0, nNumber);
				}
			} finally {
				bins.close();
				IN.close();
			}
		}
	}
}
