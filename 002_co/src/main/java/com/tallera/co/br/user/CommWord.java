/*
 * Sends the personal common-phrase get, add, delete and edit requests through a SwapData, leaving
 * the response on that object for the caller.
 */
package com.tallera.co.br.user;

import com.tallera.co.core.intf.SwapData;

public class CommWord {
	
	//获取「个人常用语」列表
	public static void get(SwapData swapData, int busi,String data)
	{
		// Clearing reqState and then setting the function name and parenthesised parameter text is
		// the same call sequence each method here repeats before send.
		swapData.reqState = null;
		swapData.setFuncName("Get_CommWord");
		// Data is placed inside the parentheses exactly as given, so the caller must supply it
		// already in the request's expected form.
		swapData.getFuncParm().append("(" + data + ")");
		swapData.send();
	}

	//增加「个人常用语」
	public static void add(SwapData swapData, int busi,String data)
	{
		swapData.reqState = null;
		swapData.setFuncName("Add_CommWord");
		swapData.getFuncParm().append("(" + data + ")");
		swapData.send();
	}

	//删除「个人常用语」
	public static void del(SwapData swapData, int busi,String data)
	{
		swapData.reqState = null;
		swapData.setFuncName("Del_CommWord");
		swapData.getFuncParm().append("(" + data + ")");
		swapData.send();
	}
	
	//修改「个人常用语」
	public static void edit(SwapData swapData, int busi,String data)
	{
		swapData.reqState = null;
		swapData.setFuncName("Set_CommWord");
		swapData.getFuncParm().append("(" + data + ")");
		swapData.send();
	}
}
