/*
 * Instance methods that send flow requests through SwapData after clearing reqState. Only
 * setFavoFlow adds a parameter.
 */
package com.tallera.co.br.flow;

import com.tallera.co.core.intf.SwapData;

public class Test {
	
	public void getCommFlow(SwapData swapData, int busi) {		
		swapData.reqState = null;
		swapData.setFuncName("GetCommFlow");
		swapData.send();
	}
	
	public void getFavoFlow(SwapData swapData, int busi) {		
		swapData.reqState = null;
		swapData.setFuncName("GetFavoFlow");
		swapData.send();
	}	
		
	public void setFavoFlow(SwapData swapData, int busi,String sData) {
		swapData.reqState = null;
		swapData.setFuncName("SetFavoFlow");
		// sData is appended without the surrounding parentheses used elsewhere.
		swapData.getFuncParm().append(sData);
		swapData.send();
	}
	public void getTest(SwapData swapData, int busi,String name) {
		swapData.reqState = null;
		swapData.setFuncName("FlowTest");

		swapData.send();
	}

}
