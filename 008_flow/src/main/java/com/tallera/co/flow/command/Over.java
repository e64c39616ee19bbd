/*
 * Builds a FlowOver request with the instance and message quoted, doubling single quotes in the
 * message (it's becomes 'it''s'). StringUtils.replace returns a null message unchanged, which is
 * then appended as null.
 */
package com.tallera.co.flow.command;

import com.tallera.co.core.intf.SwapData;

import org.apache.commons.lang3.StringUtils;

public class Over {

	/**
	 * 设置流程归档 FlowOver(InstCode=InstCode,Data=Data)
	 * 
	 * @param swapData
	 * @param sStat
	 * @param sInst
	 * @param sMsg
	 */
	public static void set(SwapData swapData,int busi, String sStat, String sInst, String sMsg) {
		swapData.reqState = null;
		swapData.setFuncName("FlowOver");
		swapData.getFuncParm().append("(" + "'" + sInst + "','" + StringUtils.replace(sMsg, "'", "''") + "'" + ")");
		swapData.send();
	}
}
