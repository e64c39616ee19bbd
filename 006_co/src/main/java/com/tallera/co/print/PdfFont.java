/*
 * Turns a comma-separated font spec "family,style,size,decoration" into iText Font objects for PDF
 * output. In mode 0 (isExpWord 0) it looks for an installed AWT font whose family matches. It
 * reads that font's file path through reflection on JDK-internal sun.font fields and builds a
 * BaseFont from the file, or falls back to the STSong-Light CJK font when no family matches. Modes
 * 1 and 2 load fixed TTF files from a "font" folder under the working directory. getFont caches
 * results by spec plus mode and remembers the last font per mode for blank specs, while getFont2
 * builds a fresh Font on every call. All state is static and shared by every caller.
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
     * Built fonts keyed by the normalised spec with the mode appended, e.g. "宋体,1,12,0" in mode 0
     * is stored under "宋体,1,12,00".
     */
    public static Map<String,Font> fontMap = new HashMap<String,Font>();;
	/**
	 * Snapshot of the host's installed fonts, taken once when the class loads; fonts installed
	 * later are not searched.
	 */
	private static java.awt.Font[] allFonts;
	/**
	 * Family name to font file path, filled by the reflective lookup and shared by getFont and
	 * getFont2, so a family found once stays resolvable on later calls.
	 */
	private static Map<String, String> fontKeyValueMap = new HashMap<>();
	/**
	 * Directory prefix for the mode 1 and 2 font files; empty until first needed, then set once
	 * from getFontPath.
	 */
	private static String fontPath = "";
	static {
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		allFonts = ge.getAllFonts();
	}
    /**
     * Last font returned per mode (prevfont1 for mode 0 and any mode other than 1 or 2, prevfont2
     * for mode 1, prevfont3 for mode 2); a blank spec returns it instead of building the default.
     */
    public static Font prevfont1 = null;
    public static Font prevfont2 = null;
    public static Font prevfont3 = null;
    /**
     * 
     * 通过设置参数来获取字体
     * 
     * @param font
     *            字体设置 a,1(b),10(字号),0（下划线） 宋体 常规 12 无
     * @param isExpWord
     *            是否扩展
     */
    public static Font getFont(String font, int isExpWord) {
        // Semicolons are removed anywhere in the spec, so "宋体,1,12,0;" parses like "宋体,1,12,0" and
        // shares its cache entry.
        if (font != null && !font.equals("")) {
            font = font.replace(";", "");
        } else {
            // A blank spec falls back to the default spec only while no font has been remembered
            // for this mode; mode values other than 0, 1 and 2 always use the default.
            if(isExpWord == 1 && prevfont2 != null) {
                return prevfont2;
            }else if(isExpWord == 2 && prevfont3 != null) {
                return prevfont3;
            }else if(isExpWord == 0 && prevfont1 != null) {
                return prevfont1;
            }
            font = "宋体,1,12,0";
        }
        String[] fontArr = font.split(",");
        // Fewer than four fields yields null before the remembered fonts are updated.
        if (fontArr.length < 4) {
            return null;
        }
        // A blank family, e.g. ",2,10,1", replaces the whole spec with the default, so the given
        // style and size are dropped.
        if (StringUtils.isBlank(font.split(",")[0])) {
            font = "宋体,1,12,0";
            fontArr = font.split(",");
        }
        Font tfont = null;
        tfont = fontMap.get(font+isExpWord);
        if (tfont == null) {
            try {
                BaseFont bfChinese;
                if (isExpWord == 0) {
                	String fontName = fontArr[0];
                	Class clazz = java.awt.Font.class;
                	// font2DHandle and platName are private JDK fields; on JDKs with strong module
                	// encapsulation setAccessible on them needs the java.desktop internals opened
                	// to this code.
                	Field font2DHandleField = clazz.getDeclaredField("font2DHandle");
                	clazz = PhysicalFont.class;
                	Field platName = clazz.getDeclaredField("platName");
                	font2DHandleField.setAccessible(true);
                	platName.setAccessible(true);
                	// Only the first installed font whose family equals the name is used; its
                	// platform file path becomes the map entry for that family.
                	for (int i = 0; i < allFonts.length; i++) {
                		if (!fontName.equals(allFonts[i].getFamily())) {
    						continue;
    					}
                		Font2DHandle font2DHandle = (Font2DHandle)font2DHandleField.get(allFonts[i]);
                		Font2D font2D = font2DHandle.font2D;
						String fontPath = (String)platName.get(font2D);
                		platName.setAccessible(false);
                		fontKeyValueMap.put(fontName, fontPath);
                		break;
    				}
                	boolean bFont = fontKeyValueMap.containsKey(fontName);
                	if (bFont) {
                		// TrueTypeFont
                	    try {
                			// On DocumentException the path is retried with ",0" appended, which
                			// iText reads as font index 0 inside a TrueType collection file.
                			bfChinese = BaseFont.createFont(fontKeyValueMap.get(fontName), "Identity-H", false);
                		} catch (DocumentException e) {
						bfChinese = BaseFont.createFont(fontKeyValueMap.get(fontName)+",0", "Identity-H", false);

						}
					} else {
						// STSong-Light 是 Adobe 的字体
                		bfChinese = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", false);
					}
				} else {
					if (StringUtils.isBlank(PdfFont.fontPath)) {
						PdfFont.fontPath = getFontPath();
					}
					LogsOut.info("fontPath：" + fontPath);
					// Mode 2 loads SIMSUNB.TTF and every other non-zero mode loads QQPYEUDC.TTF,
					// both embedded so the PDF carries the glyphs.
					if (isExpWord == 2) {
						bfChinese = BaseFont.createFont(PdfFont.fontPath + "SIMSUNB.TTF", "Identity-H", true);
					} else {
						// 设置标准字体路径
						bfChinese = BaseFont.createFont(PdfFont.fontPath + "QQPYEUDC.TTF", "Identity-H", true);
					}
				}
                // Size 12 is replaced by the size field, and a blank size becomes 0. A non-numeric
                // size or style field throws NumberFormatException, which is not caught here and
                // reaches the caller.
                tfont = new Font(bfChinese, 12);
                if (StringUtils.isNotBlank(fontArr[2])) {
                    tfont.setSize(Float.parseFloat(fontArr[2]));
                } else {
                    tfont.setSize(Float.parseFloat("0"));
                }
                // 1粗体，2强调，3粗体+强调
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

                // 0常规1删除线2下划线，其它为粗体+删除线
                if (Integer.parseInt(fontArr[3]) == 0) {
                    tfont.setStyle("normal");
                } else if (Integer.parseInt(fontArr[3]) == 1) {
                    tfont.setStyle("line-through");
                } else if (Integer.parseInt(fontArr[3]) == 2) {
                    tfont.setStyle("underline");
                } else {
                    tfont.setStyle("bold");
                    tfont.setStyle("line-through");
                }
                // Only fonts built without a caught exception are cached; after a failure tfont
                // stays null, nothing is stored and the next call tries again.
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
        // The result, including null after a caught failure, becomes the remembered font for this
        // mode.
        if(isExpWord == 1) {
            prevfont2 = tfont;
        }else if(isExpWord == 2) {
            prevfont3 = tfont;
        }else {
            prevfont1 = tfont;
        }
        return tfont;
    }

    /**
     * 获取本地字体库路径
     */
    private static String getFontPath() {
        String systemPath = System.getProperty("user.dir");
        return systemPath + File.separator + "font" + File.separator;
    }

    /**
     * Returns the size field of a spec with four or more fields, e.g. "黑体,0,16,0" gives 16,
     * otherwise 12. A blank or non-integer size field throws NumberFormatException.
     */
    public static int getFontSize(String font) {
        int size = 12;
        if (font != null && !font.equals("")) {
            String[] fontArr = font.split(",");
            if (fontArr.length >= 4) {
                size = Integer.valueOf(fontArr[2]);
            }
        }
        System.out.println("font_size：" + size);
        return size;
    }
    /**
     * Normalises a spec without building a font. Blank input becomes the regular "宋体,0,12,0",
     * unlike the bold default in getFont(String,int), and a blank family is replaced by the bold
     * default.
     */
    public static String getFont(String font) {
        if (font != null && !font.equals("")) {
            font = font.replace(";", "");
        } else {
            font = "宋体,0,12,0";
        }
        String[] fontArr = font.split(",");
        if (fontArr.length < 4) {
            return null;
        }
        if (StringUtils.isBlank(font.split(",")[0])) {
            font = "宋体,1,12,0";
        }
        return font;
    }
    /**
     * Uses the same resolution and style rules as getFont but no cache and no remembered fonts, so
     * each call creates a new BaseFont. An invalid spec returns null.
     */
    public static Font getFont2(String font, int isExpWord) {
        font = getFont(font);
        if (font == null) {
            return null;
        }
        String[] fontArr = font.split(",");
        Font tfont = null;
        try {
        	BaseFont bfChinese;
			if (isExpWord == 0) {
				String fontName = fontArr[0];
            	Class clazz = java.awt.Font.class;
            	Field font2DHandleField = clazz.getDeclaredField("font2DHandle");
            	clazz = PhysicalFont.class;
            	Field platName = clazz.getDeclaredField("platName");
            	font2DHandleField.setAccessible(true);
            	platName.setAccessible(true);
            	for (int i = 0; i < allFonts.length; i++) {
            		if (!fontName.equals(allFonts[i].getFamily())) {
						continue;
					}
            		Font2DHandle font2DHandle = (Font2DHandle)font2DHandleField.get(allFonts[i]);
            		Font2D font2D = font2DHandle.font2D;
					String fontPath = (String)platName.get(font2D);
            		platName.setAccessible(false);
            		fontKeyValueMap.put(fontName, fontPath);
            		break;
				}
            	boolean bFont = fontKeyValueMap.containsKey(fontName);
            	if (bFont) {
            		// TrueTypeFont
            	    try {
            			bfChinese = BaseFont.createFont(fontKeyValueMap.get(fontName), "Identity-H", false);
            		} catch (DocumentException e) {
					bfChinese = BaseFont.createFont(fontKeyValueMap.get(fontName)+",0", "Identity-H", false);

					}
				} else {
					// STSong-Light 是 Adobe 的标准字体
            		bfChinese = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", false);
				}
			} else {
				if (StringUtils.isBlank(PdfFont.fontPath)) {
					PdfFont.fontPath = getFontPath();
				}
				LogsOut.info("fontPath：" + fontPath);
				if (isExpWord == 2) {
					bfChinese = BaseFont.createFont(PdfFont.fontPath + "SIMSUNB.TTF", "Identity-H", true);
				} else {
					// 设置标准字体路径
					bfChinese = BaseFont.createFont(PdfFont.fontPath + "QQPYEUDC.TTF", "Identity-H", true);
				}
			}
            tfont = new Font(bfChinese, 12);
            if (StringUtils.isNotBlank(fontArr[2])) {
                tfont.setSize(Float.parseFloat(fontArr[2]));
            } else {
                tfont.setSize(Float.parseFloat("0"));
            }
            // 1粗体，2强调，3粗体+强调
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

            // 0常规1删除线2下划线3删除线+下划线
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
                tfont.setStyle("bold");
                tfont.setStyle("line-through");
            }
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
        return tfont;
    }
}
