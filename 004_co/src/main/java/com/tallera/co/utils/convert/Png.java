/*
 * Converts images between files, streams and base64, and derives grey or thickened-stroke copies
 * of signature images. Transforms load through read into ARGB, edit pixels, and save through write
 * to a new temp file, returning null on failure; callers own those files.
 */
package com.tallera.co.utils.convert;

import com.tallera.co.core.log.LogsOut;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * PNG 与 base64 互转，签名图片的灰化与描边；中间文件写在系统临时目录
 */
public class Png {

	/**
	 * 图片转 base64，bDelete 为 true 时读取后删除该文件
	 */
	public static String img2base(File file, boolean bDelete) {
		// Missing files and failed reads give an empty string; deletion still runs after a failed
		// read.
		if (file == null || !file.exists()) {
			return "";
		}
		String baseStr = "";
		try (InputStream in = new FileInputStream(file)) {
			baseStr = img2base(in);
		} catch (IOException e) {
			LogsOut.error("img2base:" + e.getMessage());
		}
		if (bDelete) {
			file.delete();
		}
		return baseStr;
	}

	public static String img2base(File file) {
		return img2base(file, false);
	}

	public static String img2base(InputStream in) {
		try {
			return Base64.getEncoder().encodeToString(in.readAllBytes());
		} catch (IOException e) {
			LogsOut.error("img2base:" + e.getMessage());
			return "";
		}
	}

	/**
	 * base64（可带 data:image/png;base64, 前缀）转字节
	 */
	public static byte[] decoder(String baseStr) {
		if (baseStr == null) {
			return null;
		}
		int pos = baseStr.indexOf("base64,");
		if (pos != -1) {
			// Skipping the 7-character marker turns data:image/png;base64,AAAA into AAAA; the MIME
			// decoder also ignores line breaks.
			baseStr = baseStr.substring(pos + 7);
		}
		return Base64.getMimeDecoder().decode(baseStr);
	}

	/**
	 * base64 转临时 PNG 文件，失败返回 null
	 */
	public static File base2img(String baseStr) {
		try {
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(decoder(baseStr)));
			// ImageIO.read gives null for undecodable bytes, and a null input fails and is caught,
			// so both cases yield null.
			return img == null ? null : write(img);
		} catch (Exception e) {
			LogsOut.error("base2img:" + e.getMessage());
			return null;
		}
	}

	/**
	 * 灰化：每个像素取亮度，透明度不变
	 */
	public static File getGrayImage(File file) {
		BufferedImage img = read(file);
		if (img == null) {
			return null;
		}
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				int argb = img.getRGB(x, y);
				// Weights are 299, 587 and 114 per thousand; pure red 255,0,0 gives 76.
				int gray = (((argb >> 16) & 0xff) * 299 + ((argb >> 8) & 0xff) * 587 + (argb & 0xff) * 114) / 1000;
				img.setRGB(x, y, (argb & 0xff000000) | gray << 16 | gray << 8 | gray);
			}
		}
		return write(img);
	}

	/**
	 * 描边：笔画（不透明且非白色的像素）向四周加粗一个像素
	 */
	public static File drawLine(File file) {
		BufferedImage img = read(file);
		if (img == null) {
			return null;
		}
		BufferedImage out = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				int argb = img.getRGB(x, y);
				// Only pixels not already painted by an earlier stroke's spread copy the source,
				// so background never overwrites a thickened edge.
				if (out.getRGB(x, y) == 0) {
					out.setRGB(x, y, argb);
				}
				// A stroke pixel is non-transparent and not pure white; it paints itself and its
				// in-bounds neighbours.
				if ((argb >>> 24) > 0 && (argb & 0xffffff) != 0xffffff) {
					for (int dy = -1; dy <= 1; dy++) {
						for (int dx = -1; dx <= 1; dx++) {
							int nx = x + dx, ny = y + dy;
							if (nx >= 0 && ny >= 0 && nx < img.getWidth() && ny < img.getHeight()) {
								out.setRGB(nx, ny, argb);
							}
						}
					}
				}
			}
		}
		return write(out);
	}

	private static BufferedImage read(File file) {
		try {
			BufferedImage img = ImageIO.read(file);
			if (img == null) {
				return null;
			}
			// Redrawing into TYPE_INT_ARGB gives one pixel layout for any source format, so getRGB
			// and setRGB behave alike.
			BufferedImage argb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
			argb.getGraphics().drawImage(img, 0, 0, null);
			return argb;
		} catch (IOException e) {
			LogsOut.error("Png read:" + e.getMessage());
			return null;
		}
	}

	private static File write(BufferedImage img) {
		try {
			File file = File.createTempFile("png", ".png");
			ImageIO.write(img, "png", file);
			return file;
		} catch (IOException e) {
			LogsOut.error("Png write:" + e.getMessage());
			return null;
		}
	}
}
