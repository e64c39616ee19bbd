/*
 * Submits flow events as FlowEvent requests on behalf of a user. Unlike the other flow wrappers,
 * it sets reqState to a dotted string that carries the user's code and the flow id. Bad input is
 * reported through swapData.error without sending anything.
 */
package com.tallera.co.br.flow;

import com.tallera.co.br.tool.StringUtils;
import com.tallera.co.core.intf.SwapData;
import com.tallera.co.core.intf.UserInfo;

public class Event {
	/**
	 * FlowEventCall Description: 事件提交(多条填报信息)
	 **/
	public static void call(SwapData swapData, int flow, String code, String srnb, String data,
			int userId) {
		// A non-positive flow or blank data gives error 1 and nothing is sent.
		if (flow <= 0 || StringUtils.isBlank(data)) {
			swapData.error(1, "parameter error");
			return;
		}
		UserInfo userInfo=new UserInfo(userId);
		swapData.setUserInfo(userInfo);
		// Must come after setUserInfo because it reads swapData.userInfo; m_nCode 7 and flow 12
		// give "0.0.7.0.0.12.0".
		swapData.reqState = "0.0." + swapData.userInfo.m_nCode + ".0.0." + flow + ".0";
		swapData.setFuncName("FlowEvent");
		// data becomes the whole parameter, with no surrounding parentheses.
		swapData.getFuncParm().append(data);
		swapData.send();
	}

	/**
	 * FlowEventCall Description: 事件提交(单条填报信息)
	 **/
	public static void call(SwapData swapData, int flow, String code, String srnb, int userId) {
		if (flow <= 0 || StringUtils.isBlank(code) || StringUtils.isBlank(srnb)) {
			swapData.error(1, "parameter error");
			return;
		}
		UserInfo userInfo=new UserInfo(userId);
		swapData.setUserInfo(userInfo);
		swapData.reqState = "0.0." + swapData.userInfo.m_nCode + ".0.0." + flow + ".0";
		swapData.setFuncName("FlowEvent");
		// Wraps the single event in one form element; code and srnb are inserted without escaping.
		swapData.getFuncParm().append("<form evt='" + code + "' srnb='" + srnb + "'></form>");
		swapData.send();
	}
}
