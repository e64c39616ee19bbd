/*
 * Builds backend requests for rolling a flow back. There are three pairs: each getRecv-style call
 * fetches rollback information and the matching commit submits it. Version 1 is a plain step back,
 * version 2 allows jumping across nodes and branches, and version 3 does the same with task ids as
 * strings. Arguments are joined with commas inside parentheses and sent through the shared
 * SwapData.
 */
package com.tallera.co.br.flow;

import com.tallera.co.core.intf.SwapData;

public class Back {
	/**
	 * FlowBack Description: 流程回退
	 **/
	public static void getRecv(SwapData swapData, int busi, String sInst, int sTask) {
		swapData.reqState = null;
		swapData.setFuncName("FlowBack");
		StringBuilder parm = swapData.getFuncParm();
		parm.append("(" + sInst);
		parm.append("," + sTask);
		parm.append(")");
		swapData.send();
	}

	/**
	 * BackCommit Description: 回退提交
	 **/
	public static void commit(SwapData swapData, int busi, String sInst, int sTask, String sMsg) {
		swapData.reqState = null;
		swapData.setFuncName("BackCommit");
		StringBuilder parm = swapData.getFuncParm();
		parm.append("(" + sInst);
		parm.append("," + sTask);
		// sMsg is placed in the list as is, without the quoting Alter.commit applies.
		parm.append("," + sMsg);
		parm.append(")");
		swapData.send();
	}

	/**
	 * FlowBack2 流程回退(可跨环节和跨环节分支回退)
	 **/
	public static void getRecv2(SwapData swapData, int busi, String inst, int task) {
		swapData.reqState = null;
		swapData.setFuncName("FlowBack2");
		swapData.getFuncParm().append("(" + inst + "," + task + ")");
		swapData.send();
	}

	/**
	 * Back2Commit
	 **/
	public static void commit2(SwapData swapData, int busi, String inst, int task,
			int backTask, String note) {
		swapData.reqState = null;
		swapData.setFuncName("Back2Commit");
		// backTask names the earlier task to return to.
		swapData.getFuncParm().append("(" + inst + "," + task + "," + backTask + "," + note + ")");
		swapData.send();
	}

	/**
	 * TaskBack3 Description: 获取回退信息（可跨环节和跨环节分支回退）
	 **/
	public static void getRecv3(SwapData swapData, int busi, String inst, String task) {
		// task here is a String, so the id is passed as text.
		swapData.reqState = null;
		swapData.setFuncName("TaskBack3");
		swapData.getFuncParm().append("(" + inst + "," + task + ")");
		swapData.send();
	}

	/**
	 * Back3Commit Description: 流程回退提交（可跨环节和跨环节分支回退）
	 **/
	public static void commit3(SwapData swapData, int busi, String inst, String task,
			String backTask, String note) {
		swapData.reqState = null;
		// backTask is also a String in this variant.
		swapData.setFuncName("Back3Commit");
		swapData.getFuncParm().append("(" + inst + "," + task + "," + backTask + "," + note + ")");
		swapData.send();
	}
}
