/*
 * Converts text or bytes to and from standard Base64 with java.util.Base64; the String variants
 * encode and decode the text as UTF-8.
 */
package com.tallera.co.utils;

import com.tallera.co.core.log.LogsOut;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

public class KqcoBase64 {
    public static String encrypt(String str) {
        String strMi = null;
        try {
            //使用Base64加密
            strMi = Base64.getEncoder().encodeToString(str.getBytes("UTF8"));
        } catch (UnsupportedEncodingException e1) {
            // Every JVM must support UTF-8, so this branch and its null result are not expected to
            // run.
            LogsOut.error("加密失败："+e1.getMessage());
            e1.printStackTrace();
        }
        return strMi;
    }
    
    public static String encrypt(byte[] str) {
        //使用Base64加密
        return Base64.getEncoder().encodeToString(str);
    }

    public static String decrypt(String str) {
        String strMing = null;
        try {
            //使用Base64解密
            strMing = new String(Base64.getDecoder().decode(str.getBytes("UTF8")),"UTF8");
        } catch (UnsupportedEncodingException e) {
            LogsOut.error("解密失败："+e.getMessage());
            e.printStackTrace();
        }
        return strMing;
    }
    
    /**
     * The byte variants skip the charset step; malformed input throws IllegalArgumentException
     * here, just as in the String decrypt.
     */
    public static byte[] decrypt(byte[] str) {
        //使用Base64解密
        return Base64.getDecoder().decode(str);
    }
}
