package com.tallera.co.flow.command;

import com.tallera.co.core.intf.SwapData;

import org.apache.commons.lang3.StringUtils;

public class Alter {

	/**
	 * 查询任和人员 GetFlowTach(Inst=124,task=331)
	 * @param swapData
	 * @param inst
	 * @param task
	 */
	public static void get(SwapData swapData, String inst,int task) {
		swapData.reqState = null;
		swapData.setFuncName("GetFlowTach");
		swapData.getFuncParm().append("("+inst+","+task+")");
		swapData.send();
	}
	
	public static void getNextTach(SwapData swapData, String inst,int task,int tach) {
		swapData.reqState = null;
		swapData.setFuncName("GetNextTach");
		swapData.getFuncParm().append("("+inst+","+task+","+tach+")");
		swapData.send();
	}

	/**
	 * 流程调整提交 AlterCommit(sInst,nTask,sTach,nRole,nUser,sMsg)
	 * @param swapData
	 * @param inst
	 * @param task
	 * @param tach
	 * @param role
	 * @param user
	 * @param msg
	 */
	public static void commit(SwapData swapData, String inst,int task,int tach,int role,int user,String msg) {
		swapData.reqState = null;
		swapData.setFuncName("AlterCommit");
		swapData.getFuncParm().append("('"+inst+"',"+task+","+tach+","+role+","+user+",'"+StringUtils.replace(msg, "'", "''")+"')");
		swapData.send();
	}

	/**
	 * 获取流程任务指定环节下角色列表
	 * @param swapData
	 * @param sInst
	 * @param nTask
	 * @param nTach
	 */
	public static void getRole(SwapData swapData,String sInst,int nTask,int nTach) {
		swapData.reqState = null;
		swapData.setFuncName("GetFlowTachRole");
		swapData.getFuncParm().append("('"+sInst+"',"+nTask+","+nTach+")");
		swapData.send();
	}

	/**
	 * 获取流程任务指定环节角色下用户列表
	 * @param swapData
	 * @param sInst
	 * @param nTask
	 * @param nTach
	 * @param nRole
	 */
	public static void getRoleUser(SwapData swapData,String sInst,int nTask,int nTach,int nRole) {
		swapData.reqState = null;
		swapData.setFuncName("GetFlowTachRoleUser");
		swapData.getFuncParm().append("('"+sInst+"',"+nTask+","+nTach+","+nRole+")");
		swapData.send();
	}

	/**
	 * 获取流程任务指定环节角色下用户列表
	 * @param swapData
	 * @param sInst
	 * @param nTask
	 * @param nTach
	 * @param nRole
	 * @param sRemain
	 */
	public static void getRoleUser(SwapData swapData,String sInst,int nTask,int nTach,int nRole, String sRemain) {
		swapData.reqState = null;
		swapData.setFuncName("GetFlowTachRoleUser");
		swapData.getFuncParm().append("('"+sInst+"',"+nTask+","+nTach+","+nRole);
		if(StringUtils.isNotBlank(sRemain))
			swapData.getFuncParm().append(","+sRemain);
		swapData.getFuncParm().append(")");
		swapData.send();
	}

}
