/*
 * Issues flow-send calls through a SwapData: each method clears reqState, names a remote function,
 * appends its parameters and calls send. The two longer commit overloads first run getRecv to ask
 * FlowSend for the receiving step. They then fill an XML form template with escaped values and
 * send it as SendCommit on the same SwapData. The first of these takes _link from the FlowSend
 * response, so it reads that response before preparing the second call.
 */
package com.tallera.co.br.flow;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tallera.co.core.intf.SwapData;

import org.apache.commons.lang3.StringUtils;

/**
 *  流程发文
 *
 */
public class Send {

	/**
	 * 获取接收人
	 * @param swapData
	 * @param sInst 流程实列串
	 * @param sTask 环节id
	 */
	public static void getRecv(SwapData swapData, String sInst, int sTask) {
		swapData.reqState = null;
		swapData.setFuncName("FlowSend");
		// Parameters go as "(instance,task)", e.g. sInst "A1" and sTask 3 give "(A1,3)".
		swapData.getFuncParm().append("(" + sInst + "," + sTask +")");
		swapData.send();
	}
	/**
	 * 提交发送数据
	 * @param swapData
	 * @param data
	 * @param sRecv
	 */
	public static void commit(SwapData swapData, String data, String sRecv) {
		swapData.reqState = null;
		swapData.setFuncName("SendCommit");
		// data is appended exactly as given, with no parentheses around it.
		swapData.getFuncParm().append(data);
		swapData.send();

		if (StringUtils.isNotBlank(sRecv)){
		}
	}

	/**
	 * 流程发送
	 * 先取接收环节的 _link，再向发送模板中添加数据
	 * @param swapData
	 * @param sInst
	 * @param sTach
	 * @param msg
	 * @param busi
	 * @param recv
	 * @param sUser
	 * @param sRecv
	 */
	public static void commit(SwapData swapData, String sInst, int sTach, String msg, String busi, String recv,
			String sUser, String sRecv) {
		getRecv(swapData, sInst, sTach);
		ObjectNode response = swapData.getResponse();
		JsonNode objNode = response.get("tach");
		// If the reply has no receiving step, nothing is committed and the method returns quietly.
		if (objNode == null || objNode.size() == 0) {
			return;
		}
		// Only the first step's _link is used when several are returned.
		JsonNode jsonObj =  objNode.get(0);
		String link = jsonObj.get("_link").asText();

		String xml = "<form id=\"%s,%s\" value=\"\" msg=\"%s\" ><obj id=\"%s\" name=\"\" _link=\"%s\"  ><obj id=\"%s\" ><obj id=\"%s\" value=\"\"/></obj></obj></form>";
		// sTach is an int and is not escaped; with sInst "7" and sTach 2 the form id becomes
		// "7,2". A null string argument is printed as "null".
		String formatXml  = String.format(xml, xmlAttr(sInst), sTach, xmlAttr(msg), xmlAttr(busi), xmlAttr(link), xmlAttr(recv), xmlAttr(sUser));
		swapData.reqState = null;
		swapData.setFuncName("SendCommit");
		swapData.getFuncParm().append(formatXml);
		swapData.send();
		if (StringUtils.isNotBlank(sRecv)){
		}
	}

	/**
	 *  同上，不过link由参数传入
	 */
	public static void commit(SwapData swapData, String sInst, int sTach, String msg, String busi, String recv,
			String sUser, String link, String sRecv) {
		// The FlowSend reply is not read here; link comes from the caller instead.
		getRecv(swapData, sInst, sTach);

		String xml = "<form id=\"%s,%s\" value=\"\" msg=\"%s\" ><obj id=\"%s\" name=\"\" _link=\"%s\"  ><obj id=\"%s\" ><obj id=\"%s\" value=\"\"/></obj></obj></form>";
		String formatXml  = String.format(xml, xmlAttr(sInst), sTach, xmlAttr(msg), xmlAttr(busi), xmlAttr(link), xmlAttr(recv), xmlAttr(sUser));
		swapData.reqState = null;
		swapData.setFuncName("SendCommit");
		swapData.getFuncParm().append(formatXml);
		swapData.send();
	}

	/**
	 * 获取环节人员
	 * @param swapData
	 * @param sFlow
	 * @param sTach
	 */

	public static void getTachUser(SwapData swapData, String sFlow, String sTach) {
		swapData.reqState = null;
		swapData.setFuncName("GetTachUser");
		swapData.getFuncParm().append("(" + sFlow + "," + sTach + ")");
		swapData.send();
	}

	/**
	 * 按子流程发送
	 * @param swapData
	 * @param subp_parr
	 */
	public static void sendSubp(SwapData swapData,String subp_parr) {
		swapData.reqState = null;
		swapData.setFuncName("FlowSendBySubp");
		swapData.getFuncParm().append("(" + subp_parr + ")");
		swapData.send();
	}

	/**
	 * Replaces the five XML special characters with entities, e.g. a<b becomes a&lt;b; null
	 * returns null.
	 */
	private static String xmlAttr(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
