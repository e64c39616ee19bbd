/*
 * Builds TOTP secrets and otpauth URIs for authenticator apps.
 */
package com.tallera.co.utils.topUtil;

import cn.hutool.core.codec.Base32;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 两步验证（TOTP）：用户密钥与验证器扫描用的 otpauth 地址
 */
public class TotpUtil {

	/**
	 * 用户名的 Base32 编码（去掉补位的 =），作为该用户的 TOTP 密钥
	 */
	public static String getUserNameBase32(String userName) {
		// Base32 pads with = to a multiple of 8 characters; a 5-byte name encodes to 8 characters
		// with none to strip.
		return Base32.encode(userName).replace("=", "");
	}

	/**
	 * otpauth://totp/域名:用户?secret=密钥&issuer=域名
	 */
	public static String generateTotpString(String userName, String domain, String secret) {
		return "otpauth://totp/" + encode(domain) + ":" + encode(userName)
				+ "?secret=" + secret + "&issuer=" + encode(domain);
	}

	private static String encode(String text) {
		// Replacing + with %20 keeps spaces in the label encoded as spaces.
		return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
	}
}
