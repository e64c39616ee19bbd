/*
 * Saves flow information as a FlowSave(inst,flow) request. A UserInfo built from userId is
 * attached to the SwapData before anything is sent.
 */
package com.tallera.co.br.flow;

import com.tallera.co.core.intf.SwapData;
import com.tallera.co.core.intf.UserInfo;

public class Save {
	/**
	 * FlowSave Description: 流程信息保存
	 **/
	public static void save(SwapData swapData, String sInst, String sFlow, int userId,
			String addrs) {
		UserInfo userInfo=new UserInfo(userId);
		swapData.setUserInfo(userInfo);
		swapData.reqState = null;
		swapData.setFuncName("FlowSave");
		StringBuilder parm = swapData.getFuncParm();
		parm.append("(" + sInst);
		parm.append("," + sFlow);
		parm.append(")");
		swapData.send();
	}
}
