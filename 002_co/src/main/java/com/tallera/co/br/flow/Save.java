package com.tallera.co.br.flow;

import com.tallera.co.core.intf.SwapData;

/*
 * 流程保存实现类
 */

public class Save
{
	/*
	 * 流程保存
	 * 
	 * @param ses_param
	 * 
	 * @param busi
	 * 
	 * @param sInst
	 * 
	 * @param sFlow
	 */
	public static void save(SwapData ses_param, int busi, String sInst,
			String sFlow)
	{
		ses_param.reqState = null;
		ses_param.setFuncName("FlowSave");
		ses_param.getFuncParm().append("(" + sInst + "," + sFlow + ")");
		ses_param.send();
	}
}
