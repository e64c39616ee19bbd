/*
 * Renders one or more lines of text at an angle onto a transparent image of the given size and
 * returns it as PNG bytes. The font string is split into name, style and size. The canvas is
 * rotated about its centre, and the text block is centred vertically with each line centred
 * horizontally. Whatever falls outside the canvas after rotation is clipped.
 */
package com.tallera.co.print.utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * 倾斜文字：把文字按角度画到透明图片上（PNG），供 XmlToPdf 以图片输出
 */
public class TextToPictureUtils {

	/**
	 * @param text   文字，\r\n 分行
	 * @param angle  倾斜角度（度，逆时针）
	 * @param width  图片宽
	 * @param height 图片高
	 * @param font   字体 "名称,样式,字号,修饰"，样式 0 标准 1 加粗 2 斜体 3 加粗斜体
	 */
	public static byte[] getImg(String text, String angle, int width, int height, String font) throws Exception {
		// Example font "SimSun,1,12.5,0" gives style 1 (bold) and size 12, because the size is
		// truncated to an int; the fourth field is never read. Fewer than three fields throws.
		String[] f = font.split(",");
		int style = Integer.parseInt(f[1]);
		int awtStyle = style == 1 ? Font.BOLD : style == 2 ? Font.ITALIC : style == 3 ? Font.BOLD | Font.ITALIC : Font.PLAIN;
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(new Font(f[0], awtStyle, (int) Float.parseFloat(f[2])));
		g.setColor(Color.BLACK);
		// The angle is negated because positive Java2D angles turn clockwise in a y-down space, so
		// a positive input tilts the text counterclockwise.
		g.rotate(-Math.toRadians(Double.parseDouble(angle)), width / 2.0, height / 2.0);
		FontMetrics fm = g.getFontMetrics();
		String[] lines = text.split("\r\n|\n");
		// Starts the first baseline so the whole block is centred. For a height of 100, a line
		// height of 20 and 2 lines, that is (100 - 40) / 2 = 30 plus the ascent.
		int y = (height - fm.getHeight() * lines.length) / 2 + fm.getAscent();
		for (String line : lines) {
			// Each line is centred on its own width; a line wider than the image starts at a
			// negative x and is clipped on both sides.
			g.drawString(line, (width - fm.stringWidth(line)) / 2, y);
			y += fm.getHeight();
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
