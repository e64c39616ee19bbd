package com.tallera.co.br.flow;

import com.tallera.co.core.intf.SwapData;

/*
 * 流程补录实现类
 * 
 */

public class Mend
{
	/*
	 * 提交
	 * 
	 * @param ses_param
	 * 
	 * @param busi
	 * 
	 * @param sInst
	 * 
	 * @param sTask
	 * 
	 * @param sRecv
	 * 
	 * @param sMsg
	 */
	public static void commit(SwapData ses_param, int busi, String sInst,
			String sTask, String sRecv, String sMsg)
	{
		ses_param.reqState = null;
		ses_param.setFuncName("MendCommit");
		ses_param.getFuncParm().append("(" + sInst + "," + sTask + "," + sRecv + "," + sMsg + ")");
		ses_param.send();
	}

	/*
	 * 补录页面
	 * 
	 * @param ses_param
	 * 
	 * @param busi
	 * 
	 * @param sStat
	 * 
	 * @param sInst
	 * 
	 * @param sTask
	 */
	public static void getRecv(SwapData ses_param, int busi, String sStat,
			String sInst, String sTask)
	{
		ses_param.reqState = null;
		ses_param.setFuncName("FlowMend"); //依托于流程流转中的流程补录方法
		StringBuilder parm = ses_param.getFuncParm();
		parm.append("(");
		if(sInst != null && !sInst.equals(""))
			parm.append(sInst);
		parm.append(",");
		if(sTask != null && !sTask.equals(""))
			parm.append(sTask);
		parm.append(")");
		ses_param.send();
	}
}
