package com.tallera.co.br.print;

import java.io.ByteArrayOutputStream;

public interface KqcoPrint {
	
	/**
	 * 获取pdf文件byte
	 * @param id
	 * @param href
	 * @param parm
	 * @param type
	 */
	public ByteArrayOutputStream getPdf(int id, String href, String parm, String type);
	
	/**
	 * 获取pdf文件byte
	 * @param tree
	 * @param href
	 * @param parm
	 * @param type
	 */
	public ByteArrayOutputStream getPdf(String tree, String href, String parm, String type);
	
}
