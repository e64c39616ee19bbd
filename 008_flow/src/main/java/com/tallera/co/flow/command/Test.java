/*
 * Instance methods that issue flow-test and favourite-flow calls on a SwapData; getCommFlow and
 * getFavoFlow send no parameter at all.
 */
package com.tallera.co.flow.command;

import com.tallera.co.core.intf.SwapData;

import org.apache.commons.lang3.StringUtils;

public class Test {
	
	//查询方案类型树
	public void getTest(SwapData swapData, String preName){
		swapData.reqState = null;
		swapData.setFuncName("FlowTest");
		swapData.getFuncParm().append("('"+preName+"')");
		swapData.send();
	}
	
	//查询方案类型树
	public void getTest(SwapData swapData, String preName, String tree){
		swapData.reqState = null;
		swapData.setFuncName("FlowTest");
		swapData.getFuncParm().append("('"+preName+"'");
		if(StringUtils.isNotBlank(tree)) {
			swapData.getFuncParm().append(","+tree);
		}
		swapData.getFuncParm().append(")");
		swapData.send();
	}
	
	//取常用方案树
	public void getCommFlow(SwapData swapData, int busi){
		swapData.reqState = null;
		swapData.setFuncName("GetCommFlow");
		swapData.send();
	}
	
	//取收藏方案树
	public void getFavoFlow(SwapData swapData, int busi){
		swapData.reqState = null;
		swapData.setFuncName("GetFavoFlow");
		swapData.send();
	}
	
	//收藏方案
	public void setFavoFlow(SwapData swapData, int busi, String sData){
		swapData.reqState = null;
		swapData.setFuncName("SetFavoFlow");
		// sData is appended without added parentheses.
		swapData.getFuncParm().append(sData);
		swapData.send();
	}
}
