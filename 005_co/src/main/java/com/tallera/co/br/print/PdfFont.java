/*
 * Turns a font spec of the form name,style,size,decoration into an iText Font. Built fonts are
 * cached in fontMap, and the last font of each kind is kept in prevfont1 and prevfont2. Normal
 * fonts load from the file of the installed AWT font whose family matches the name, or from the
 * CJK font STSong-Light when none matches. The other kind loads from one TTF file in the font
 * folder under the working directory. All state is static and shared by every caller.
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
    //字体集合
    public static Map<String, Font> fontMap = new HashMap<>();
    /**
     * The font list is read once in the static block, so fonts installed later are not seen.
     */
    private static java.awt.Font[] allFonts;
    //字体key和字体文件路径 windows-1-linux
    private static Map<String, String> fontKeyValueMap = new HashMap<>();

    //字体文件的路径：项目运行目录下font目录
    private static String fontPath = System.getProperty("user.dir") + File.separator + "font" + File.separator;
    public static Font prevfont1, prevfont2;

    static {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

        allFonts = ge.getAllFonts();

        prevfont1 = null;
        prevfont2 = null;
    }

    /**
     * 获得对应的字体
     */
    public static Font getFont(String font, boolean isExpWord) {
        // An empty or null spec reuses the last font returned for the same kind, or falls back to
        // the default spec when no font has been returned yet.
        if (font != null && !font.equals(""))
            font = font.replace(";", "");
        else if (isExpWord && prevfont2 != null) {
            return prevfont2;

        } else if (!isExpWord && prevfont1 != null) {
            return prevfont1;
        } else
            font = "宋体,1,12,0";

        String strFont[] = font.split(",");
        if (strFont.length < 4) {
            return null;
        }

        Font tfont = null;
        // The cache key is the spec plus the flag, so the same spec requested with true and with
        // false is cached as two separate fonts.
        tfont = fontMap.get(font + isExpWord);

        if (tfont == null) {
            try {
                BaseFont bfChinese;
                if (!isExpWord) {

                    String fontName = strFont[0];

                    Field font2DHandleField = null;
                    Field platName = null;
                    // The font file path is read by reflection from the JDK's internal font
                    // classes; a matching family that is not a physical font is skipped and the
                    // search goes on.
                    font2DHandleField = java.awt.Font.class.getDeclaredField("font2DHandle");
                    platName = PhysicalFont.class.getDeclaredField("platName");
                    font2DHandleField.setAccessible(true);
                    platName.setAccessible(true);
                    for (int i = 0; i < allFonts.length; i++) {
                        if (fontName.equals(allFonts[i].getFamily())) {

                            Font2DHandle font2DHandle = (Font2DHandle) font2DHandleField.get(allFonts[i]);
                            Font2D font2D = font2DHandle.font2D;
                            if (!(font2D instanceof PhysicalFont))
                                continue;

                            String fontPath = (String) platName.get(font2D);
                            platName.setAccessible(false);


                            fontKeyValueMap.put(fontName, fontPath);
                            break;
                        }
                    }


                    boolean bFont = fontKeyValueMap.containsKey(fontName);
                    if (bFont) {
                        try {
                            bfChinese = BaseFont.createFont(fontKeyValueMap.get(fontName), "Identity-H", false);
                        } catch (DocumentException e) {
                            // If the file cannot be opened directly, it is retried with ",0"
                            // appended, which is iText's form for the first font in a TrueType
                            // collection.
                            bfChinese = BaseFont.createFont(fontKeyValueMap.get(fontName) + ",0", "Identity-H", false);
                        }
                    } else {
                        bfChinese = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", false);
                    }

                } else {
                    bfChinese = BaseFont.createFont(fontPath + "QQPYEUDC.TTF", "Identity-H", true);
                }

                tfont = new Font(bfChinese, 12f);
                tfont.setSize(Float.parseFloat(strFont[2]));
                // Font.setStyle(String) adds style bits, so "normal" keeps whatever is already
                // set. Style 0 is normal, 1 bold, 2 italic, and other values give bold and italic.
                // Decoration 0 adds nothing, 1 strike, 2 underline, and other values give bold and
                // strike. Example: X,3,14,2 gives 14-point bold italic underlined.
                if (Integer.parseInt(strFont[1]) == 0)
                    tfont.setStyle("normal");
                else if (Integer.parseInt(strFont[1]) == 1)
                    tfont.setStyle("bold");
                else if (Integer.parseInt(strFont[1]) == 2)
                    tfont.setStyle("italic");
                else {

                    tfont.setStyle("bold");
                    tfont.setStyle("italic");
                }

                if (Integer.parseInt(strFont[3]) == 0)
                    tfont.setStyle("normal");
                else if (Integer.parseInt(strFont[3]) == 1)
                    tfont.setStyle("strike");
                else if (Integer.parseInt(strFont[3]) == 2)
                    tfont.setStyle("underline");
                else {

                    tfont.setStyle("bold");
                    tfont.setStyle("strike");
                }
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


        // The previous font is replaced even when it is null, so a build that hit a checked
        // exception also clears the fallback for empty specs.
        if (isExpWord)
            prevfont2 = tfont;
        else
            prevfont1 = tfont;

        return tfont;
    }

}
