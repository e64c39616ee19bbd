/*
 * Builds the two backend requests for sending a flow back for completion: FlowMend fetches the
 * information and MendCommit submits it. Arguments are joined with commas inside parentheses on
 * the SwapData buffer.
 */
package com.tallera.co.br.flow;

import com.tallera.co.core.intf.SwapData;

public class Mend {
	/**
	 * MendCommit Description: 流程补办提交
	 **/
	public static void commit(SwapData swapData, int busi, String sInst, int sTask, int preTask,
			String sMsg) {
		swapData.reqState = null;
		swapData.setFuncName("MendCommit");
		StringBuilder parm = swapData.getFuncParm();
		parm.append("(" + sInst);
		parm.append("," + sTask);
		parm.append("," + preTask);
		parm.append("," + sMsg);
		parm.append(")");
		swapData.send();
	}

	/**
	 * FlowMend Description: 流程补办
	 **/
	public static void getRecv(SwapData swapData, int busi, String sStat, String sInst,
			int sTask) {
		swapData.reqState = null;
		swapData.setFuncName("FlowMend");
		StringBuilder parm = swapData.getFuncParm();
		parm.append("(");
		// A null or empty inst and a negative task each leave their slot blank, so "" and -1 give
		// "(,)", while task 0 is kept.
		if (sInst != null && !sInst.equals("")) {
			parm.append(sInst);
		}
		parm.append(",");
		if (sTask >= 0) {
			parm.append(sTask);
		}
		parm.append(")");
		swapData.send();
	}
}
