/*
 * Builds read-only backend requests for a flow's chart and its log. Each request carries a single
 * identifier in parentheses.
 */
package com.tallera.co.br.flow;

import com.tallera.co.core.intf.SwapData;

public class Chart {
	/**
	 * GetFlow Description: 流程图
	 **/
	public static void flowquery(SwapData swapData, int busi, String flow) {
		swapData.reqState = null;
		// Both flowquery and getFlow call GetFlow with one argument, here a flow id and below an
		// instance id.
		swapData.setFuncName("GetFlow");
		swapData.getFuncParm().append("(" + flow + ")");
		swapData.send();
	}

	/**
	 * GetFlow Description: 流程实例的流程图
	 **/
	public static void getFlow(SwapData swapData, int busi, String sInst) {
		swapData.reqState = null;
		swapData.setFuncName("GetFlow");
		swapData.getFuncParm().append("(" + sInst + ")");
		swapData.send();
	}

	/**
	 * FlowLog Description: 获取流转日志
	 **/
	public static void flowLog(SwapData swapData, int busi, String sInst) {
		swapData.reqState = null;
		swapData.setFuncName("FlowLog");
		swapData.getFuncParm().append("(" + sInst + ")");
		swapData.send();
	}

	/**
	 * FlowQuery Description: 流程图
	 **/
	public static void getFlowIE(SwapData swapData, int busi, String inst) {
		swapData.reqState = null;
		// A separate function, FlowQuery, for the same instance id.
		swapData.setFuncName("FlowQuery");
		swapData.getFuncParm().append("(" + inst + ")");
		swapData.send();
	}
}
