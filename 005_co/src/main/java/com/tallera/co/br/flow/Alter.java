/*
 * Builds backend requests for adjusting a running flow. Every method runs the same steps in order:
 * clear reqState, set the function name, append a parenthesized argument list to the SwapData
 * parameter buffer, then send. The caller reads the reply from the same SwapData.
 */
package com.tallera.co.br.flow;

import com.tallera.co.core.intf.SwapData;

import org.apache.commons.lang3.StringUtils;

public class Alter {
	/**
	 * GetFlowTach Description: 获取已运行结点
	 **/
	public static void get(SwapData swapData, String inst, int task) {
		swapData.reqState = null;
		swapData.setFuncName("GetFlowTach");
		// Here inst goes in unquoted, while the other three methods wrap it in single quotes.
		swapData.getFuncParm().append("(" + inst + "," + task + ")");
		swapData.send();
	}

	/**
	 * AlterCommit Description: 流程调整提交
	 **/
	public static void commit(SwapData swapData, String inst, int task, int tach,
			int role, int userId, String note) {
		swapData.reqState = null;
		swapData.setFuncName("AlterCommit");
		swapData.getFuncParm().append(
				"('" + inst + "'," + task + "," + tach + "," + role + "," + userId + ",'" + StringUtils.replace(note, "'", "''") + "')");
		swapData.send();
	}

	/**
	 * GetFlowTachRole Description: 获取结点归属角色
	 **/
	public static void getRole(SwapData swapData, String inst, int task,
			int tach) {
		swapData.reqState = null;
		swapData.setFuncName("GetFlowTachRole");
		swapData.getFuncParm().append("('" + inst + "'," + task + "," + tach + ")");
		swapData.send();
	}

	/**
	 * GetFlowTachRoleUser Description: 获取结点角色相关人员
	 **/
	public static void getRoleUser(SwapData swapData, String inst, int task,
			int tach, int role) {
		swapData.reqState = null;
		swapData.setFuncName("GetFlowTachRoleUser");
		swapData.getFuncParm().append("('" + inst + "'," + task + "," + tach + "," + role + ")");
		swapData.send();
	}
}
