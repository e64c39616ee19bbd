package com.tallera.co.flow.command;

import com.tallera.co.core.intf.SwapData;

public class Recall {

	/**
	 * 流程撤回 TranCommit(Data=InstCode,Task)
	 * 
	 * @param swapData
	 * @param sStat
	 * @param sInst
	 * @param nTask
	 */
	public static void recall(SwapData swapData,int busi, String sStat, String sInst, int nTask) {
		swapData.reqState = null;
		swapData.setFuncName("TranCommit");
		swapData.getFuncParm().append("(" + sInst + "," + nTask + ")");
		swapData.send();
	}

}
