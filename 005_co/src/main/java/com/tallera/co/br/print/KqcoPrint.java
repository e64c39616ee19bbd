package com.tallera.co.br.print;

import java.io.ByteArrayOutputStream;

import javax.servlet.http.HttpServletResponse;

/**
 * <p>
 * Description: KQCO打印接口
 * </p>
 * 
 * @ClassName KqcoPrint
 */
public interface KqcoPrint {
	
	/**
	* 获取打印数据并生成pdf-bytes
	* */
	public ByteArrayOutputStream getPdf(HttpServletResponse response,int dataId,String formId,String uuid,String dataUuid);
	
	/**
	* 获取打印数据并生成pdf-bytes
	* */
	public ByteArrayOutputStream getPdf(HttpServletResponse response, String dataId,String formId,String uuid,String dataUuid);
	
	/**
	* 获取打印数据并生成xml
	* */
	public String getXml(HttpServletResponse response,String dataId,String formId,String uuid,String dataUuid);
	
	/**
	* 获取打印数据并生成xml
	* */
	public String getXml(HttpServletResponse response, int dataId,String formId,String uuid,String dataUuid);
}
