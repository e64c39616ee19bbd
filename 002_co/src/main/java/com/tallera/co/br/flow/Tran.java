/*
 * Sends flow definition requests, each clearing reqState and wrapping its arguments comma-joined
 * in parentheses. For example, commit with "a" and "b" sends TranCommit with "(a,b)".
 */
package com.tallera.co.br.flow;

import com.tallera.co.core.intf.SwapData;

public class Tran {
	
	/**进行任务定义的提交操作*/
	public static void commit(SwapData swapData, int busi,String toSave, String baseZip) {
		swapData.reqState = null;
		swapData.setFuncName("TranCommit");
		swapData.getFuncParm().append("(" + toSave + "," + baseZip + ")");
		swapData.send();
	}	
	/**修改流程定义*/
	public static void flowTran(SwapData swapData, int busi,String sInst, String sTask) {
		swapData.reqState = null;
		swapData.setFuncName("FlowTran");
		swapData.getFuncParm().append("(" + sInst + "," + sTask + ")");
		swapData.send();
	}
		
	public void getTestcommit(SwapData swapData, int busi,String flowCode) {
		swapData.reqState = null;
		swapData.setFuncName("TestCommit");
		swapData.getFuncParm().append("(" + flowCode + ")");
		swapData.send();
	}
}
