/*
 * Turns a stored signature value into a base64 image string. The first character selects the type
 * and the payload starts at the third character. Payloads naming a ".png" are read from the "sign"
 * folder under the root path. A type '0' payload without ".png" is decoded, grayscaled, lined and
 * re-encoded through Png.
 */
package com.tallera.co.br.file;

import com.tallera.co.br.file.converter.Png;

import java.io.File;
import java.io.IOException;

/**************************************************************
 * 类名：Sign<br>
 * 功能：签名组装类<p>
 *************************************************************/
public class Sign {
	private static String defaultPngName = "pic-not-found.png";
	/**************************************************************
	  * 方法：getBase64Imge<br>
	  * 功能：获取base64字符串<p>
	  * 参数： val 签名值,首字符为签名类型(0或1),第三位起为base64或图片名
	  *       rootPath 项目所在路径
	  * 返回值：base64字符串<br>
	*************************************************************/
	public static String getBase64Imge(String val,String rootPath)
	{
		// A null or empty value gives "", and so does any failing Png step below.
		if(val==null || val.equals(""))
		{
			return "";
		}
		// For "0|abc" the type is '0' and baseStr is "abc"; the second character is never read.
		String baseStr = val.substring(2);
		if(val.charAt(0)=='0')
		{
			File file = null;
			if(baseStr.indexOf(".png") != -1)
			{
				//现行数据走图片地址，组装base64字符
				baseStr = getBase64ImgeOld(rootPath,baseStr);
			}
			else
			{
				file = Png.base2img(baseStr);
				if(file == null)
				{
					return "";
				}
				file = Png.getGrayImage(file);
				if(file == null)
				{
					return "";
				}
				file = Png.drawLine(file);
				if(file == null)
				{
					return "";
				}
				baseStr = Png.img2base(file,true);
			}
		}
		else if(val.charAt(0)=='1')
		{
			//现行数据走图片地址，组装base64字符
			
			if(baseStr.indexOf(".png") != -1)
			{
				baseStr = getBase64ImgeOld(rootPath,baseStr);
			}
		}
		// Type '1' payloads without ".png", and values of any other type, come back unchanged.
		return baseStr;
	}
	
	/**************************************************************
	  * 方法：getBase64ImgeOld<br>
	  * 功能：获取图片地址base64<p>
	  * 参数： rootPath 项目所在路径, baseStr 图片名
	  * 返回值：图片地址base64字符串<br>
	*************************************************************/
	public static String getBase64ImgeOld(String rootPath,String baseStr)
	{
		String sRootPath=rootPath;
		// rootPath has to end with a separator, since "sign\\" is appended directly.
		sRootPath+="sign\\";
		File dirFile = new File(sRootPath); 
	     //  如果文件夹不存在则创建    
	    if  (!dirFile.exists())       
	    {           
	        dirFile.mkdirs();
	    }   
		String imagePath = sRootPath+baseStr;
		File file = new File(imagePath);
		// Names that resolve outside the sign folder, such as "../x.png", or that do not exist
		// fall back to the placeholder image.
		if(file==null || !isInDir(dirFile, file) || !file.exists())
		{
			file = new File(sRootPath+defaultPngName);
		}
		baseStr=Png.img2base(file,false);
		return baseStr;
	}

	private static boolean isInDir(File dir, File file)
	{
		try
		{
			String base = dir.getCanonicalPath();
			// The trailing separator stops a sibling folder like "sign2" from passing as inside
			// "sign".
			if(!base.endsWith(File.separator))
			{
				base += File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		}
		catch(IOException e)
		{
			// A path that cannot be canonicalised counts as outside the folder.
			return false;
		}
	}
}
