/*
 * Sends workflow rollback requests in three pairs, each a fetch followed by a commit: FlowBack
 * with BackCommit, FlowBack2 with Back2Commit, and TaskBack3 with Back3Commit. Every method clears
 * reqState, names the function, appends its arguments comma-joined in parentheses and calls send.
 */
package com.tallera.co.br.flow;

import com.tallera.co.core.intf.SwapData;

/*
 * 流程回退
 */

public class Back
{

	/*
	 * 弹出页面的参数值
	 * 
	 * @param ses_param
	 * 
	 * @param busi
	 * 
	 * @param sInst
	 * 
	 * @param sTask
	 */
	public static void getRecv(SwapData ses_param, int busi, String sInst,
			String sTask)
	{
		ses_param.reqState = null;
		ses_param.setFuncName("FlowBack");
		ses_param.getFuncParm().append("(" + sInst + "," + sTask + ")");
		ses_param.send();
	}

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
	 * @param sMsg
	 */
	public static void commit(SwapData ses_param, int busi, String sInst,
			String sTask, String sMsg)
	{
		ses_param.reqState = null;
		ses_param.setFuncName("BackCommit");
		// Arguments are inserted as given with no quoting, so any quoting of sMsg must already be
		// in the string; inst 7, task 3 and message x give (7,3,x).
		ses_param.getFuncParm().append("(" + sInst + "," + sTask + "," + sMsg + ")");
		ses_param.send();
	}

	/*
	 * 弹出页面的参数值
	 * 
	 * @param ses_param
	 * 
	 * @param busi
	 * 
	 * @param inst
	 * 
	 * @param task
	 */
	public static void getRecv2(SwapData ses_param, int busi, String inst,
			String task)
	{
		ses_param.reqState = null;
		ses_param.setFuncName("FlowBack2");
		ses_param.getFuncParm().append("(" + inst + "," + task + ")");
		ses_param.send();
	}
	
	public static void commit2(SwapData ses_param, int busi, String inst,
			String task, String backTask, String note)
	{
		ses_param.reqState = null;
		ses_param.setFuncName("Back2Commit");
		// The order is inst, task, backTask, note; commit3 sends Back3Commit with the same four
		// values in the same order.
		ses_param.getFuncParm().append("(" + inst + "," + task + "," + backTask + "," + note + ")");
		ses_param.send();
	}

	public static void getRecv3(SwapData ses_param, int busi, String inst,
			String task)
	{
		ses_param.reqState = null;
		ses_param.setFuncName("TaskBack3");
		ses_param.getFuncParm().append("(" + inst + "," + task + ")");
		ses_param.send();
	}
	
	public static void commit3(SwapData ses_param, int busi, String inst,
			String task, String backTask, String note)
	{
		ses_param.reqState = null;
		ses_param.setFuncName("Back3Commit");
		ses_param.getFuncParm().append("(" + inst + "," + task + "," + backTask + "," + note + ")");
		ses_param.send();
	}
	
}// end class
