/*
 * Helpers for strings: one turns a string into a UTF-8 byte stream, the other guesses whether its
 * characters fit ISO-8859-1.
 */
package com.tallera.co.utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * 处理返回字符串工具类
 */
public class InputUtils {
	public static InputStream getStringStream(String sInputString) {
		// Null, empty or whitespace-only input gives null, not an empty stream.
		if (sInputString != null && !sInputString.trim().equals("")) {
			try {
				ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(sInputString.getBytes("utf-8"));
				return tInputStringStream;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 判断字符串编码
	 *
	 * @param str 待判断的字符串
	 * @return 编码名称，无法判断时为空字符串
	 */
	public static String getCode(String str) {
		String encode = "";
		if (str != null && !str.equals("")) {
			try {
				// A UTF-8 round trip returns a Java string unchanged unless it holds unpaired
				// surrogates. An ISO8859-1 round trip turns characters above U+00FF into '?', so
				// "abc" yields ISO8859-1 and "条码" yields UTF-8.
				if (str.equals(new String(str.getBytes("UTF-8"), "UTF-8"))) {
					if (new String(str.getBytes("UTF-8"), "UTF-8").equals(new String(str.getBytes("ISO8859-1"), "ISO8859-1")))
						encode = "ISO8859-1";
					else
						encode = "UTF-8";
				} else {
					encode = "ISO8859-1";
				}
			} catch (UnsupportedEncodingException e) {
				encode = "";
			}
		} else {
			encode = "";
		}
		return encode;
	}
}
