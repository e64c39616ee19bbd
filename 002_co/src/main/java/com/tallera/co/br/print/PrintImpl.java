/*
 * Asks the server for a print template's data and turns it into a PDF. Both getPdf overloads build
 * a "Print" request on the session's SwapData, identifying the template either by numeric id or by
 * quoted name, and send it. The shared private getPdf then converts the response with XmlToPdf and
 * applies the watermark list that XmlToPdf collected.
 */
package com.tallera.co.br.print;

import com.tallera.co.br.file.ImageImpl;
import com.tallera.co.br.intf.SwapBase;
import com.tallera.co.core.intf.SwapData;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class PrintImpl extends SwapBase implements KqcoPrint  {
	
	/**
	 * 按打印模板id获取pdf
	 * @param id
	 * @param href
	 * @param parm
	 * @param type
	 */
	@Override
	public ByteArrayOutputStream getPdf(int id, String href, String parm, String type)
	{
		// Nulls become empty so the parameter string never contains "null".
		if(href == null) href = "";
		if(parm == null) parm = "";
		if(type == null) type = "";
		
		SwapData swapData = getSwapData();
		swapData.reqState = null;
		
		swapData.setFuncName("Print");
		// For example, id 7, href "a", type "TD" and parm "p" produce [7](a)(TD)(p).
		swapData.getFuncParm().append("[").append(id).append("](")
			.append(href).append(")(").append(type).append(")(").append(parm).append(")");
		swapData.send();
		
		// Type "TD" switches XmlToPdf into its TD mode.
		ByteArrayOutputStream baos = getPdf(swapData, "TD".equals(type));
		return baos;
	}
	
	
	/**
	 * 按打印模板名称获取pdf
	 * @param name
	 * @param href
	 * @param parm
	 * @param type
	 */
	@Override
	public ByteArrayOutputStream getPdf(String name, String href, String parm, String type)
	{
		if(name == null) name = "";
		if(href == null) href = "";
		if(parm == null) parm = "";
		if(type == null) type = "";
		
		SwapData swapData = getSwapData();
		swapData.reqState = null;
		
		swapData.setFuncName("Print");
		// For example, name "inv" produces ['inv'] in front of the same href, type and parm
		// groups.
		swapData.getFuncParm().append("['").append(name).append("'](")
			.append(href).append(")(").append(type).append(")(").append(parm).append(")");
		swapData.send();
		
		ByteArrayOutputStream baos = getPdf(swapData, "TD".equals(type));
		return baos;
	}
	
	
	/**
	 * 获取pdf的流文件
	 * @param swapData
	 * @param isTD
	 */
	private static ByteArrayOutputStream getPdf(SwapData swapData, boolean isTD)
	{
		ByteArrayOutputStream baos = null;
        // A non-zero response code returns null without building a PDF.
        if(swapData.getRespCode() == 0)
        {
        	XmlToPdf xmlToPdf = new XmlToPdf();
        	xmlToPdf.setTD(isTD);
        	baos = xmlToPdf.toPdf(swapData);      //获取PDF文件
        	// The code is checked again after conversion, so a failure recorded by toPdf skips
        	// watermarking.
        	if(swapData.getRespCode() == 0)
        	{
        		try {
					PdfWatermark.setWatermark(baos, xmlToPdf.waterMark);
				} catch (Exception e) {
					e.printStackTrace();
					// A watermark failure returns null, even though setWatermark has restored the
					// unwatermarked bytes.
					baos = null;
				}
        	}
        }
        return baos;
	}
	
	/**
	 * 根据附件id从swapData中获取file文件
	 * @param swapData
	 * @param id
	 */
	public static File getAffixFile(SwapData swapData, String id)
	{
		// Attachment lookup is delegated to ImageImpl.getFile.
		File fi = ImageImpl.getFile(swapData, id);
		return fi;
	}
}
