/*
 * Builds iText fonts from a spec string "family,style,size,decoration" and caches them in static
 * maps. A regular font finds the system font file for the family by reflecting into JDK font
 * internals, and falls back to the built-in CJK font STSong-Light when the family is not found.
 * The isExpWord variant always loads QQPYEUDC.TTF from the font directory under the working
 * directory. The last font returned for each flag is kept and reused when the spec is empty.
 */
package com.tallera.co.br.print;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.pdf.BaseFont;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import sun.font.Font2D;
import sun.font.Font2DHandle;
import sun.font.PhysicalFont;

public class PdfFont {
	/**
	 * Keyed by spec plus flag, e.g. "宋体,1,12,0" with false gives "宋体,1,12,0false".
	 */
	public static Map <String, Font> fontMap = new HashMap<String, Font>();
	
	private static java.awt.Font[] allFonts;
	static {
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		// The system font list is read once, when the class loads.
		allFonts = ge.getAllFonts();
	}
	/**
	 * Maps a family name to the font file path found for it.
	 */
	private static Map<String, String> fontKeyValueMap = new HashMap<String, String>();
	private static String fontPath = System.getProperty("user.dir") + File.separator + "font" + File.separator;//关键 绝对路径：项目运行目录下font目录
	
	/**
	 * prevfont1 holds the last regular font and prevfont2 the last isExpWord font.
	 */
	public static Font prevfont1 = null;
	public static Font prevfont2 = null;
	
	public static Font getFont(String font, boolean isExpWord) {
		if(font != null && !font.equals(""))
		{
			// Semicolons are stripped, so "宋体,0,10,0;" and "宋体,0,10,0" share one cache entry.
			font = font.replace(";", "");
		}else
		{
			if(isExpWord)
			{
				if(prevfont2 != null) return prevfont2;
			}else
			{
				if(prevfont1 != null) return prevfont1;
			}
			font = "宋体,1,12,0";
		}
		
		String[] fontArr = font.split(",");
		// A spec with fewer than four fields returns null without updating the previous fonts.
		if(fontArr.length < 4) return null;
		
		Font tfont = null;
		tfont = fontMap.get(font + isExpWord);
		if(tfont == null)
		{
			try {
				BaseFont bfChinese = null;
				
				if(!isExpWord){
					String fontName = fontArr[0];
					// Reads private fields of java.awt.Font and sun.font.PhysicalFont, so the
					// runtime must allow reflective access to these internals.
					Field font2DHandleField = java.awt.Font.class.getDeclaredField("font2DHandle");
					Field platName = PhysicalFont.class.getDeclaredField("platName");
					font2DHandleField.setAccessible(true);
					platName.setAccessible(true);
					for (int i = 0; i < allFonts.length; i++) {
						if(fontName.equals(allFonts[i].getFamily()))
						{
							Font2DHandle font2DHandle = (Font2DHandle) font2DHandleField.get(allFonts[i]);
							Font2D font2D = font2DHandle.font2D;
							// Logical fonts have no file, so the search moves on to other fonts of
							// that family.
							if (!(font2D instanceof PhysicalFont))
								continue;
							String fontPath = (String) platName.get(font2D);
							// Only the first matching file is recorded; the next getFont call
							// makes the field accessible again before reading it.
							platName.setAccessible(false);
							fontKeyValueMap.put(fontName, fontPath);//得到一个字体对应的文件名称
							break;
						}
					}
					boolean bFont= fontKeyValueMap.containsKey(fontName);//判断字体是否存在
					if(bFont){
						try
						 {
							bfChinese = BaseFont.createFont(fontKeyValueMap.get(fontName), BaseFont.IDENTITY_H,
								  	  										BaseFont.NOT_EMBEDDED);
				    	 }catch(DocumentException ex)
						  {
							   // Appending ",0" selects the first font inside a TrueType
							   // collection, for families stored in .ttc files.
							   bfChinese = BaseFont.createFont(fontKeyValueMap.get(fontName)+",0", BaseFont.IDENTITY_H,
			  															BaseFont.NOT_EMBEDDED); 
						  }	 
					}else{
							 bfChinese = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", false);
						}	 
				}else
				{
					bfChinese = BaseFont.createFont(fontPath + "QQPYEUDC.TTF", BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
				}
				tfont = new  Font(bfChinese,12);
				// For "宋体,1,12,0" this sets size 12 and bold, with no decoration.
				tfont.setSize(Float.parseFloat(fontArr[2]));
				// Field 2 selects 0 normal, 1 bold, 2 italic, and any other value bold plus
				// italic.
				if(Integer.parseInt(fontArr[1]) == 0) tfont.setStyle("normal");
				else if(Integer.parseInt(fontArr[1]) == 1) tfont.setStyle("bold");
				else if(Integer.parseInt(fontArr[1]) == 2) tfont.setStyle("italic");
				else{
						tfont.setStyle("bold");
						tfont.setStyle("italic");
					}
				// Field 4 selects 0 none, 1 strike, 2 underline, and any other value both;
				// setStyle adds to the style from field 2.
				if(Integer.parseInt(fontArr[3]) == 0) tfont.setStyle("normal");
				else if(Integer.parseInt(fontArr[3]) == 1) tfont.setStyle("strike");
				else if(Integer.parseInt(fontArr[3]) == 2) tfont.setStyle("underline");
				else{
						tfont.setStyle("underline");
						tfont.setStyle("strike");
					}
				// Only successful builds are cached; after an exception tfont stays null, null is
				// returned, and the next call tries again.
				fontMap.put(font + isExpWord, tfont);
			} catch (DocumentException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		if(isExpWord)
		{	
			prevfont2 = tfont;
		}else{
			prevfont1 = tfont;
		}
		return tfont;
	}
}
