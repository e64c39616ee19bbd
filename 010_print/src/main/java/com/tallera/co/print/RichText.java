/*
 * Resolves an attachment id to a file path through PrintImpl.getAffixFile and reads such a file as
 * UTF-8 HTML. Neither method throws: an empty string stands for a missing or unreadable file. The
 * path from getTextPath can be passed straight to readHtmlFile, which also turns "" into "".
 */
package com.tallera.co.print;

import com.tallera.co.core.intf.SwapData;
import com.tallera.co.core.log.LogsOut;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * 富文本（co-editor）：按 uuid 取已保存的 html 文件
 */
public class RichText {

	/**
	 * 与打印的其他文件一样由平台按 id 给出路径（GetImagePath），文件在附件目录下（本地或 FTP）；找不到时为 ""
	 */
	public static String getTextPath(SwapData swapData, String uuid) {
		File file = PrintImpl.getAffixFile(swapData, uuid);
		return file == null ? "" : file.getPath();
	}

	/**
	 * 读取 UTF-8 的 html 文本，失败时为 ""
	 */
	public static String readHtmlFile(String path) {
		try {
			// The whole file is read into memory at once. Any exception, such as a missing file or
			// a null path, is caught below and gives "".
			return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			LogsOut.error("读取富文本错误：{}", e.getMessage());
			return "";
		}
	}
}
