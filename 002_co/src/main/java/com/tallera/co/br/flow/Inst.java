/*
 * Sends instance-level workflow operations: cancelling through FlowRefact, switching the flow
 * through ChangeInstFlow and looking up a form through FlowForm.
 */
package com.tallera.co.br.flow;

import com.tallera.co.core.intf.SwapData;

/*
 * 流程操作实现类
 */

public class Inst
{
	/*
	 * 流程撤销
	 * 
	 * @param ses_param
	 * 
	 * @param busi
	 * 
	 * @param inst
	 */
	public static void refact(SwapData ses_param, int busi, String inst)
	{
		ses_param.reqState = null;
		ses_param.setFuncName("FlowRefact");
		ses_param.getFuncParm().append("(" + inst + ")");
		ses_param.send();
	}

	public static void changeFlow(SwapData ses_param, String inst
			, String task, String flowName, String flowCode)
	{
		// Only one of name and code may be non-empty: name empty with code 8 sends 8, name X with
		// code empty sends 'X', and any other mix, including a null, leaves flow empty so the text
		// ends in a comma before the closing parenthesis.
		String flow = "";
		if(flowName != null && flowCode != null){
			if(flowName.equals("") && !flowCode.equals("")){
				flow = flowCode;
			}else if(!flowName.equals("") && flowCode.equals("")){
				flow = "'" + flowName + "'";
			}
		}
		ses_param.reqState = null;
		ses_param.setFuncName("ChangeInstFlow");
		ses_param.getFuncParm().append("('" + inst + "','" + task + "'," + flow + ")");
		ses_param.send();
	}

	public static void query(SwapData ses_param, int busi, String instCode, String folder, String form, String clseCode)
	{
		ses_param.reqState = null;
		ses_param.setFuncName("FlowForm");
		// Only instCode, folder and form are sent, in that order and without quoting.
		ses_param.getFuncParm().append("("+instCode+","+folder+","+form+")");
		ses_param.send();
	}
}
