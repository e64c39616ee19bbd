package com.tallera.co.br.flow;

import com.tallera.co.core.intf.SwapData;

import org.apache.commons.lang3.StringUtils;

/*
 * 流程加签实现类
 */

public class Alter {

	/*
	 * 加签响应页面
	 * 
	 * @param ses_param
	 * 
	 * @param inst
	 * 
	 * @param task
	 */
	public static void get(SwapData ses_param, String inst, String task) {
		ses_param.reqState = null;
		ses_param.setFuncName("GetFlowTach");
		ses_param.getFuncParm().append("(" + inst + "," + task + ")");
		ses_param.send();
	}

	/*
	 * 提交
	 * 
	 * @param ses_param
	 * 
	 * @param inst
	 * 
	 * @param task
	 * 
	 * @param link
	 * 
	 * @param role
	 * 
	 * @param userId
	 * 
	 * @param note
	 */
	public static void commit(SwapData ses_param, String inst, String task,
			String link, String role, String userId, String note) {
		ses_param.reqState = null;
		ses_param.setFuncName("AlterCommit");

		ses_param.getFuncParm()
				.append("('" + inst + "'," + task + "," + link + "," + role
						+ "," + userId + ",'" + StringUtils.replace(note, "'", "''") + "')");
		ses_param.send();
	}

	/*
	 * 获取通道角色
	 * 
	 * @param ses_param
	 * 
	 * @param inst
	 * 
	 * @param task
	 * 
	 * @param link
	 */
	public static void getRole(SwapData ses_param, String inst, String task,
			String link) {
		ses_param.reqState = null;
		ses_param.setFuncName("GetFlowTachRole");
		ses_param.getFuncParm().append("('" + inst + "'," + task + "," + link
				+ ")");
		ses_param.send();
	}

	/*
	 * 获取角色用户
	 * 
	 * @param ses_param
	 * 
	 * @param inst
	 * 
	 * @param task
	 * 
	 * @param link
	 * 
	 * @param role
	 */
	public static void getRoleUser(SwapData ses_param, String inst,
			String task, String link, String role) {
		ses_param.reqState = null;
		ses_param.setFuncName("GetFlowTachRoleUser");
		ses_param.getFuncParm().append(
				"('" + inst + "'," + task + "," + link + "," + role + ")");
		ses_param.send();
	}

}
