/*
 * Builds FlowMend and MendCommit requests on a SwapData, each clearing reqState first. The getRecv
 * overloads may leave either slot empty but always keep the comma. The longer overloads append a
 * second parenthesised group after the argument list.
 */
package com.tallera.co.flow.command;

import com.tallera.co.core.intf.SwapData;

public class Mend {

	/**
	 * 获取可任务追补的环节列表 FlowMend(pInst=47315084982329,pTask=3206)
	 * @param swapData
	 * @param sStat
	 * @param sInst
	 * @param sTask
	 */
	public static void getRecv(SwapData swapData, int busi,String sStat, String sInst, int sTask) {
		swapData.reqState = null;
		swapData.setFuncName("FlowMend");
		StringBuilder parm = swapData.getFuncParm();
		parm.append("(");
		// A null or empty instance leaves the first slot blank.
		if (sInst != null && !sInst.equals("")) {
			parm.append(sInst);
		}
		parm.append(",");
		// A negative task is omitted. Example: inst "" and task -1 produce (,).
		if (sTask >= 0) {
			parm.append(sTask);
		}
		parm.append(")");
		swapData.send();
	}

	public static void getRecv(SwapData swapData, int busi,String sStat, String sInst, int sTask, String parm1) {
		swapData.reqState = null;
		swapData.setFuncName("FlowMend");
		StringBuilder parm = swapData.getFuncParm();
		parm.append("(");
		if (sInst != null && !sInst.equals("")) {
			parm.append(sInst);
		}
		parm.append(",");
		if (sTask >= 0) {
			parm.append(sTask);
		}
		// parm1 is appended unconditionally, so a null value becomes the text (null).
		parm.append(")").append("("+parm1+")");
		swapData.send();
	}

	/**
	 * 提交任务追补 MendCommit(sInst,sTask,preTask,sMsg)
	 * @param swapData
	 * @param sInst
	 * @param sTask
	 * @param preTask
	 * @param sMsg
	 */
	public static void commit(SwapData swapData,int busi, String sInst, int sTask, int preTask, String sMsg) {
		swapData.reqState = null;
		swapData.setFuncName("MendCommit");
		// The message is appended unquoted, next to the numeric task codes.
		swapData.getFuncParm().append("(" + sInst + "," + sTask + "," + preTask + "," + sMsg + ")");
		swapData.send();
	}

	public static void commit(SwapData swapData,int busi, String sInst, int sTask, int preTask, String sMsg, String parm) {
		swapData.reqState = null;
		swapData.setFuncName("MendCommit");
		swapData.getFuncParm().append("(" + sInst + "," + sTask + "," + preTask + "," + sMsg + ")").append("("+parm+")");
		swapData.send();
	}

}
