/*
 * Maps relative attachment paths onto Config.sys_affix_path and keeps local files in step with
 * FTP: getFile downloads through FtpUtil when the local copy is absent, and saveFile writes
 * locally and then uploads.
 */
package com.tallera.co.utils;

import com.tallera.co.core.Config;
import com.tallera.co.core.log.LogsOut;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * 附件文件：存放于 Config.sys_affix_path 下，FTP 开启时同时存放于 FTP 服务器
 */
public class FileUtil {

	//头像目录
	private static final String AVATAR = "avatar";

	/**
	 * 工作目录（无结尾分隔符）
	 */
	public static String getRealPath() {
		return System.getProperty("user.dir");
	}

	/**
	 * 附件根目录下的文件；本地不存在时从 FTP 下载
	 */
	public static File getFile(String filePath) throws Exception {
		String allPath = assemble(filePath);
		File file = new File(allPath);
		if (!file.exists()) {
			file = FtpUtil.downloadFile(filePath, allPath);
		}
		return file;
	}

	public static File getFile_Avatar(String filePath) throws Exception {
		if (filePath == null || filePath.isEmpty()) {
			return null;
		}
		return getFile(filePath);
	}

	/**
	 * 保存文件，type 1 为头像；返回相对附件根目录的路径，失败返回 null
	 */
	public static String saveFile(String name, InputStream in, int type) throws Exception {
		String filePath = (type == 1 ? AVATAR + File.separator : "") + name;
		File toFile = new File(assemble(filePath));
		// Parents are created first, such as the avatar folder for type 1.
		toFile.getParentFile().mkdirs();
		try {
			Files.copy(in, toFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			in.close();
		}
		// A failed upload keeps the local copy; only the null return signals it.
		if (!FtpUtil.uploadFile(filePath, toFile)) {
			LogsOut.error("上传FTP失败：" + filePath);
			return null;
		}
		return filePath;
	}

	/**
	 * 相对路径拼接为附件根目录下的完整路径
	 */
	public static String assemble(String filePath) {
		// No separator is added here, so sys_affix_path must end with one or filePath must start
		// with one.
		return Config.sys_affix_path + filePath;
	}
}
