/*
 * Issues test and favorite-flow calls through SwapData, each resetting reqState, naming a remote
 * function and sending. Only getTest and setFavoFlow append parameters.
 */
package com.tallera.co.br.flow;

import com.tallera.co.core.intf.SwapData;

/**
 * 测试用函数集合
 */
public class Test {
	public void getTest(SwapData swapData, String msg) {
		swapData.reqState = null;
		swapData.setFuncName("FlowTest");
		// msg is wrapped in single quotes, e.g. "hi" becomes ('hi').
		swapData.getFuncParm().append("('" + msg + "')");
		swapData.send();
	}

	public void getCommFlow(SwapData swapData, int userCode) {
		swapData.reqState = null;
		swapData.setFuncName("GetCommFlow");
		swapData.send();
	}

	public void getFavoFlow(SwapData swapData, int userCode) {
		swapData.reqState = null;
		swapData.setFuncName("GetFavoFlow");
		swapData.send();
	}

	public void setFavoFlow(SwapData swapData, int userCode, String data) {
		swapData.reqState = null;
		swapData.setFuncName("SetFavoFlow");
		swapData.getFuncParm().append(data);
		swapData.send();
	}
}
