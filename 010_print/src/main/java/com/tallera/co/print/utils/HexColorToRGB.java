/*
 * Parses a six-digit hex color into red, green and blue and wraps them in an iText BaseColor. The
 * color may have a leading '#' and surrounding whitespace. Any other input, including null, gives
 * black.
 */
package com.tallera.co.print.utils;

import com.itextpdf.text.BaseColor;

/**
 * 十六进制颜色（"FF0000" 或 "#FF0000"）转 RGB；无法识别时为黑色
 */
public class HexColorToRGB {

	public static int[] hexColorToRGB(String hex) {
		String h = hex == null ? "" : hex.trim();
		if (h.startsWith("#")) {
			h = h.substring(1);
		}
		// Null, three-digit shorthand such as "#fff", or an eight-digit value with alpha all fall
		// back to black.
		if (!h.matches("[0-9a-fA-F]{6}")) {
			return new int[] { 0, 0, 0 };
		}
		int rgb = Integer.parseInt(h, 16);
		// Example: "#1E90FF" becomes 0x1E90FF, and the shifts and masks give 30, 144 and 255.
		return new int[] { rgb >> 16 & 0xFF, rgb >> 8 & 0xFF, rgb & 0xFF };
	}

	public static BaseColor getBaseColor(String hex) {
		int[] rgb = hexColorToRGB(hex);
		return new BaseColor(rgb[0], rgb[1], rgb[2]);
	}

	/**
	 * 默认颜色：黑色
	 */
	public static BaseColor getBaseColor() {
		return BaseColor.BLACK;
	}
}
