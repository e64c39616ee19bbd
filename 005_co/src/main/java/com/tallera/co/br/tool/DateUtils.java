/*
 * Fetches the server time through a GetCurTime swap call and reformats timestamp strings from one
 * fixed pattern into another.
 */
package com.tallera.co.br.tool;

import com.tallera.co.core.intf.RespData;
import com.tallera.co.core.intf.SwapBase;
import com.tallera.co.core.intf.SwapData;
import com.tallera.co.core.intf.coLogs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils extends SwapBase{

	/**
	 * 获取系统时间
	 */
	public RespData getTime() {
		SwapData swapData=new SwapData();
		swapData.reqState=null;
		swapData.setFuncName("GetCurTime");
		swapData.getFuncParm().append("()");
		swapData.send();
		return swapData;
	}
	
	/**
	 * 格式化时间
	 */
	public static String format(String format, String val){
		// Null or empty format or value returns the value unchanged.
		if(format == null || "".equals(format) || val == null || "".equals(val))
			return val;
		String time = val;
		try {
			//预防格式错误
			format = format.replace("hh", "HH");
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(val);
			time = new SimpleDateFormat(format).format(date);
		} catch (ParseException e) {
			coLogs.error("styleFormat method occur error", "Formatting error value:"+val+" ,format:"+format);
			e.printStackTrace();
		}
		return time;
	}
}
