/*
 * Stores attachment files under Config.sys_affix_path at generated dated paths and mirrors them to
 * an FTP server through FtpUtil. makePath produces a relative path, and saveFile writes the stream
 * locally and then uploads it. getFile reads the local copy and falls back to an FTP download, and
 * delFile removes both copies. getFile and delFile reject any path that has a ".." segment.
 */
package com.tallera.co.br.file;

import com.tallera.co.core.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileUtil {
	
	private static final Logger logger = LoggerFactory.getLogger(FileUtil.class);
	
	public static String readToString(String fileName) {
		String encoding = "UTF-8";
		File file = new File(fileName);
		Long filelength = file.length();
		// The buffer is sized from the file length, so a missing file gives an empty buffer and
		// returns ""; line breaks are stripped from the result.
		byte[] filecontent = new byte[filelength.intValue()];
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			in.read(filecontent);
		} catch (Exception e) {
			logger.error("the error ocur when FileInputStream read!", e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					logger.error("the error ocur when FileInputStream close!", e);
				}
			}
		}
		
		try {
			return new String(filecontent, encoding).replaceAll("\r|\n", "");
		} catch (UnsupportedEncodingException e) {
			logger.error("The OS does not support " + encoding);
			return null;
		}
	}
	
	public static void main(String[] args) {
		String s = FileUtil.makePath("aa.jpg");
		System.out.println(s);
	}

	public static String makePath(String fileName) {
		Calendar cale = Calendar.getInstance();
		
		int nIndex = 0;
		//年/月/日 目录
		String path1 = String.format("%s%d%s%02d%s%02d%s", Config.sys_affix_path,cale.get(Calendar.YEAR),File.separator
		,cale.get(Calendar.MONTH) + 1,File.separator,cale.get(Calendar.DATE),File.separator);
		System.out.println(path1);
		File file1 = new File(path1);
		if (file1.exists()) {
			File[] files = file1.listFiles();
			if (files != null && files.length > 0) {
				// After sorting, the last directory is taken as the current numbered folder and
				// its name is parsed as hex. A folder holding 4000 or more entries moves on to the
				// next number, so folder 001F with 4000 files gives nIndex 0x20, written as 0020.
				Arrays.sort(files);
				File file2 = files[files.length - 1];
				if (!file2.isDirectory()) {
					for (int i = files.length - 2; i >= 0; i--) {
						file2 = files[i];
						if (file2.isDirectory()) {
							break;
						}
					}
				}
				//每个编号目录最多存放4000个文件，满了则使用下一个编号
				if (file2.isDirectory()) {
					int nLength = file2.listFiles().length;
					if (nLength < 4000) {
						nIndex = Integer.parseInt(file2.getName(),16);	
					}else {
						nIndex = Integer.parseInt(file2.getName(),16) + 1;
					}
				}
			}							
		}
			
		String extension = "";
		// The extension keeps its dot and is taken only when a dot comes after the first
		// character, so ".bashrc" and "name" get none.
		int npos = fileName.lastIndexOf(".");
		if (npos > 0) {
			extension = fileName.substring(npos, fileName.length());
		}
		String uuid = UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
		// The result is relative to sys_affix_path, in the form year/MM/DD/000A/<uuid>.jpg with
		// the platform separator.
		String path = String.format("%d%s%02d%s%02d%s%04X%s%s%s",cale.get(Calendar.YEAR),File.separator
		,cale.get(Calendar.MONTH) + 1,File.separator,cale.get(Calendar.DATE),File.separator,nIndex,File.separator,uuid,extension);
		return path;
	}
	
	public static boolean saveFile(String filePath,InputStream file) {
		String allPath = Config.sys_affix_path + filePath;
		//判断文件夹是否存在，如果不存在就自动创建
		String sPath = allPath.substring(0, allPath.lastIndexOf(File.separator));
		File fdir = new File(sPath);
		if (!fdir.exists()) {
			fdir.mkdirs();
		}
		// 写入文件
		File toFile = new File(allPath);
		if (!inputStreamToFile(file, toFile)) {
			return false;
		}
		//上传到FTP服务器
		boolean re = FtpUtil.uploadFile(filePath, toFile);
		return re;
	}
	
	/**
	 * Saves over an existing file: the old local copy is kept as .bak until the new one is saved, and
	 * put back when saving fails.
	 */
	public static boolean replaceFile(String filePath, InputStream file) {
		File old = getFile(filePath);
		File bak = null;
		if (old != null && old.exists()) {
			bak = new File(old.getPath() + ".bak");
			// If the rename fails, the old file is deleted both locally and on FTP, so a save that
			// then fails leaves no copy.
			if (!old.renameTo(bak)) {
				bak = null;
				delFile(filePath);
			}
		}
		if (!saveFile(filePath, file)) {
			if (bak != null) {
				old.delete();
				bak.renameTo(old);
			}
			return false;
		}
		if (bak != null) {
			bak.delete();
		}
		return true;
	}

	private static Boolean inputStreamToFile(InputStream oldFile, File newFile) {
        try (InputStream ins = oldFile;
             OutputStream os = new FileOutputStream(newFile)) {
            int bytesRead = 0;
            byte[] buffer = new byte[8192];
            // Copies in 8192-byte chunks; try-with-resources closes both streams, and any
            // exception returns false.
            while ((bytesRead = ins.read(buffer, 0, 8192)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
            os.close();
            ins.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
	
	public static Boolean delFile(String filePath) {		
		if (!isRelativeInside(filePath)) {
			return false;
		}
		String allPath = Config.sys_affix_path + filePath;
		File file = new File(allPath);
		if (file.exists()) {
			file.delete();
		}
		FtpUtil.deleteFile(filePath);
		return true;		
	}
	
	private static boolean isRelativeInside(String filePath) {
		if (filePath == null) {
			return false;
		}
		// Splitting on both slash and backslash catches ".." in either form; a null path counts as
		// outside.
		for (String segment : filePath.split("[\\\\/]")) {
			if (segment.equals("..")) {
				return false;
			}
		}
		return true;
	}
	
	public static File getFile(String filePath) {
		if (!isRelativeInside(filePath)) {
			return null;
		}
		String allPath = Config.sys_affix_path + filePath;
		File file = new File(allPath);
		// A file missing locally is downloaded from FTP into the same local path.
		if (!file.exists()) {
			file = FtpUtil.downloadFile(filePath, allPath);
		}
		return file;
	}
	
}
