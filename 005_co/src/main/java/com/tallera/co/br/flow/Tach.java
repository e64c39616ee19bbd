/*
 * Sends step-level flow calls through SwapData: each method resets reqState, names a remote
 * function, appends a parenthesized parameter list and sends. commit and tachSend both call
 * TachSendCommit, commit with the caller's XML and tachSend with five values.
 */
package com.tallera.co.br.flow;

import com.tallera.co.core.intf.SwapData;

import org.apache.commons.lang3.StringUtils;

/**
 *  业务流程
 */
public class Tach {// 任务结点

	public int id = 0;

	/**
	 * 流程提交
	 */
	public static void commit(SwapData swapData, int id, String xml) {
		swapData.reqState = null;
		swapData.setFuncName("TachSendCommit");
		swapData.getFuncParm().append("(" + xml + ")");
		swapData.send();
	}

	public static void getRecvUser(SwapData swapData,String sInst,String sTask) {
		swapData.reqState = null;
		swapData.setFuncName("TachSend");
		swapData.getFuncParm().append("(" + sInst + "," + sTask + ")");
		swapData.send();
	}
	
	public static void tachSend(SwapData swapData, String sInst, String sTask, String sRecv, String sRole,String sNote) {
		swapData.reqState = null;
		swapData.setFuncName("TachSendCommit");
		// Values are joined raw by commas, e.g. "(I1,T2,u3,r,ok)".
		swapData.getFuncParm().append("(" + sInst + "," + sTask + "," + sRecv+ "," + sRole+ "," + sNote+ ")");
		swapData.send();

		if (StringUtils.isNotBlank(sRecv)){
		}
	}
}
