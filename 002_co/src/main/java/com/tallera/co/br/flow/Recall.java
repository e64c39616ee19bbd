package com.tallera.co.br.flow;

import com.tallera.co.core.intf.SwapData;

/*
 * 任务收回
 */

public class Recall
{
	/*
	 * 任务收回
	 * 
	 * @param ses_param
	 * 
	 * @param busi
	 * 
	 * @param stat
	 * 
	 * @param data
	 * 
	 * @param task
	 * 
	 */
	public static void recall(SwapData ses_param, int busi, String stat,
			String data, String task)
	{
		ses_param.reqState = null;
		ses_param.setFuncName("TranCommit");
		ses_param.getFuncParm().append("(" + data + "," + task + ")");
		ses_param.send();
	}
}
