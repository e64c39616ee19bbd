/*
 * Sends workflow task requests through a SwapData: each static method clears reqState, sets a
 * remote function name, appends a parameter string and calls send. added, drop and del then call
 * Msger.getImsg once per user id. added takes those ids from the TachHelp tree it serialises,
 * while drop and del take them from a comma-separated list given by the caller. The three count
 * queries fall back to the session user's code when no user is given.
 */
package com.tallera.co.br.flow;

import com.tallera.co.br.imsg.Msger;
import com.tallera.co.core.intf.SwapData;

import java.util.ArrayList;

public class Task {
	
	/**
	 * Walks tachArray in order, nesting each tach, role and user as obj elements. For example,
	 * tach 5 with role 7 and user 9 whose add is "x" gives <form id="I,3" msg="m"><obj id="5"><obj
	 * id="7"><obj id="9">x</obj></obj></obj></form> and sRecv "9,".
	 */
	public static void added(SwapData swapData, int busi,String sInst, int sTask, String sMsg, TachHelp mTachHelp) {
		//向客户下载的用户
		ArrayList<Tach> tachs = mTachHelp.tachArray;
		
		String sRecv = "";
		// The instance and task go into one id attribute joined by a comma, and all values are
		// inserted as-is.
		String data = "<form id=\"" + sInst + "," + sTask + "\" msg=\"" + sMsg + "\">";
		for (int i=0; i<tachs.size(); i++) {
			Tach tach = tachs.get(i);
			
			data += "<obj id=\"" + tach.id + "\">";
			for (int j=0; j<tach.roleArr.size(); j++) {
				Role role = tach.roleArr.get(j);
				
				data += "<obj id=\"" + role.id + "\">";
				for (int k=0; k<role.userArr.size(); k++) {
					User user = role.userArr.get(k);
					
					data += "<obj id=\"" + user.id + "\">";
					// The user's add text becomes the innermost element content unchanged.
					data += user.add;
					data += "</obj>";
					// Every user adds its id plus a trailing comma, and duplicates are kept, so a
					// user listed under two roles is pushed twice.
					sRecv += user.id + ",";
				}
				data += "</obj>";
			}
			data += "</obj>";
		}
		data += "</form>";
		
		swapData.reqState = null;
		swapData.setFuncName("TaskAdded");
		swapData.getFuncParm().append(data);
		// The push to users below runs only after send returns.
		swapData.send();
		
		//向前台推送被指定的用户
		if (!sRecv.equals("")) {
			//去掉最后的分割符
			sRecv = sRecv.substring(0, sRecv.length() - 1);			
			
			//至少有一个用户的
			if (sRecv == null || sRecv.equals("")) return;
			
			//分解用户
			String[] sUserId = sRecv.split(",");			
			//获取消息实例
			Msger msger = new Msger();		
			//循环遍历用户
			for (int i=0; i<sUserId.length; i++) {
				// The ids here came from int fields, so each token parses back to the same number.
				msger.getImsg(Integer.parseInt(sUserId[i]));
			}
		}		
	}
	/**通过实例获取下一任务*/
	public static void getNextTask(SwapData swapData, int busi,String inst, String task) {
		swapData.reqState = null;
		swapData.setFuncName("GetNextTask");
		// Arguments are comma-joined inside one pair of parentheses, e.g. "(I1,T2)".
		swapData.getFuncParm().append("(" + inst + "," + task + ")");
		swapData.send();
	}
	/**通过实例获取接收任务人*/
	public static void getRecvUser(SwapData swapData, int busi,String sInst, String sTask) {
		swapData.reqState = null;
		swapData.setFuncName("GetRecvUser");
		swapData.getFuncParm().append("(" + sInst + "," + sTask + ")");
		swapData.send();
	}
	/**任务移交操作*/
	public static void hand(SwapData swapData, int busi,String sUser1, String sUser2) {		
		swapData.reqState = null;
		swapData.setFuncName("TaskHand");
		swapData.getFuncParm().append("(" + sUser1 + "," + sUser2 + ")");
		swapData.send();
	}
	/**任务挂起*/
	public static void hang(SwapData swapData, int busi,String instCode, int taskCode, String hangReason) {
		swapData.reqState = null;
		swapData.setFuncName("TaskHang");
		// The reason follows the two codes unchanged, e.g. "(I1,3,late)".
		swapData.getFuncParm().append("(" + instCode + "," + taskCode + "," + hangReason+")");
		swapData.send();
	}
	/**释放任务*/
	public static void free(SwapData swapData, int busi,String instCode, int taskCode) {		
		swapData.reqState = null;
		swapData.setFuncName("TaskFree");
		swapData.getFuncParm().append("(" + instCode + "," + taskCode + ")");
		swapData.send();
	}
	
	/**任何人的用户已完成任务统计*/
	public static void getTranCount(SwapData swapData, int busi,String user) {
		// A null or empty user is replaced by the session user's m_nCode as text; getWarnCount and
		// getOverCount below use the same fallback.
		if ((user == null) || ("".equals(user))) 
			user = swapData.getUserInfo().m_nCode + "";
		
		swapData.reqState = null;
		swapData.setFuncName("GetTranTaskCount");
		swapData.getFuncParm().append("(" + user + ")");
		swapData.send();
	}
	/**获取预警数量*/
	public static void getWarnCount(SwapData swapData, int busi,String user) {
		if ((user == null) || ("".equals(user))) 
			user = swapData.getUserInfo().m_nCode + "";
		
		swapData.reqState = null;
		swapData.setFuncName("GetWarnTaskCount");
		swapData.getFuncParm().append("(" + user + ")");
		swapData.send();
	}
	/**获取超时数量*/
	public static void getOverCount(SwapData swapData, int busi,String user) {		
		if ((user == null) || ("".equals(user))) 
			user = swapData.getUserInfo().m_nCode + "";
		
		swapData.reqState = null;
		swapData.setFuncName("GetOverTaskCount");
		swapData.getFuncParm().append("(" + user + ")");
		swapData.send();
	}
	/**任务驳回*/
	public static void drop(SwapData swapData, int busi,String sInst, int sTask, String sRecv) {
		swapData.reqState = null;
		swapData.setFuncName("Taskdrop");
		swapData.getFuncParm().append("(" + sInst + "," + sTask + ")");
		swapData.send();
		
		//向前台推送被指定的用户
		if (!(sRecv == null || sRecv.equals(""))) {
			//分解用户
			String[] sUserId = sRecv.split(",");			
			//获取消息实例
			Msger msger = new Msger();		
			//循环遍历用户
			for (int i=0; i<sUserId.length; i++) {
				// Integer.parseInt throws NumberFormatException on any non-numeric token. "12,,13"
				// fails on the empty middle token, while "12,13," gives two tokens because split
				// drops trailing empty strings.
				msger.getImsg(Integer.parseInt(sUserId[i]));
			}
		}		
	}
	/**删除任务*/
	public static void del(SwapData swapData, int busi,String sInst, int sTask, String sRecv) {
		swapData.reqState = null;
		swapData.setFuncName("Taskdelete");
		swapData.getFuncParm().append("(" + sInst + "," + sTask + ")");
		swapData.send();
		
		//向前台推送被指定的用户
		if (!(sRecv == null || sRecv.equals(""))) {
			//分解用户
			String[] sUserId = sRecv.split(",");			
			//获取消息实例
			Msger msger = new Msger();		
			//循环遍历用户
			for (int i=0; i<sUserId.length; i++) {
				// The same parsing rules as in drop apply to sRecv here.
				msger.getImsg(Integer.parseInt(sUserId[i]));
			}
		}		
	}
	/**强制完成任务*/
	public static void over(SwapData swapData, int busi,String sInst, int sTask) {
		swapData.reqState = null;
		swapData.setFuncName("Taskover");
		swapData.getFuncParm().append("(" + sInst + "," + sTask + ")");
		swapData.send();
	}

}
