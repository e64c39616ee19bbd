/*
 * Sends flow-chart and flow-log queries, each with a single argument in parentheses followed by
 * send. flowquery and getFlow build the same GetFlow request and differ only in the parameter
 * name, while flowLog uses FlowLog.
 */
package com.tallera.co.br.flow;

import com.tallera.co.core.intf.SwapData;

/*
 * 流程图查看
 */

public class Chart
{

	public static void flowquery(SwapData ses_param, int busi, String flow)
	{
		ses_param.reqState = null;
		ses_param.setFuncName("GetFlow");
		ses_param.getFuncParm().append("(" + flow + ")");
		ses_param.send();
	}

	/*
	 * 获得流程图
	 * 
	 * @param ses_param
	 * 
	 * @param busi
	 * 
	 * @param sInst
	 */
	public static void getFlow(SwapData ses_param, int busi, String sInst)
	{
		ses_param.reqState = null;
		ses_param.setFuncName("GetFlow");
		ses_param.getFuncParm().append("(" + sInst + ")");
		ses_param.send();
	}

	/*
	 * 获得流程日志
	 * 
	 * @param ses_param
	 * 
	 * @param busi
	 * 
	 * @param sInst
	 */
	public static void flowLog(SwapData ses_param, int busi, String sInst)
	{
		ses_param.reqState = null;
		ses_param.setFuncName("FlowLog");
		ses_param.getFuncParm().append("(" + sInst + ")");
		ses_param.send();
	}

	/**
	 * Despite its name, this sends FlowQuery, not GetFlow, with the instance as its only argument.
	 */
	public static void getFlowIE(SwapData ses_param, int busi, String inst) {
		ses_param.reqState = null;
		ses_param.setFuncName("FlowQuery");
		ses_param.getFuncParm().append("(" + inst + ")");
		ses_param.send();
	}
}
