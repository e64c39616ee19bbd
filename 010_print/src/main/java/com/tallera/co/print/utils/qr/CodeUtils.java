/*
 * Produces barcode images as PNG bytes. getGenCode and getCodePdf417 encode with ZXing at fixed
 * target sizes. bar128Code and getBar39Code take an image from BarcodeUtil. Both paths end in png.
 * Every public method returns null on failure instead of throwing, so callers must check for null.
 */
package com.tallera.co.print.utils.qr;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.tallera.co.core.log.LogsOut;
import com.tallera.co.utils.BarcodeUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * 打印用二维码、PDF417、128 码、39 码（PNG 字节）；失败时返回 null
 */
public class CodeUtils {

	public static byte[] getGenCode(String content) {
		// Requests a 300×300 pixel QR image; PDF417 below uses a wider 400×150 shape.
		return encode(content, BarcodeFormat.QR_CODE, 300, 300);
	}

	public static byte[] getCodePdf417(String content) {
		return encode(content, BarcodeFormat.PDF_417, 400, 150);
	}

	public static byte[] bar128Code(String content) {
		// If BarcodeUtil gives no image, png returns null.
		return png(BarcodeUtil.get128BarCode(content));
	}

	public static byte[] getBar39Code(String content) {
		return png(BarcodeUtil.get39BarCode(content));
	}

	private static byte[] encode(String content, BarcodeFormat format, int width, int height) {
		try {
			// The hints encode content as UTF-8, so non-ASCII text survives, and keep a quiet zone
			// of 1.
			return png(MatrixToImageWriter.toBufferedImage(new MultiFormatWriter().encode(content, format, width,
					height, Map.of(EncodeHintType.CHARACTER_SET, "utf-8", EncodeHintType.MARGIN, 1))));
		} catch (Exception e) {
			// Any encoding exception is logged with the format name, for example content the
			// format cannot hold.
			LogsOut.error("生成{}错误：{}", format, e.getMessage());
			return null;
		}
	}

	private static byte[] png(BufferedImage image) {
		if (image == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			return out.toByteArray();
		} catch (Exception e) {
			LogsOut.error("生成图片错误：{}", e.getMessage());
			return null;
		}
	}
}
