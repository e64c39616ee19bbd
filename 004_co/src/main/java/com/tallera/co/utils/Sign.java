/*
 * Turns a stored signature value into a Base64 image string. The first character chooses
 * handwritten (0) or static picture (1), and the value itself starts at the third character. A
 * value containing ".png" is read as a file under rootPath's sign folder, with a default picture
 * used when that file can't be used.
 */
package com.tallera.co.utils;

import com.tallera.co.core.log.LogsOut;
import com.tallera.co.utils.convert.Png;

import java.io.File;
import java.io.IOException;

public class Sign {
	
	private static String defaultPngName="pic-not-found.png";
	
	public static String getBase64Imge(String val,String rootPath) {
		if(val==null||val.equals("")) {
			return "";
		}
		String baseStr = val.substring(2);
		if(val.charAt(0)=='0') {//固定格式
			/**判断两种签名格式  1 静态图片   0 手写签名**/
			File file=null;
			
			if(baseStr.indexOf(".png")!=-1) {
				//兼容旧的
				baseStr=getBase64ImgeOld(rootPath, baseStr);
			}else {
				//手写签名格式
				 file = Png.base2img(baseStr);
				// If any Png step returns null, the whole result is "".
				if (file==null) {
					return "";
				}
				file = Png.getGrayImage(file);
				if (file==null) {
					return "";
				}
				file = Png.drawLine(file);
				if (file==null) {
					return "";
				}
				baseStr =Png.img2base(file, true);
			}
		}else if(val.charAt(0)=='1') {//图片
			if(baseStr.indexOf(".png")!=-1) {
				//兼容旧的
				baseStr=getBase64ImgeOld(rootPath, baseStr);
			}
		}
		// Values with any other leading character, and picture values without ".png", return the
		// text after the first two characters unchanged.
		return baseStr;
	}
	
	public static String getBase64ImgeOld(String rootPath,String baseStr) {
		String sRootPath = rootPath;
		sRootPath =sRootPath+ "sign\\";
		LogsOut.info("XmlToPdf：getBase64Imge获取图片根路径："+sRootPath);

		File dirFile=new File(sRootPath);
		if(!dirFile.exists()) {
			dirFile.mkdirs();
		}
		
		String imagePath = sRootPath+baseStr;
		LogsOut.info("XmlToPdf：getBase64Imge获取图片完整路径："+imagePath);
		File file = new File(imagePath);
		
		// A missing file, or one whose canonical path falls outside the sign folder (for example
		// through ".."), is replaced by the default picture.
		if(file==null || !file.exists() || !isUnderDir(dirFile, file)){
			file = new File(sRootPath + defaultPngName);
		}
		
		baseStr = Png.img2base(file, false);
		return baseStr;
	}
	
	private static boolean isUnderDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			// Appending the separator keeps a sibling such as "sign2" from matching the prefix
			// "sign"; an IOException counts as outside.
			if (!base.endsWith(File.separator) && !base.endsWith("\\")) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

}
