/*
 * Sends a recall as a TranCommit request whose arguments are data and task in parentheses.
 */
package com.tallera.co.br.flow;

import com.tallera.co.core.intf.SwapData;

public class Recall {
	/**
	 * TranCommit Description: 撤回
	 **/
	public static void recall(SwapData swapData, int busi, String stat, String data,
			int task) {
		swapData.reqState = null;
		swapData.setFuncName("TranCommit");
		StringBuilder parm = swapData.getFuncParm();
		parm.append("(" + data);
		parm.append("," + task);
		parm.append(")");
		swapData.send();
	}
}
