/*
 * Static wrappers that each issue one task call on a SwapData, passing instance, task and other
 * values as a parenthesised comma list. added is the one method that builds a body: it walks a
 * TachHelp tree of tachs, roles and users into nested XML. The three count queries fall back to
 * the current user's code when no user is given.
 */
package com.tallera.co.flow.command;

import com.tallera.co.core.intf.SwapData;

import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;

public class Task {

	//将任务移到移除夹
	public static void drop(SwapData swapData, int busi, String sInst, int sTask, String sRecv){
		swapData.reqState = null;
		swapData.setFuncName("Taskdrop");
		swapData.getFuncParm().append("("+sInst+","+sTask+")");
		swapData.send();
	}
	
	//删除任务
	public static void del(SwapData swapData, String sInst, int sTask){
		swapData.reqState = null;
		swapData.setFuncName("Taskdelete");
		swapData.getFuncParm().append("("+sInst+","+sTask+")");
		swapData.send();
	}
	
	//办结
	public static void over(SwapData swapData, int busi, String sInst, int sTask){
		swapData.reqState = null;
		swapData.setFuncName("Taskover");
		swapData.getFuncParm().append("("+sInst+","+sTask+")");
		swapData.send();
	}
	
	//取回任务
	public static void recover(SwapData swapData, String sInst, int sTask){
		swapData.reqState = null;
		swapData.setFuncName("TaskRecover");
		swapData.getFuncParm().append("("+sInst+","+sTask+")");
		swapData.send();
	}
	
	//添加任务
	public static void added(SwapData swapData, int busi, String sInst, int sTask, String sMsg, TachHelp tachHelp){
		ArrayList<Tach> tachs = tachHelp.tachArray;
		String sRecv = "";
		// Instance and message go through xmlAttr; the numeric ids need no escaping.
		String data = "<form id=\""+xmlAttr(sInst)+","+sTask+"\" msg=\""+xmlAttr(sMsg)+"\">";
		for(int i = 0; i < tachs.size(); i++){
			Tach tach = tachs.get(i);
			data += "<obj id=\""+tach.id+"\">";
			for(int j = 0; j < tach.roleArr.size(); j++){
				Role role = tach.roleArr.get(j);
				data += "<obj id=\""+role.id+"\">";
				for(int k = 0; k < role.userArr.size(); k++){
					User user = role.userArr.get(k);
					data += "<obj id=\""+user.id+"\">"+user.add+"</obj>";
					sRecv += user.id+",";
				}	
				data += "</obj>";
			}
			data += "</obj>";
		}
		data += "</form>";
		swapData.reqState = null;
		swapData.setFuncName("TaskAdded");
		swapData.getFuncParm().append(data);
		swapData.send();
	}
	
	/**
	 * Escapes the same way as Send.xmlAttr: XML 1.0 special characters are escaped and null is
	 * kept.
	 */
	private static String xmlAttr(String value) {
		return value == null ? null : StringEscapeUtils.escapeXml10(value);
	}
	
	//取下一阶段的任务
	public static void getNextTask(SwapData swapData, int busi, String inst, String task){
		swapData.reqState = null;
		swapData.setFuncName("GetNextTask");
		swapData.getFuncParm().append("("+inst+","+task+")");
		swapData.send();
	}
	
	//查询已办事宜的接收用户
	public static void getRecvUser(SwapData swapData, int busi, String sInst, String sTask){
		swapData.reqState = null;
		swapData.setFuncName("GetRecvUser");
		swapData.getFuncParm().append("("+sInst+","+sTask+")");
		swapData.send();
	}
	
	//任务转交
	public static void hand(SwapData swapData, int busi, String sUser1, String sUser2){
		swapData.reqState = null;
		swapData.setFuncName("TaskHand");
		swapData.getFuncParm().append("("+sUser1+","+sUser2+")");
		swapData.send();
	}
	
	//挂起任务
	public static void hang(SwapData swapData, int busi, String instCode, int taskCode, String hangReason){
		swapData.reqState = null;
		swapData.setFuncName("TaskHang");
		// hangReason is placed as the third comma-separated value, unquoted.
		swapData.getFuncParm().append("("+instCode+","+taskCode+","+hangReason+")");
		swapData.send();
	}
	
	//解挂任务
	public static void free(SwapData swapData, int busi, String instCode, int taskCode){
		swapData.reqState = null;
		swapData.setFuncName("TaskFree");
		swapData.getFuncParm().append("("+instCode+","+taskCode+")");
		swapData.send();
	}
	
	//取办结事宜的总数和类型
	public static void getTranCount(SwapData swapData, int busi, String user){
		// Only null or the exact empty string triggers the fallback, so a blank such as " " is
		// sent as given. The fallback uses the m_nCode of swapData.getUserInfo() as text.
		if(user == null || "".equals(user))
		  	user = swapData.getUserInfo().m_nCode+"";
		swapData.reqState = null;
		swapData.setFuncName("GetTranTaskCount");
		swapData.getFuncParm().append("("+user+")");
		swapData.send();
	}
	
	//取待办事宜警告总数和类型
	public static void getWarnCount(SwapData swapData, int busi, String user){
		if(user == null || "".equals(user))
		  	user = swapData.getUserInfo().m_nCode+"";
		swapData.reqState = null;
		swapData.setFuncName("GetWarnTaskCount");
		swapData.getFuncParm().append("("+user+")");
		swapData.send();
	}
	
	//取全部事宜的总数和类型
	public static void getOverCount(SwapData swapData, int busi, String user){
		if(user == null || "".equals(user))
		  	user = swapData.getUserInfo().m_nCode+"";
		swapData.reqState = null;
		swapData.setFuncName("GetOverTaskCount");
		swapData.getFuncParm().append("("+user+")");
		swapData.send();
	}
}
