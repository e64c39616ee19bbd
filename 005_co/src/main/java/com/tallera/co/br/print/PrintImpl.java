/*
 * Sends Print requests through SwapData to a remote function and turns the reply into XML text or
 * a watermarked PDF stream, and resolves an id to a local file through a GetImagePath request.
 * Each public print method replaces null arguments with empty strings, builds the parameter text
 * [code or name](primaryKey)(style)(parameter), sends it, and passes the reply through
 * Result.returnSwapData before XmlToPdf handles it. Both getPdf overloads share the private static
 * getPdf, which renders and stamps watermarks, and a style of exactly "TD" switches XmlToPdf into
 * its TD mode.
 */
package com.tallera.co.br.print;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tallera.co.br.extm.Result;
import com.tallera.co.br.file.FileUtil;
import com.tallera.co.br.tool.StringUtils;
import com.tallera.co.core.intf.SwapBase;
import com.tallera.co.core.intf.SwapData;
import com.tallera.co.sdk.KqcoPrint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PrintImpl extends SwapBase implements KqcoPrint{

	@Override
	public ByteArrayOutputStream getPdf(int code, String primaryKey, String parameter, String style){		
		if(primaryKey==null)
			primaryKey="";
		if(parameter==null)
			parameter="";		
		if(style==null)
			style="";
		SwapData swapData=new SwapData();
		swapData.reqState=null;
		swapData.setFuncName("Print");
		// Example: code 12, primaryKey "A1", style "" and parameter "x" give the text
		// [12](A1)()(x).
		swapData.getFuncParm().append("[").append(code).append("](").append(primaryKey).append(")("+style+")(").append(parameter).append(")");
		swapData.send();	
		ByteArrayOutputStream baos=getPdf(com.tallera.co.br.extm.Result.returnSwapData(swapData),"TD".equals(style));		
		return baos;
	}		
	
	@Override
	public String getXml(int code, String primaryKey, String parameter, String style){
		if(primaryKey==null)
			primaryKey="";
		if(parameter==null)
			parameter="";
		if(style==null)
			style="";
		SwapData swapData=new SwapData();
		swapData.reqState=null;
		swapData.setFuncName("Print");
		swapData.getFuncParm().append("[").append(code).append("](").append(primaryKey).append(")("+style+")(").append(parameter).append(")");
		swapData.send();
		XmlToPdf xmlToPdf=new XmlToPdf();
		return xmlToPdf.getXml(com.tallera.co.br.extm.Result.returnSwapData(swapData));
	}		

	@Override
	public String getXml(String name, String primaryKey, String parameter, String style){
		if(null==name)
			name="";
		if(primaryKey==null)
			primaryKey="";
		if(parameter==null)
			parameter="";
		if(style==null)
			style="";
		SwapData swapData=new SwapData();
		swapData.reqState=null;
		swapData.setFuncName("Print");
		swapData.getFuncParm().append("[").append(name).append("](").append(primaryKey).append(")("+style+")(").append(parameter).append(")");
		swapData.send();
		XmlToPdf xmlToPdf=new XmlToPdf();
		return xmlToPdf.getXml(com.tallera.co.br.extm.Result.returnSwapData(swapData));
	}		
		
	/**
	 * 查询直接返回PDF接口
	 */
	@Override
	public ByteArrayOutputStream getPdf(String name, String primaryKey, String parameter, String style) {
		if(name==null)
			name="";	
		if(primaryKey==null)
			primaryKey="";
		if(parameter==null)
			parameter="";		
		if(style==null)
			style="";
		SwapData swapData=new SwapData();
		swapData.reqState=null;
		swapData.setFuncName("Print");
		swapData.getFuncParm().append("[").append(name).append("](").append(primaryKey).append(")("+style+")(").append(parameter).append(")");
		swapData.send();	
		ByteArrayOutputStream baos=getPdf(Result.returnSwapData(swapData),"TD".equals(style));		
		return baos;
	}
	
	/**
	 * Returns null when the reply code is nonzero, when rendering leaves a nonzero code, or when
	 * watermarking throws; otherwise it returns the rendered stream.
	 */
	private static ByteArrayOutputStream getPdf(SwapData swapData, boolean isTD){
		ByteArrayOutputStream baos=null;
		if(swapData.getRespCode()==0) {
			XmlToPdf xmlToPdf=new XmlToPdf();
			xmlToPdf.setTD(isTD);
			List<String> waterMark=new ArrayList<String>();
			baos=xmlToPdf.toPdf(swapData);
			// toPdf can change the response code, so it is checked again before watermarking.
			if(swapData.getRespCode()==0){
				try {
					int currentPageNumber=xmlToPdf.pdfWriter.getCurrentPageNumber();
					// Adds one copy of the first watermark for every page but one: a current page
					// number of 4 gives 3 entries, while no watermark or a single page leaves the
					// list empty.
					if(xmlToPdf.waterMark.size()>0 && currentPageNumber>1) {
						for ( int i = 0 ; i < currentPageNumber-1; i++ ) {
							waterMark.add(xmlToPdf.waterMark.get(0));
						}
					}
					PdfWatermark.setWatermark(baos,waterMark);
				} catch (Exception e) {
					e.printStackTrace();
					baos=null;
				}
			}
		}
		return baos;	
	}			

	@SuppressWarnings("all")
	public static File getAffixFile(SwapData swapData, String id){
		File fi=getFile(swapData, id);
		return fi;
	}
	
	/**
	 * A blank id returns null without any remote call; a blank path also yields null.
	 */
	public static File getFile(SwapData swapData, String id){
		File file=null;
		if(StringUtils.isBlank(id))
			return file;
		String path=getPath(swapData, id);
		if(!StringUtils.isBlank(path))
			file=FileUtil.getFile(path);
		return file;
	}

	public static String getPath(SwapData swapData, String id){
		// Works on the caller's SwapData, overwriting its function name and appending the quoted
		// id to its parameter buffer.
		swapData.reqState=null;
		swapData.setFuncName("GetImagePath");
		swapData.getFuncParm().append("('"+id+"')");
		swapData.send();
		String url="";
		if(swapData.getRespCode()==0){	
			ObjectNode objectNode = (ObjectNode)swapData.getResponse();	
			// asText("") gives empty text for a null value; slashes become the platform separator
			// so FileUtil receives a local path.
			url= objectNode.get("url").asText("");
			if(!StringUtils.isBlank(url))
				url=url.replace("/", File.separator);
		}		
		return url;	
	}	
	
}
