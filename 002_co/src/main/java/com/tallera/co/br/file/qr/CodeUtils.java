/*
 * Produces QR and PDF417 barcode images as base64 through a temporary PNG. A caller takes a unique
 * path from getCodeFilePathName, has getGenCodeBase64 or getCodeBase64 write the image there, then
 * calls returnBase64, which reads and deletes the file.
 */
package com.tallera.co.br.file.qr;

import com.tallera.co.br.intf.cobrLogs;
import com.tallera.co.utils.KqcoUuid;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

/**
 * 打印用二维码、PDF417 条码：先生成临时 PNG 文件，再读成 base64（读后删除临时文件）；
 * 图片由 com.tallera.co.print.utils.qr.CodeUtils 生成
 */
public class CodeUtils {

	public static String getCodeFilePathName() {
		return new File(System.getProperty("java.io.tmpdir"), KqcoUuid.getUuid() + ".png").getPath();
	}

	//二维码
	public static void getGenCodeBase64(String content, String path) {
		write(com.tallera.co.print.utils.qr.CodeUtils.getGenCode(content), path);
	}

	//PDF417 条码
	public static void getCodeBase64(String content, String path) {
		write(com.tallera.co.print.utils.qr.CodeUtils.getCodePdf417(content), path);
	}

	//文件转 base64，文件不存在时返回 ""
	public static String returnBase64(String path) {
		File file = new File(path);
		// An empty string also results when generation failed, because write then left no file at
		// the path.
		if (!file.exists()) {
			return "";
		}
		try {
			return Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath()));
		} catch (Exception e) {
			cobrLogs.error("read code image error: " + e.getMessage());
			return "";
		} finally {
			// The temp file is removed whether or not the read succeeded, so each path serves one
			// read only.
			file.delete();
		}
	}

	//生成失败时（png 为 null，已记日志）不写文件，returnBase64 返回 ""
	private static void write(byte[] png, String path) {
		if (png == null) {
			return;
		}
		try {
			Files.write(new File(path).toPath(), png);
		} catch (Exception e) {
			cobrLogs.error("write code image error: " + e.getMessage());
		}
	}
}
