/*
 * Turns a font spec of the form "family,style,size,decoration" into an iText Font. Mode 0 resolves
 * the family to an installed system font file and otherwise falls back to the built-in
 * STSong-Light CJK font. Modes 1 and 2 load a bundled TrueType file from the font folder under the
 * working directory. getFont caches results by spec plus mode and remembers the last font per
 * mode. getFont2 builds a fresh font each time and only finds system fonts whose paths earlier
 * mode-0 getFont calls have recorded.
 */
package com.tallera.co.print;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.pdf.BaseFont;
import com.tallera.co.core.log.LogsOut;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import sun.font.Font2D;
import sun.font.Font2DHandle;
import sun.font.PhysicalFont;

public class PdfFont {
	/**
	 * Key is the normalised spec with the mode appended, so "X,0,10,0" in mode 2 is stored under
	 * "X,0,10,02".
	 */
	public static Map<String, Font> fontMap = new HashMap<String, Font>();

	private static java.awt.Font[] allFonts;

	// 存放全局的系统字体key/value对
	private static Map<String, String> fontKeyValueMap = new HashMap<>();

	private static String fontPath = "";

	/**
	 * prevfont1, prevfont2 and prevfont3 hold the last result for mode 0 (or any other unmatched
	 * mode), 1 and 2, and are returned when the spec is empty.
	 */
	public static Font prevfont1;

	public static Font prevfont2;

	public static Font prevfont3;

	static {
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		allFonts = ge.getAllFonts();

		prevfont1 = null;
		prevfont2 = null;
		prevfont3 = null;
	}

	/**
	 * @Method getFont
	 * @Description 字体格式   设置每个段落所使用的字体
	 * @param font
	 * @param isExpWord 0 使用系统字体    1 2 使用自带字体
	 */
	public static Font getFont(String font,int isExpWord) {
		
		if(font != null && !font.equals("")) {
			font = font.replace(";", "");
		} else {
			// 重复使用同一个字体
			if (isExpWord == 1 && prevfont2 != null) {
				return prevfont2;
			}
			// 重复使用同一个字体
			if (isExpWord == 2 && prevfont3 != null) {
				return prevfont3;
			}
			// 重复使用同一个字体
			if (isExpWord == 0 && prevfont1 != null) {
				return prevfont1;
			}
			font = "宋体,1,12,0";	
		}
		String[] fontArr = font.split(",");
		// Specs with fewer than four comma-separated fields yield null before any cache or
		// previous-font update.
		if(fontArr.length < 4) {
			return null;
		}
		
		if (StringUtils.isBlank(font.split(",")[0])) {
			// A blank family replaces the whole spec with the default, so the caller's style, size
			// and decoration are dropped too.
			font = "宋体,1,12,0";
		}
		
		
		fontArr = font.split(",");
		Font tfont = null;
		tfont = fontMap.get(font+isExpWord);
		if (tfont == null) {
			try {
				BaseFont bfChinese = null;
				if (isExpWord != 0) {
					if (StringUtils.isBlank(fontPath)) {
						fontPath = getFontPath();
					}
					LogsOut.info("fontPath：" + fontPath);
					if (isExpWord == 2) {
						bfChinese = BaseFont.createFont(fontPath + "SIMSUNB.TTF", BaseFont.IDENTITY_H, true);
					} else {
						bfChinese = BaseFont.createFont(fontPath + "QQPYEUDC.TTF", BaseFont.IDENTITY_H, true);
					}
				} else {

					String fontName = fontArr[0];
					// 本机已安装的同名字体，记下其字体文件路径
					Field font2DHandleField = java.awt.Font.class.getDeclaredField("font2DHandle");
					Field platName = PhysicalFont.class.getDeclaredField("platName");
					font2DHandleField.setAccessible(true);
					platName.setAccessible(true);
					for (int i = 0; i < allFonts.length; i++) {
						if (fontName.equals(allFonts[i].getFamily())) {
							Font2D font2D = ((Font2DHandle) font2DHandleField.get(allFonts[i])).font2D;
							if (!(font2D instanceof PhysicalFont)) {
								continue;
							}
							fontKeyValueMap.put(fontName, (String) platName.get(font2D));
							break;
						}
					}
					// 使用系统字体时，通过本机的fontKeyValueMap查找为真实字体类型
					boolean bFont = fontKeyValueMap.containsKey(fontName);

					if (bFont) {
						// 字库中包含本地所用字体
						try {
							bfChinese = BaseFont.createFont(fontKeyValueMap.get(fontName), BaseFont.IDENTITY_H, false);
						} catch (DocumentException e) {
							// The ",0" suffix tells iText to take the first font in a TrueType
							// collection file, which plain loading rejects.
							bfChinese = BaseFont.createFont(fontKeyValueMap.get(fontName) + ",0", BaseFont.IDENTITY_H,
									false);
						}
					} else {
						// 特殊字体，用默认取代
						bfChinese = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", false);
					}
				}
				tfont = new Font(bfChinese, 12);
				// A blank size field gives size 0.
				if(StringUtils.isNotBlank(fontArr[2])) {
					tfont.setSize(Float.parseFloat(fontArr[2]));
				} else {
					tfont.setSize(Float.parseFloat("0"));
				}
				
				// iText's setStyle(String) ORs style bits, so style 3 yields bold plus italic, and
				// "normal" adds nothing. A non-numeric style or decoration field throws
				// NumberFormatException out of the method.
				if (Integer.parseInt(fontArr[1]) == 0) {
					tfont.setStyle("normal");
				} else if (Integer.parseInt(fontArr[1]) == 1) {
					tfont.setStyle("bold");
				} else if (Integer.parseInt(fontArr[1]) == 2) {
					tfont.setStyle("italic");
				} else {
					tfont.setStyle("bold");
					tfont.setStyle("italic");
				}

				// Decoration adds to the style set above; for example "X,1,10,2" ends up bold and
				// underlined.
				if (Integer.parseInt(fontArr[3]) == 0) {
					tfont.setStyle("normal");
				} else if (Integer.parseInt(fontArr[3]) == 1) {
					tfont.setStyle("line-through");
				} else if (Integer.parseInt(fontArr[3]) == 2) {
					tfont.setStyle("underline");
				} else {
					tfont.setStyle("underline");
					tfont.setStyle("line-through");
				}

				// Only fonts built without an exception are cached; on a caught exception tfont
				// stays null.
				fontMap.put(font+isExpWord, tfont);
			} catch (DocumentException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException | IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		
		// Updated even on a cache hit, and set to null when creation failed.
		if(isExpWord == 1) {
			prevfont2 = tfont;
		} else if(isExpWord == 2) {
			prevfont3 = tfont;
		} else {
			prevfont1 = tfont;
		}	
		
		return tfont;
	}

	/**
	 * @Description 项目运行目录下font目录     例如：E:/project/font/
	 */
	private static String getFontPath() {
		String systemPath = System.getProperty("user.dir");
		return systemPath + File.separator + "font" + File.separator;
	}

	/**
	 * @Method getFontSize
	 * @Description 字体格式   获取每个段落所使用的字体大小
	 * @param font
	 */
	public static int getFontSize(String font) {
		int size = 12;
		if (font != null && !font.equals("")) {
			String[] fontArr = font.split(",");
			if (fontArr.length >= 4) {
				// Parsed as an int, so a size such as "10.5" throws NumberFormatException.
				size = Integer.valueOf(fontArr[2]);
			}
		}
		System.out.println("font_size：" + size);
		return size;
	}
	
	/**
	 * Normalises a spec without building a font: it strips semicolons and defaults to a
	 * regular-weight 12-point spec, whereas the two-argument getFont defaults to bold.
	 */
	public static String getFont(String font) {
		if(font != null && !font.equals("")) {
			font = font.replace(";", "");
		} else {
			font = "宋体,0,12,0";	
		}
		String[] fontArr = font.split(",");
		if(fontArr.length < 4) {
			return null;
		}
		
		if (StringUtils.isBlank(font.split(",")[0])) {
			font = "宋体,1,12,0";
		}
		
		return font;
	}

	/**
	 * Uncached counterpart of getFont; it neither reads nor updates the previous-font fields.
	 */
	public static Font getFont2(String font,int isExpWord) {
		
		font = getFont(font);
		
		if(font == null) {
			return null;
		}
		
		String[] fontArr = font.split(",");
		
		Font tfont = null;
		
		try {
			BaseFont bfChinese = null;
			if (isExpWord != 0) {
				if (StringUtils.isBlank(fontPath)) {
					fontPath = getFontPath();
				}
				LogsOut.info("fontPath：" + fontPath);
				if (isExpWord == 2) {
					bfChinese = BaseFont.createFont(fontPath + "SIMSUNB.TTF", BaseFont.IDENTITY_H, true);
				} else {
					bfChinese = BaseFont.createFont(fontPath + "QQPYEUDC.TTF", BaseFont.IDENTITY_H, true);
				}
			} else {
				String fontName = fontArr[0];
				// 使用系统字体时，通过本机的fontKeyValueMap查找为真实字体类型
				boolean bFont = fontKeyValueMap.containsKey(fontName);
				if (bFont) {
					// 字库中包含本地所用字体
					try {
						bfChinese = BaseFont.createFont(fontKeyValueMap.get(fontName), BaseFont.IDENTITY_H, false);
					} catch (DocumentException e) {
						bfChinese = BaseFont.createFont(fontKeyValueMap.get(fontName) + ",0", BaseFont.IDENTITY_H,
								false);
					}
				} else {
					// 特殊字体，用默认取代
					bfChinese = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", false);
				}
			}
			tfont = new Font(bfChinese, 12);
			if(StringUtils.isNotBlank(fontArr[2])) {
				tfont.setSize(Float.parseFloat(fontArr[2]));
			} else {
				tfont.setSize(Float.parseFloat("0"));
			}
			
			if (Integer.parseInt(fontArr[1]) == 0) {
				tfont.setStyle("normal");
			} else if (Integer.parseInt(fontArr[1]) == 1) {
				tfont.setStyle("bold");
			} else if (Integer.parseInt(fontArr[1]) == 2) {
				tfont.setStyle("italic");
			} else {
				tfont.setStyle("bold");
				tfont.setStyle("italic");
			}

			if (Integer.parseInt(fontArr[3]) == 0) {
				tfont.setStyle("normal");
			} else if (Integer.parseInt(fontArr[3]) == 1) {
				tfont.setStyle("line-through");
			} else if (Integer.parseInt(fontArr[3]) == 2) {
				tfont.setStyle("underline");
			} else if (Integer.parseInt(fontArr[3]) == 3) {
				tfont.setStyle("underline");
				tfont.setStyle("line-through");
			} else {
				// Decoration codes above 3 add bold and line-through.
				tfont.setStyle("bold");
				tfont.setStyle("line-through");
			}

		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return tfont;
	}
}
