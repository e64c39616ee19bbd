/*
 * Stores attachment files under the root Config.sys_affix_path and mirrors them through FtpUtil.
 * makePath produces a path relative to the root; saveFile, delFile and getFile prepend the root
 * and refuse any result that isInAffixPath finds outside it. saveFile writes the stream locally
 * and then uploads it, delFile removes both copies, and getFile downloads through FtpUtil when no
 * local copy exists.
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

	/**
	 * 根据文件名读取文件，返回文件内容
	 * @param fileName 文件名
	 * @return 去除换行后的文件内容
	 */
	public static String readToString(String fileName) {
		String encoding = "UTF-8";
		File file = new File(fileName);
		Long filelength = file.length();
		// For a missing file the length is 0, the open below throws and is logged, and the method
		// returns an empty string.
		byte[] filecontent = new byte[filelength.intValue()];
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			in.read(filecontent);
		} catch (Exception e) {
			logger.error("the error ocur when FileInputStream read!", e);
		}finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					logger.error("the error ocur when FileInputStream close!", e);
				}
		}
		try {
			// Every CR and LF is removed, so the lines are joined with nothing between them.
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

	/** 生成附件路径
	 * @param fileName 文件名
	 * @return 文件路径
	 */
	public static String makePath(String fileName){
		//路径形如：{年份}/{月份}/{日期}/{目录序号}/{uuid}{扩展名}，日期目录下最后一个子目录文件数满4000个时，序号加1
		Calendar cale = Calendar.getInstance();
		int nIndex = 0;//目录序列号
		// The root is concatenated as given, followed by year, month and day; the month is
		// one-based and zero-padded, so month 3 becomes 03.
		String path1 = String.format("%s%d%s%02d%s%02d%s",Config.sys_affix_path,cale.get(Calendar.YEAR),
				File.separator,(cale.get(Calendar.MONTH)+1),File.separator,cale.get(Calendar.DATE),File.separator);
		System.out.println(path1);
		File file1 = new File(path1);
		if(file1.exists()){
			File[] files = file1.listFiles();
			if (files != null && files.length>0){
				// Folder names are fixed-width hex, so a name sort puts the highest index last,
				// for example 000A after 0009.
				Arrays.sort(files);
				File file2 = files[files.length-1];
				//最后一项不是目录时，向前查找最近的一个目录
				if(!file2.isDirectory()){
					// If no directory is found, file2 ends as the first entry, a plain file, and
					// nIndex stays 0.
					for(int i=files.length-2;i>=0;i--){
						file2 = files[i];
						if(file2.isDirectory()){
							break;
						}
					}
				}
				//计算目录中的文件数
				if(file2.isDirectory()){
					int nLength = file2.listFiles().length;
					// A folder with fewer than 4000 entries is reused; folder 000F holding 4000
					// entries gives index 0x10, written as 0010.
					if(nLength<4000){
						// Names are parsed as hex, so a non-hex folder name throws
						// NumberFormatException out of makePath.
						nIndex = Integer.parseInt(file2.getName(), 16);
					}else{
						nIndex = Integer.parseInt(file2.getName(), 16) + 1;
					}
				}
			}
		}
		String extension = "";
		int npos = fileName.lastIndexOf(".");
		// Requiring npos greater than 0 means a name without a dot, or one like .env, gets no
		// extension; the extension keeps its dot.
		if(npos>0){
			extension = fileName.substring(npos, fileName.length());
		}
		String uuid = UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
		// The result has no root prefix, which is why saveFile, delFile and getFile each prepend
		// Config.sys_affix_path themselves.
		String path = String.format("%d%s%02d%s%02d%s%04X%s%s%s",cale.get(Calendar.YEAR),
				File.separator,(cale.get(Calendar.MONTH)+1), File.separator,cale.get(Calendar.DATE),
				File.separator,nIndex,File.separator,uuid,extension);
		return path;
	}
	
	/** 保存文件
	 * @param filePath 文件路径
	 * @param file 文件
	 * @return true成功 false失败
	 */
	public static boolean saveFile(String filePath, InputStream file){
		String allPath = Config.sys_affix_path + filePath;
		// The containment check runs before any directory is created or written.
		if (!isInAffixPath(allPath)) {
			return false;
		}
		String sPath = allPath.substring(0, allPath.lastIndexOf(File.separator));
		File fdir = new File(sPath);
		if(!fdir.exists()){
			fdir.mkdirs();
		}
		File toFile = new File(allPath);
		if(!inputStreamToFile(file, toFile)){
			return false;
		}
		// The result is true only if both the local write and the FTP upload succeed.
		boolean re = FtpUtil.uploadFile(filePath, toFile);
		return re;
	}
	
	
    private static Boolean inputStreamToFile(InputStream oldFile, File newFile) {
        // Both streams are closed by try-with-resources, including the caller's input stream.
        try (InputStream ins = oldFile;
             OutputStream os = new FileOutputStream(newFile)) {
            int bytesRead = 0;
            byte[] buffer = new byte[8192];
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
		String allPath = Config.sys_affix_path + filePath;
		if (!isInAffixPath(allPath)) {
			return false;
		}
		File file = new File(allPath);
		if (file.exists()) {
			// The result of delete is not checked; the FTP delete runs regardless and true is
			// returned even when no copy existed.
			file.delete();
		}
		FtpUtil.deleteFile(filePath);
		return true;
	}
	
	public static File getFile(String filePath) {
		String allPath = Config.sys_affix_path + filePath;
		if (!isInAffixPath(allPath)) {
			return null;
		}
		File file = new File(allPath);
		if (!file.exists()) {
			// When no local copy exists, the path returned by the download is used, whatever it
			// is.
			file = FtpUtil.downloadFile(filePath, allPath);
		}
		return file;
	}

	private static boolean isInAffixPath(String allPath) {
		try {
			// A null root is treated as an empty path, which resolves to the working directory.
			String base = new File(Config.sys_affix_path == null ? "" : Config.sys_affix_path).getCanonicalPath();
			String target = new File(allPath).getCanonicalPath();
			// The trailing separator stops a sibling such as affix2 from matching root affix, and
			// it also rejects the root itself.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			logger.error("the error ocur when resolve path!", e);
			return false;
		}
	}
}
