/*
 * Issues the FlowSave call on the given SwapData, with instance and flow joined as
 * "(sInst,sFlow)".
 */
package com.tallera.co.flow.command;

import com.tallera.co.core.intf.SwapData;

public class Save {
	
	//OA流程保存
	public static void save(SwapData swapData, int busi, String sInst, String sFlow){
		swapData.reqState = null;
		swapData.setFuncName("FlowSave");
		swapData.getFuncParm().append("("+sInst+","+sFlow+")");
		swapData.send();
	};

}
