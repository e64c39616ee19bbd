/*
 * Fires a workflow event through FlowEvent, tagging the request with a reqState that carries the
 * current user code and the flow number.
 */
package com.tallera.co.br.flow;

import com.tallera.co.br.tool.StringUtils;
import com.tallera.co.core.intf.SwapData;

/*
 * 事件调用实现类
 */

public class Event
{
	
	/*
	 * 执行事件方法
	 * 
	 * @param ses_param
	 * 
	 * @param flow  
	 * 
	 * @param data  form数据
	 */

	public static void call(SwapData ses_param, int flow, String data)
	{
		// A non-positive flow or data flagged by the isBlank check ends with error 1, and no
		// request is sent.
		if(flow <= 0 || StringUtils.isBlank(data)){
			ses_param.error(1,"parameter error");
			return;
		}
		// User 15 and flow 3 give [0.0.15.0.0.3.0].
		ses_param.reqState = "[0.0."+ses_param.userInfo.m_nCode+".0.0."+flow+".0]";
		ses_param.setFuncName("FlowEvent");
		ses_param.getFuncParm().append(data);
		ses_param.send();
	}
	
	
	public static void call(SwapData ses_param, int flow, String code , String  srnb)
	{
		if(flow <= 0 || StringUtils.isBlank(code) || StringUtils.isBlank(srnb)){
			ses_param.error(1,"parameter error");
			return;
		}
		ses_param.reqState = "[0.0."+ses_param.userInfo.m_nCode+".0.0."+flow+".0]";
		ses_param.setFuncName("FlowEvent");
		// Code E1 and srnb 99 give <form evt='E1' srnb='99'></form> as the whole parameter text.
		ses_param.getFuncParm().append("<form evt='"+code+"' srnb='"+srnb+"'></form>");
		ses_param.send();
	}

}
