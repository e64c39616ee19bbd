/*
 * Writes a QR code PNG with ZXing, encoding the content as UTF-8 so non-ASCII text survives.
 */
package com.tallera.co.utils.topUtil;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * 二维码图片
 */
public class QRUtil {

	/**
	 * 把 content 生成 width x height 的二维码 PNG，写到 filePath 目录下的 fileName
	 */
	public static void generateMatrixPic(String content, int width, int height, String filePath, String fileName)
			throws WriterException, IOException {
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height,
				Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
		File dir = new File(filePath);
		// The target directory and any missing parents are created first so the write does not
		// fail on a new path.
		dir.mkdirs();
		MatrixToImageWriter.writeToPath(matrix, "png", new File(dir, fileName).toPath());
	}
}
