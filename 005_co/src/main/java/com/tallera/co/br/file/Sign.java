/*
 * Turns a stored signature value into a base64 image string. The first character of the value
 * picks the handling and the text from index 2 on is the payload. A payload containing ".png" is
 * read as a file name under rootPath's sign folder through getBase64ImgeOld. A type '0' payload
 * without it is decoded, grayed, outlined and re-encoded through Png.
 */
package com.tallera.co.br.file;

import com.tallera.co.br.file.converter.Png;

import java.io.File;
import java.io.IOException;

/**
 * 签名图片
 */
public class Sign
{
	/** 默认签名 */
	private static String defaultPngName = "pic-not-found.png";

	/**
	 * 获取通用签名
	 */
	public static String getBase64Imge(String val, String rootPath)
	{
		// Null or empty input returns "" before any Png call.
		if (val != null && !val.equals(""))
		{
			// Drops the two leading characters, so "0,abc" gives "abc"; the value must be at least
			// two characters long or substring throws.
			String baseStr = val.substring(2);// 签章信息base64
			if (val.charAt(0) == '0')
			{// 手写签名 base64
				File file = null;
				if (baseStr.indexOf(".png") != -1) {
					baseStr = getBase64ImgeOld (rootPath, baseStr);
				} else {
					file = Png.base2img(baseStr);// 将baes64转换为Image
					// Each Png step can yield null, and any such failure makes the whole call
					// return "".
					if (file == null)
					{
						return "";
					}
					file = Png.getGrayImage(file);// 灰化
					if (file == null)
					{
						return "";
					}
					file = Png.drawLine(file);// 描边
					if (file == null)
					{
						return "";
					}
					baseStr = Png.img2base(file, true);// 将图片转换为 base64
				}
			} else if (val.charAt(0) == '1' && baseStr.indexOf(".png") != -1) {
				// Other type characters, and type '1' without ".png", return the payload
				// unchanged.
				baseStr = getBase64ImgeOld (rootPath, baseStr);
			}
			return baseStr;
		}
		return "";
	}

	/**
	 * 通过签名文件名获取签名文件
	 */
	public static String getBase64ImgeOld (String rootPath, String baseStr) {
		String sRootPath = rootPath;
		// A backslash is appended directly, so rootPath must already end with a separator.
		sRootPath += "sign\\";
		File dirFile = new File(sRootPath);
		if (!dirFile.exists()) { // 如果文件夹不存在
			dirFile.mkdirs(); // 创建文件夹
		}
		String imagePath = sRootPath + baseStr;
		File file = new File(imagePath);
		File defaultFile = new File(sRootPath + defaultPngName);
		// Falls back to the default image when the file is missing or resolves outside the sign
		// folder, as "../x.png" would.
		if (file == null || !file.exists() || !isUnderDir(defaultFile.getAbsoluteFile().getParentFile(), file)) {
			file = defaultFile;
		}
		baseStr = Png.img2base(file, false);// 将图片转换为 base64
		return baseStr;
	}

	/**
	 * Compares canonical paths; the appended separator stops "sign2" matching a "sign" base, and
	 * an IOException counts as outside.
	 */
	private static boolean isUnderDir(File dir, File file) {
		if (dir == null) {
			return false;
		}
		try {
			String base = dir.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base += File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
}
