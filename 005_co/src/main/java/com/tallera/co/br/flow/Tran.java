/*
 * Sends transaction calls through SwapData: TranCommit with (data,task), FlowTran with
 * (instance,task) and TestCommit with (flowCode).
 */
package com.tallera.co.br.flow;

import com.tallera.co.core.intf.SwapData;
import com.tallera.co.core.intf.UserInfo;

/**
 * 业务数据
 *
 */
public class Tran {
	public static void commit(SwapData swapData, int userCode, String data, String task) {
		swapData.reqState = null;
		swapData.setFuncName("TranCommit");
		swapData.getFuncParm().append("(" + data + "," + task + ")");
		swapData.send();
	}

	public static void flowTran(SwapData swapData, int userCode,String sInst, int sTask) {
		swapData.reqState = null;
		swapData.setFuncName("FlowTran");
		swapData.getFuncParm().append("(" + sInst + "," + sTask + ")");
		swapData.send();
	}

	public static void getTestcommit(SwapData swapData, int busi,String flowCode, int userId) {
		// The user info is replaced before send so the TestCommit call carries the user built from
		// userId.
		UserInfo userInfo = new UserInfo(userId);
		swapData.setUserInfo(userInfo);
		swapData.reqState = null;
		swapData.setFuncName("TestCommit");
		swapData.getFuncParm().append("(" + flowCode + ")");
		swapData.send();
	}
}
