/*
 * FileToBase64 returns null whatever stream it is given.
 */
package com.tallera.co.br.file;

import java.io.ByteArrayOutputStream;

public class ConverterUtils {

	public static byte[] FileToBase64(ByteArrayOutputStream bos){
			return null;
	}
	
	
}
