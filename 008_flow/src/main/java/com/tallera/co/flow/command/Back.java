package com.tallera.co.flow.command;

import com.tallera.co.core.intf.SwapData;

public class Back {

	/**
	 * 获取待回退环节列表 FlowBack(Inst=6300802072153,Task=2201)
	 * 
	 * @param swapData
	 * @param sInst
	 * @param sTask
	 */
	public static void getRecv(SwapData swapData,int busi, String sInst, int sTask) {
		swapData.reqState = null;
		swapData.setFuncName("FlowBack");
		swapData.getFuncParm().append("(" + sInst + "," + sTask + ")");
		swapData.send();
	}

	/**
	 * 获取待回退环节列表
	 * 
	 * @param swapData
	 * @param sInst
	 * @param sTask
	 */
	public static void getRecv(SwapData swapData,int busi, String sInst, int sTask, String sRemain) {
		swapData.reqState = null;
		swapData.setFuncName("FlowBack");
		swapData.getFuncParm().append("(" + sInst + "," + sTask + ")").append("("+sRemain+")");
		swapData.send();
	}

	/**
	 * 回退执行 BackCommit(Inst=6300802072153,Task=2201,Tach=3,Data=回退)
	 * 
	 * @param swapData
	 * @param sInst
	 * @param sTask
	 * @param sMsg
	 */
	public static void commit(SwapData swapData,int busi, String sInst, int sTask, String sMsg) {
		swapData.reqState = null;
		swapData.setFuncName("BackCommit");
		swapData.getFuncParm().append("(" + sInst + "," + sTask + "," + sMsg + ")");
		swapData.send();
	}

	/**
	 * 回退执行
	 * 
	 * @param swapData
	 * @param sInst
	 * @param sTask
	 * @param sMsg
	 */
	public static void commit(SwapData swapData,int busi, String sInst, int sTask, String sMsg, String sRemain) {
		swapData.reqState = null;
		swapData.setFuncName("BackCommit");
		swapData.getFuncParm().append("(" + sInst + "," + sTask + "," + sMsg + ")").append("("+sRemain+")");
		swapData.send();
	}

	/**
	 * 获取对应任务可回退的环节列表 FlowBack2(Inst,Task[,Tach,RecvType])
	 * 
	 * @param swapData
	 * @param sInst
	 * @param sTask
	 */
	public static void getRecv2(SwapData swapData,int busi, String sInst, int sTask) {
		swapData.reqState = null;
		swapData.setFuncName("FlowBack2");
		swapData.getFuncParm().append("(" + sInst + "," + sTask + ")");
		swapData.send();
	}
	
	/**
	 * 获取对应任务可回退的环节列表
	 * 
	 * @param swapData
	 * @param sInst
	 * @param sTask
	 */
	public static void getRecv2(SwapData swapData,int busi, String sInst, int sTask, String sRemain) {
		swapData.reqState = null;
		swapData.setFuncName("FlowBack2");
		swapData.getFuncParm().append("(" + sInst + "," + sTask + ")").append("("+sRemain+")");
		swapData.send();
	}

	/**
	 * 回退任务执行 Back2Commit(sInst=instID,nTask=taskID,nBackTach=backTach, sMsg)
	 * 
	 * @param swapData
	 * @param sInst
	 * @param sTask
	 * @param nBackTask
	 * @param sMsg
	 */
	public static void commit2(SwapData swapData,int busi, String sInst, int sTask, int nBackTask, String sMsg) {
		swapData.reqState = null;
		swapData.setFuncName("Back2Commit");
		swapData.getFuncParm().append("(" + sInst + "," + sTask + "," + nBackTask + "," + sMsg + ")");
		swapData.send();
	}

	public static void commit2(SwapData swapData,int busi, String sInst, int sTask, int nBackTask, String sMsg, String sRemain) {
		swapData.reqState = null;
		swapData.setFuncName("Back2Commit");
		swapData.getFuncParm().append("(" + sInst + "," + sTask + "," + nBackTask + "," + sMsg + ")").append("("+sRemain+")");
		swapData.send();
	}

	/**
	 * 获取指定流程实例任务可回退环节列表 TaskBack3(InstCode=InstCode,TaskCode=TaskCode)
	 * 
	 * @param swapData
	 * @param instCode
	 * @param taskCode
	 */
	public static void getRecv3(SwapData swapData,int busi, String instCode, String taskCode) {
		swapData.reqState = null;
		swapData.setFuncName("TaskBack3");
		swapData.getFuncParm().append("(" + instCode + "," + taskCode + ")");
		swapData.send();
	}

	/**
	 * 流程任务环节回退执行 Back3Commit(InstCode=InstCode,
	 * SourceTaskCode=SourceTaskCode,TargetTaskCode=TargetTaskCode,Data=Data)
	 * 
	 * @param swapData
	 * @param InstCode
	 * @param SourceTaskCode
	 * @param TargetTaskCode
	 * @param Data
	 */
	public static void commit3(SwapData swapData,int busi, String InstCode,String SourceTaskCode, String TargetTaskCode,
			String Data) {
		swapData.reqState = null;
		swapData.setFuncName("Back3Commit");
		swapData.getFuncParm().append("(" + InstCode + "," + SourceTaskCode + "," + TargetTaskCode + "," + Data + ")");
		swapData.send();
	}

}
