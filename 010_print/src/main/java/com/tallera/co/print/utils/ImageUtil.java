/*
 * Reads the EXIF orientation tag of an image file and redraws the image turned upright as JPEG
 * bytes. getOrientation supplies the value that convertBufferedImageToByteArray expects. It
 * returns 0 when the tag is absent or unreadable, and that value draws the image unrotated.
 */
package com.tallera.co.print.utils;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.exif.ExifIFD0Directory;
import com.tallera.co.core.log.LogsOut;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * JPG 图片按 EXIF 方向摆正
 */
public class ImageUtil {

	/**
	 * EXIF 方向值（1 正常，3 旋转180°，6 顺时针90°，8 逆时针90°）；没有时为 0
	 */
	public static int getOrientation(String path) {
		try {
			ExifIFD0Directory dir = ImageMetadataReader.readMetadata(new File(path))
					.getFirstDirectoryOfType(ExifIFD0Directory.class);
			// Files without an EXIF IFD0 directory or without an orientation tag return 0 instead
			// of throwing.
			if (dir != null && dir.containsTag(ExifIFD0Directory.TAG_ORIENTATION)) {
				return dir.getInt(ExifIFD0Directory.TAG_ORIENTATION);
			}
		} catch (Exception e) {
			LogsOut.error("读取图片方向错误：{}", e.getMessage());
		}
		return 0;
	}

	/**
	 * 按方向值旋转后的 JPG 字节
	 */
	public static byte[] convertBufferedImageToByteArray(File file, int orientation) throws Exception {
		BufferedImage src = ImageIO.read(file);
		// Only 3, 6 and 8 rotate. Every other value, including the mirrored orientations 2, 4, 5
		// and 7, redraws the image unchanged.
		int degrees = orientation == 3 ? 180 : orientation == 6 ? 90 : orientation == 8 ? 270 : 0;
		boolean swap = degrees == 90 || degrees == 270;
		// A quarter turn swaps width and height. For example, a 400×300 image with orientation 6
		// becomes a 300×400 canvas.
		int w = swap ? src.getHeight() : src.getWidth();
		int h = swap ? src.getWidth() : src.getHeight();
		// An RGB canvas has no alpha channel, which matches JPEG output.
		BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = dst.createGraphics();
		// Moves the origin to the centre of the target canvas, rotates about that point, then
		// draws the source centred on it. This keeps the turned picture inside the new bounds.
		g.translate(w / 2.0, h / 2.0);
		g.rotate(Math.toRadians(degrees));
		g.drawImage(src, -src.getWidth() / 2, -src.getHeight() / 2, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(dst, "jpg", out);
		return out.toByteArray();
	}
}
