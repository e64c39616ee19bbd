/*
 * Implements KqcoForm on SwapBase. Each method takes the SwapData from getSwapData, sets a
 * function name, builds a parameter string, sends it and returns that same object as the RespData.
 * Validation failures call error(1, ...) and return before anything is sent. Forms are referenced
 * as [code] for numbers or ['name'] for names. callEvent also treats a response code of -1 as a
 * call for Helper.callExtend, whose result replaces the response bytes.
 */
package com.tallera.co.br.form;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tallera.co.br.extm.Helper;
import com.tallera.co.br.extm.Result;
import com.tallera.co.br.intf.SwapBase;
import com.tallera.co.br.tool.StringUtils;
import com.tallera.co.core.intf.RespData;
import com.tallera.co.core.intf.SwapData;

import java.io.UnsupportedEncodingException;

/**  
 * PackageName: com.tallera.co.br.form   
 */

public class FormImpl extends SwapBase implements KqcoForm{

	/** 
	*@name 获取界面文件
	*@describe 读取VUE界面，通过表单代码
	*@param 表单编号int
	*@return SwapData
	*/ 
	@Override
	public RespData getHtml(int code) {
		SwapData swapData = this.getSwapData();
		
		// Only zero is rejected here, so a negative code is still sent, whereas getData rejects
		// code <= 0.
		if (code == 0) {
			swapData.error(1, "form id cannot be empty");
			return swapData;
		}
		
		swapData.reqState = null;
		swapData.setFuncName("OpenForm_VUE");
		StringBuilder parm = swapData.getFuncParm();
		// Code 12 gives "[12]".
		parm.append("[").append(code).append("]");
		swapData.send();
		
		return swapData;
	}

	
	/** 
	*@name 获取界面文件
	*@describe 读取VUE界面，通过表单的名称
	*@param 表单名称
	*@return SwapData
	*/ 
	@Override
	public RespData getHtml(String name) {
		SwapData swapData = this.getSwapData();

		if ((name == null) || (name.equals(""))) {
			swapData.error(1, "form name cannot be empty");
			return swapData;
		}
		swapData.reqState = null;
		swapData.setFuncName("OpenForm_VUE");
		StringBuilder parm = swapData.getFuncParm();
		// The name is quoted, e.g. "orders" gives "['orders']".
		parm.append("['").append(name).append("']");
		swapData.send();
		return swapData;
	}

	
	/** 
	*@name 获取数据
	*@describe 读取表单数据,通过表单的代码
	*@param 表单代码 int,表单状态，主键信息，默认信息,其他操作
	*@return SwapData
	*/ 
	@Override
	public RespData getData(int code, String stat, String primaryKey, String defaultKey, String parameter) {
		SwapData swapData = this.getSwapData();

		if (code <= 0) {
			swapData.error(1, "form code < 0");
			return swapData;
		}
		// The form state travels in reqState rather than in the parameter string.
		swapData.reqState = stat;
		
		swapData.setFuncName("ReadForm");
		StringBuilder parm = swapData.getFuncParm();
		parm.append("[").append(code).append("]");
		// The three parenthesised groups are always written, empty when their value is null or "".
		// For example, code 12 with primaryKey "id=5" and the others null gives "[12](id=5)()()".
		parm.append("(");
		if ((primaryKey != null) && (!primaryKey.equals(""))) parm.append(primaryKey);
		parm.append(")");
		parm.append("(");
		if ((defaultKey != null) && (!defaultKey.equals(""))) parm.append(defaultKey);
		parm.append(")");
		parm.append("(");
		if ((parameter != null) && (!parameter.equals(""))) parm.append(parameter);
		parm.append(")");
		
		swapData.send();
		return swapData;
	}
	

	
	/** 
	*@name 获取数据
	*@describe 读取表单数据,通过表单的名称
	*@param 表单名称String,表单状态，主键信息，默认信息,其他操作
	*@return SwapData
	*/ 
	@Override
	public RespData getData(String name, String stat, String primaryKey, String defaultKey, String parameter) {
		SwapData swapData = this.getSwapData();
		
		// Uses StringUtils.isBlank for the check instead of the null or empty test used in
		// getHtml.
		if (StringUtils.isBlank(name)) {
			swapData.error(1, "form name is null");
			return swapData;
		}
		swapData.reqState = stat;
		
		swapData.setFuncName("ReadForm");
		StringBuilder parm = swapData.getFuncParm();
		parm.append("['").append(name).append("']");
		parm.append("(");
		if ((primaryKey != null) && (!primaryKey.equals(""))) parm.append(primaryKey);
		parm.append(")");
		parm.append("(");
		if ((defaultKey != null) && (!defaultKey.equals(""))) parm.append(defaultKey);
		parm.append(")");
		parm.append("(");
		if ((parameter != null) && (!parameter.equals(""))) parm.append(parameter);
		parm.append(")");
		
		swapData.send();
		return swapData;
	}

	/**
	 * @name 保存数据
	 * @describe 进行表单的数据更新操作
	 * @param form
	 *            //表单代码，primaryKey//主键条件，xml//保存数据
	 * @return SwapData
	 */
	public RespData saveData(int form, String primaryKey, String xml) {
		SwapData swapData = this.getSwapData();

		// No input is checked here, and StringBuilder.append writes a null key or xml as the text
		// null. Form 3 gives "[3](key)(xml)".
		swapData.reqState = null;
		swapData.setFuncName("SaveForm");
		StringBuilder parm = swapData.getFuncParm();
		parm.append("[").append(form).append("]");
		parm.append("(").append(primaryKey).append(")");
		parm.append("(").append(xml).append(")");
		swapData.send();
		
		return swapData;
	}
	
	/**
	 * @name 更新计数器
	 * @param Code 表单代码
	 * @return 是否成功
	*/ 
	public RespData setCoder(int code) {
		SwapData swapData = this.getSwapData();
		
		if (code <= 0) {
			swapData.error(1, "code < 0");
			return swapData;
		}
		
		swapData.reqState = null;
		swapData.setFuncName("setCoder");
		// The second value is fixed at 1, so code 4 gives "(4,1)".
		swapData.getFuncParm().append("(" + code + ",1)");
		swapData.send();
		
		return swapData;
	}
	
	/**
	 *
	 * @param formCode	表单编码
	 * @param eventCode	事件编码
	 * @param data		表单数据，由getData函数返回
	 * @return
	 */
	@Override
	public RespData callEvent( int formCode, String eventCode, String data){
		if( formCode <= 0 || eventCode == null || "".equals(eventCode)){
			// The error is carried on a new SwapData rather than the one from getSwapData.
			SwapData swapData = new SwapData();
			swapData.error(1, "parameter error" );
			return swapData;
		}
		// Null data becomes empty so the form element has an empty body instead of the text null.
		if( data == null ) data="";
		SwapData swapData = this.getSwapData();
		swapData.reqState =null;
		// The form code is also stored in reqState_6_Form alongside the function name.
		swapData.reqState_6_Form = formCode;
		swapData.setFuncName("CallEvent");
		StringBuilder parm = swapData.getFuncParm();
		// formCode 8, eventCode "save" and data "<d/>" give <form id="8" evt="save"><d/></form>.
		parm.append("<form id=\"");
		parm.append(formCode);
		parm.append("\" evt=\"");
		parm.append(eventCode);
		parm.append("\">");
		parm.append(data);
		parm.append("</form>");
		swapData.send();
		if(swapData.getRespCode()==-1){
			ObjectNode jsonNodes = swapData.getResponse();
			// A missing mac or par field in the response becomes an empty string before the
			// extension call.
			String macName = jsonNodes.get("mac") == null ? "" : jsonNodes.get("mac").asText();
			String parData = jsonNodes.get("par") == null ? "" : jsonNodes.get("par").asText();
			Result result = Helper.callExtend(swapData.userInfo,macName,parData);
			// When callExtend returns null, the response is left as the server sent it.
			if( result != null ){
				try {
					// The result's text, encoded as UTF-8, overwrites the response bytes. An
					// encoding exception is only printed, and swapData is still returned.
					swapData.setRespByte(result.toString().getBytes("UTF8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return swapData;
	}
}
