package com.tallera.co.br.file.qr;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.tallera.co.br.intf.cobrLogs;
import com.tallera.co.utils.KqcoUuid;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

/**
 * 打印用二维码、PDF417 条码：先生成临时 PNG 文件，再读成 base64（读后删除临时文件）
 */
public class CodeUtils {

	public static String getCodeFilePathName() {
		return new File(System.getProperty("java.io.tmpdir"), KqcoUuid.getUuid() + ".png").getPath();
	}

	//二维码
	public static void getGenCodeBase64(String content, String path) {
		write(content, BarcodeFormat.QR_CODE, 300, 300, path);
	}

	//PDF417 条码
	public static void getCodeBase64(String content, String path) {
		write(content, BarcodeFormat.PDF_417, 400, 150, path);
	}

	//文件转 base64，文件不存在时返回 ""
	public static String returnBase64(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return "";
		}
		try {
			return Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath()));
		} catch (Exception e) {
			cobrLogs.error("read code image error: " + e.getMessage());
			return "";
		} finally {
			file.delete();
		}
	}

	private static void write(String content, BarcodeFormat format, int width, int height, String path) {
		try {
			MatrixToImageWriter.writeToPath(new MultiFormatWriter().encode(content, format, width, height,
					Map.of(EncodeHintType.CHARACTER_SET, "utf-8")), "png", new File(path).toPath());
		} catch (Exception e) {
			cobrLogs.error("create " + format + " error: " + e.getMessage());
		}
	}
}
