/*
 * Converts between text or bytes and standard Base64, encoding strings as UTF-8 and decoding back
 * to UTF-8 text.
 */
package com.tallera.co.br.tool;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

public class KqcoBase64 {
	
	/**
	 * Encodes the UTF-8 bytes of str; str must be non-null, and null is returned only if the
	 * charset lookup fails.
	 */
	public static String encrypt(String str) {
		String strMi = null;
		try {
			strMi = Base64.getEncoder().encodeToString(str.getBytes("UTF8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		return strMi;
	}
	public static String encrypt(byte[] str) {
		return Base64.getEncoder().encodeToString(str);
	}
	/**
	 * Decodes Base64 text to bytes and reads them as UTF-8; malformed Base64 makes the JDK decoder
	 * throw IllegalArgumentException.
	 */
	public static String decrypt(String str) {
		String strMing = null;
		try {
			strMing = new String(Base64.getDecoder().decode(str.getBytes("UTF8")),"UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return strMing;
	}
	public static byte[] decrypt(byte[] str) {

		return Base64.getDecoder().decode(str);
	}
}
