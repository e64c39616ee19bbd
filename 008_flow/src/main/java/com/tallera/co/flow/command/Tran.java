/*
 * Issues TranCommit, FlowTran and TestCommit calls on a SwapData, each with its arguments in one
 * parenthesised list.
 */
package com.tallera.co.flow.command;

import com.tallera.co.core.intf.SwapData;

public class Tran {

	//办结
	public static void  commit(SwapData swapData, int busi, String data, String task){
		swapData.reqState = null;
		swapData.setFuncName("TranCommit");
		swapData.getFuncParm().append("("+data+","+task+")");
		swapData.send();
	}

	//查询方案处理状态
	public static void  flowTran(SwapData swapData, int busi, String sInst, int sTask){
		swapData.reqState = null;
		swapData.setFuncName("FlowTran");
		// Only here is the instance single-quoted, as in ('A7',3); TranCommit passes data and task
		// unquoted.
		swapData.getFuncParm().append("('"+sInst+"',"+sTask+")");
		swapData.send();
	}
	
	//测试办结
	public static void  getTestcommit(SwapData swapData, int busi, String flowCode){
		swapData.reqState = null;
		swapData.setFuncName("TestCommit");
		swapData.getFuncParm().append("("+flowCode+")");
		swapData.send();
	}
}
