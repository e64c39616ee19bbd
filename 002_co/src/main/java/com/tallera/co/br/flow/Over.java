/*
 * Ends a workflow instance by sending FlowOver with the instance and a message, both as quoted
 * text.
 */
package com.tallera.co.br.flow;

import com.tallera.co.core.intf.SwapData;

import org.apache.commons.lang3.StringUtils;

/*
 * 流程结束实现类
 */

public class Over
{

	public static void set(SwapData ses_param, int busi, String stat,
			String inst, String msg)
	{
		ses_param.reqState = null;
		ses_param.setFuncName("FlowOver");
		// Doubling single quotes keeps msg inside its quotes: it's becomes 'it''s', and a null msg
		// gives 'null'.
		ses_param.getFuncParm().append("(" + "'" + inst + "','" + StringUtils.replace(msg, "'", "''") + "'" + ")");
		ses_param.send();
	}
}
