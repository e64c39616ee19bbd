/*
 * Encrypts and decrypts UTF-8 strings with DES, carrying ciphertext as Base64 text through
 * KqcoBase64. setKey must run first to build the key from the key string's UTF-8 bytes; encrypt
 * and decrypt then create a fresh Cipher on each call through getEncCode and getDesCode, so only
 * the key is kept between calls. main runs one round trip on a sample string and prints both
 * results.
 */
package com.tallera.co.br.tool;

import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class KqcoDes {
	/**
	 * Null until setKey succeeds; read by both cipher helpers.
	 */
	private Key key;

	/**
	 * @Description 测试
	 * @throws Exception 
	 */
	public static void main(String[] args) throws Exception {
		KqcoDes kqcoDes=new KqcoDes();
		kqcoDes.setKey("changeme");
		String encrypt=kqcoDes.encrypt("https://www.baidu.com/");
		System.out.println(encrypt);
		String decrypt=kqcoDes.decrypt(encrypt);
		System.out.println(decrypt);
	}
	/**
	 *  @param strKey 加密key
	 */
	public void setKey(String strKey) {
		try {
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			// DESKeySpec takes the first 8 bytes and throws when there are fewer, which surfaces
			// here as a RuntimeException.
			this.key = keyFactory.generateSecret(new DESKeySpec(strKey.getBytes("UTF8")));
		} catch (Exception e) {
			throw new RuntimeException("Error initializing SqlMap class. Cause: " + e);
		}
	}
	
	/**
	 * 加密
	 * @param strMing
	 * @return
	 * @throws Exception
	 */
	public String encrypt(String strMing) throws Exception {
		String strMi = null;

		// Text becomes UTF-8 bytes, then DES output, then Base64 so the result is printable.
		byte[] byteMi = getEncCode(strMing.getBytes("UTF8"));
		strMi = KqcoBase64.encrypt(byteMi);

		return strMi;
	}

	/**
	 * 解密
	 * @param strMi
	 * @return
	 * @throws Exception
	 */
	public String decrypt(String strMi) throws Exception {
		String strMing = null;

		// Undoes encrypt in reverse order: Base64 decode, DES decrypt, UTF-8 decode; the key must
		// match the one used to encrypt.
		byte[] byteMi = KqcoBase64.decrypt(strMi.getBytes("UTF8"));
		byte[] byteMing = getDesCode(byteMi);
		strMing = new String(byteMing, "UTF8");

		return strMing;
	}

	@SuppressWarnings("static-access")
	/**
	 * 解密
	 * @param byteD
	 * @return
	 */
	private byte[] getDesCode(byte[] byteD) {
		Cipher cipher;
		byte[] byteFina = null;
		try {
			// "DES" alone takes the provider's default mode and padding; any failure, including a
			// padding error from a mismatched key, is rethrown unchecked.
			cipher = Cipher.getInstance("DES");
			cipher.init(cipher.DECRYPT_MODE, key, SecureRandom.getInstance("SHA1PRNG"));
			byteFina = cipher.doFinal(byteD);
			cipher = null;
		} catch (Exception e) {
			throw new RuntimeException("Error initializing SqlMap class. Cause: " + e);
		} finally {
			cipher = null;
		}
		return byteFina;
	}

	@SuppressWarnings("static-access")
	/**
	 * 加密
	 * @param byteS
	 * @return
	 */
	private byte[] getEncCode(byte[] byteS) {
		byte[] byteFina = null;
		Cipher cipher;
		try {
			cipher = Cipher.getInstance("DES");
			// Must use the same transformation and key as getDesCode for decryption to succeed.
			cipher.init(cipher.ENCRYPT_MODE, key, SecureRandom.getInstance("SHA1PRNG"));
			byteFina = cipher.doFinal(byteS);
			cipher = null;
		} catch (Exception e) {
			throw new RuntimeException("Error initializing SqlMap class. Cause: " + e);
		} finally {
			cipher = null;
		}
		return byteFina;
	}

 

}
