/*
 * Wraps flow send and commit requests on a SwapData and pushes notifications to recipients. Each
 * request method clears reqState, sets a function name, appends parameter text and calls send.
 * Commit variants that are given a non-blank recipient list also store a pending entry in the
 * shared SENDMESSAGEMAP under a key from messageKey; Tach.tachSend does the same. The sendMessage
 * overloads take the same values and push box messages and tips over WSUtil to each recipient id,
 * with parseTipdata choosing which tip to send.
 */
package com.tallera.co.flow.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tallera.co.core.intf.SwapData;
import com.tallera.co.flow.imsg.domain.Mess;
import com.tallera.co.flow.imsg.domain.MessageTip;
import com.tallera.co.flow.imsg.domain.OnlineMessageBean;
import com.tallera.co.flow.imsg.enums.MessageTypeEnum;
import com.tallera.co.flow.imsg.service.MessagePushService;
import com.tallera.co.flow.imsg.util.MsgUtil;
import com.tallera.co.flow.imsg.util.SpringUtils;
import com.tallera.co.flow.imsg.util.WSUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Send {
	
	private static final Logger log = LoggerFactory.getLogger(Send.class);
	/**
	 * Pending notifications keyed by messageKey; each value is [data, sRecv] or [data, sRecv,
	 * flow, task, inst], and Tach.tachSend stores an empty string as data. As a ConcurrentHashMap
	 * it takes puts from separate threads without extra locking.
	 */
	public static ConcurrentHashMap<String,List<Object>> SENDMESSAGEMAP = new ConcurrentHashMap<String,List<Object>>();
	/**
	 * Starts at 0 and is shared by every key, so the first key ends in ;1.
	 */
	private static final AtomicLong SENDSEQ = new AtomicLong();

	//待发送消息的键：millis;ip;user;序号（同一毫秒内的多次发送互不覆盖）
	static String messageKey(SwapData swapData) {
		return System.currentTimeMillis() + ";" + swapData.clientIp + ";" + swapData.reqState_2_User + ";" + SENDSEQ.incrementAndGet();
	}

	//查询任务待传阅用户
	public static void getRecv(SwapData swapData, String sInst, int sTask){
		// The instance id is wrapped in single quotes while the task number is not, giving for
		// example ('A7',3).
		swapData.reqState = null;
		swapData.setFuncName("FlowSend");
		swapData.getFuncParm().append("('"+sInst+"',"+sTask+")");
		swapData.send();
	}
	
	//查询任务待传阅用户
	public static void getRecv(SwapData swapData, String sInst, int sTask, String parm){
		swapData.reqState = null;
		swapData.setFuncName("FlowSend");
		swapData.getFuncParm().append("('"+sInst+"',"+sTask+")").append("("+parm+")");
		swapData.send();
	}	
	
	//传阅任务
	public static void commit(SwapData swapData, String data, String sRecv){
		swapData.reqState = null;
		swapData.setFuncName("SendCommit");
		swapData.getFuncParm().append(data);
		swapData.send();
		// The pending entry is recorded only when there are recipients, and only after send has
		// been called.
		if(StringUtils.isNotBlank(sRecv)) {
			String key = messageKey(swapData);
			List<Object> list = new ArrayList<Object>();
			list.add(data);
			list.add(sRecv);
			SENDMESSAGEMAP.put(key, list);
		}
	}
	
	//传阅任务
	public static void commit(SwapData swapData, String data, String sRecv, String flow, String task, String inst){
		swapData.reqState = null;
		swapData.setFuncName("SendCommit");
		swapData.getFuncParm().append(data);
		swapData.send();
		if(StringUtils.isNotBlank(sRecv)) {
			String key = messageKey(swapData);
			List<Object> list = new ArrayList<Object>();
			list.add(data);
			list.add(sRecv);
			list.add(flow);
			list.add(task);
			list.add(inst);
			SENDMESSAGEMAP.put(key, list);
		}
	}
	
	//传阅任务
	public static void commit(SwapData swapData, String data, String sRecv, String flow, String task, String inst, String parm){
		swapData.reqState = null;
		swapData.setFuncName("SendCommit");
		swapData.getFuncParm().append(data).append("("+parm+")");
		swapData.send();
		if(StringUtils.isNotBlank(sRecv)) {
			String key = messageKey(swapData);
			List<Object> list = new ArrayList<Object>();
			list.add(data);
			list.add(sRecv);
			list.add(flow);
			list.add(task);
			list.add(inst);
			SENDMESSAGEMAP.put(key, list);
		}
	}
	
	//传阅任务
	public static void commit(SwapData swapData, String instanceId, int taskId, String message, String tachId, String roleId, String userId, String sRecv){
		// Makes two calls: the FlowSend query fills the response, and the first element of its
		// "tach" field supplies the _link. A SendCommit form is then built from that link. If the
		// response has no tach field, nothing is committed.
		getRecv(swapData, instanceId, taskId);
		ObjectNode node =swapData.getResponse();
		JsonNode tachParam = node.get("tach");
		if(tachParam != null) {
			JsonNode jsonObject1 = tachParam.get(0);
			String link = jsonObject1.get("_link").asText();
			// All string values pass through xmlAttr; taskId is an int and goes in as digits, so
			// the form id looks like "A7,3".
			String template = "<form id=\"%s,%s\" value=\"\" msg=\"%s\" ><obj id=\"%s\" name=\"\" _link=\"%s\"  ><obj id=\"%s\" ><obj id=\"%s\" value=\"\"/></obj></obj></form>";
			String data = String.format(template, xmlAttr(instanceId), taskId, xmlAttr(message), xmlAttr(tachId), xmlAttr(link), xmlAttr(roleId), xmlAttr(userId));
			swapData.reqState = null;
			swapData.setFuncName("SendCommit");
			swapData.getFuncParm().append(data);
			swapData.send();
		}
	}
	
	/**
	 * Escapes XML 1.0 special characters such as quotes and ampersands. Null is kept as null, and
	 * String.format then prints it as the text null.
	 */
	private static String xmlAttr(String value) {
		return value == null ? null : StringEscapeUtils.escapeXml10(value);
	}
	
	//获得活动对应的用户
	public static void getTachUser(SwapData swapData, String flowId, String tachId){
		swapData.reqState = null;
		swapData.setFuncName("GetTachUser");
		swapData.getFuncParm().append("("+flowId+","+tachId+")");
		swapData.send();
	}
	
	//协商传阅
	public static void sendSubp(SwapData swapData, String subp_parr){
		swapData.reqState = null;
		swapData.setFuncName("FlowSendBySubp");
		swapData.getFuncParm().append("("+subp_parr+")");
		swapData.send();
	}
	
	/**
	 * Pushes one box message per module listed under key 0 of WSUtil.paramsMap to every
	 * comma-separated recipient, and each entry must parse as an int. For example, sRecv "3,5"
	 * with two modules sends four messages.
	 */
	public static void sendMessage(String data, String sRecv) {
		MessagePushService pushService = SpringUtils.getBean(MessagePushService.class);
		// Without a MessagePushService bean, no message is sent.
		if(pushService != null) {
			String [] sUserId = sRecv.split(",");
			for(int i=0;i<sUserId.length;i++) {
				List<Mess> modules = WSUtil.paramsMap.get(0);
				if(modules != null && modules.size()>0) {
					for(int j=0;j<modules.size();j++) {
						OnlineMessageBean message = pushService.sendBoxMessage(Integer.parseInt(sUserId[i]), modules.get(j));
						WSUtil.sendMessageToOne(Integer.parseInt(sUserId[i]), message);
					}
				}
			}
		}
	}
	
	/**
	 * Makes the same module pushes as the two-argument overload. Then, for each recipient, it
	 * fetches that user's message list through MsgUtil and, when parseTipdata finds an entry for
	 * inst, sends a FLOW_NEW_TASK_TIP from user 0. The tip step runs even when no modules are
	 * registered.
	 */
	public static void sendMessage(String data, String sRecv, String flow, String task, String inst, String clientIp, int reqState_2_User) {
		MessagePushService pushService = SpringUtils.getBean(MessagePushService.class);
		if(pushService != null) {
			String [] sUserId = sRecv.split(",");
			for(int i=0;i<sUserId.length;i++) {
				List<Mess> modules = WSUtil.paramsMap.get(0);
				if(modules != null && modules.size()>0) {
					for(int j=0;j<modules.size();j++) {
						OnlineMessageBean message = pushService.sendBoxMessage(Integer.parseInt(sUserId[i]), modules.get(j));
						WSUtil.sendMessageToOne(Integer.parseInt(sUserId[i]), message);
					}
				}
				String data1 = MsgUtil.getUserMessage(Integer.parseInt(sUserId[i]), 1, clientIp, reqState_2_User);
				String message = parseTipdata(data1,inst);
				if (StringUtils.isNotBlank(message)){
					MessageTip msg = new MessageTip();
					msg.setType(MessageTypeEnum.FLOW_NEW_TASK_TIP.name());
					msg.setFromUser(0);
					msg.setToUser(Integer.parseInt(sUserId[i]));
					msg.setContent(message);
					WSUtil.sendTipToOne(Integer.parseInt(sUserId[i]), msg);
				}
			}
		}
	}
	
	/**
	 * Parses tipData as JSON and walks its "data" array from the last element back, returning the
	 * first element whose own "data" text starts with inst followed by a comma. For example, inst
	 * "12" matches "12,4" but not "123,4". Blank input or no match gives the empty string.
	 */
	public static String parseTipdata(String tipData,String inst) {
		String message = "";
		if(StringUtils.isNotBlank(tipData)) {
			ObjectNode objectNode = null;
			try {
				objectNode = new ObjectMapper().readValue(tipData, ObjectNode.class);
			} catch (IOException e) {
				e.printStackTrace();
			}
			JsonNode jsonNode = objectNode.get("data");
			for(int j= jsonNode.size()-1;j>=0;j--) {
				String data = jsonNode.get(j).get("data").asText();
				if(data.startsWith(inst + ",")) {
					// The whole element is returned as JSON text, not only its data field.
					message = jsonNode.get(j).toString();
					System.out.println("message："+message);
					return message;
				}
			}
		}
		return message;
	}
}
