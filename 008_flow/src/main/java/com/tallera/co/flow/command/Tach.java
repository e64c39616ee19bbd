/*
 * A Tach holds an id and its roles, deduplicated by id through addRole, and sits inside TachHelp
 * for Task.added to read. Its static methods issue TachSend and TachSendCommit calls on a
 * SwapData. The tachSend overloads also record a pending notification in Send.SENDMESSAGEMAP under
 * a key from Send.messageKey, while tachSendNoSetMessage only sends.
 */
package com.tallera.co.flow.command;

import com.tallera.co.core.intf.SwapData;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class Tach {
	public int id = 0;
	public ArrayList<Role> roleArr = new ArrayList<Role>();

	/**
	 * An existing role with this id is returned as it is, so the users already added to it are
	 * kept.
	 */
	public Role addRole(int nRole) {
		Role role = null;
		role = getRole(nRole);
		if (role == null) {
			role = new Role();
			role.id = nRole;
			roleArr.add(role);
		}
		return role;
	}

	private Role getRole(int nRole) {
		Role role = null;
		for (int i = 0; i < roleArr.size(); i++) {
			if (roleArr.get(i).id == nRole) {
				role = roleArr.get(i);
				break;
			}
		}
		return role;
	}

	// 批量办结
	public static void commit(SwapData swapData, int busi, String data) {
		swapData.reqState = null;
		swapData.setFuncName("TachSendCommit");
		swapData.getFuncParm().append("(" + data + ")");
		swapData.send();
	}

	public static void getRecvUser(SwapData swapData, String inst, String task) {
		swapData.reqState = null;
		swapData.setFuncName("TachSend");
		swapData.getFuncParm().append("(" + inst + "," + task + ")");
		swapData.send();
	}

	public static void getRecvUser(SwapData swapData, String inst, String task, String parm) {
		swapData.reqState = null;
		swapData.setFuncName("TachSend");
		swapData.getFuncParm().append("(" + inst + "," + task + ")").append("(" + parm + ")");
		swapData.send();
	}

	// 办结乱序
	public static void tachSend(SwapData swapData, String inst, String task, String recv, String role, String note) {
		swapData.reqState = null;
		swapData.setFuncName("TachSendCommit");
		// Parameters are joined with commas and no quoting, in the order inst, task, recv, role,
		// note.
		swapData.getFuncParm().append("(" + inst + "," + task + "," + recv + "," + role + "," + note + ")");
		swapData.send();
		if (StringUtils.isNotBlank(recv)) {
			// The catch is empty, so a failure while recording the entry does not reach the
			// caller.
			try {
				String key = Send.messageKey(swapData);
				List<Object> list = new ArrayList<Object>();
				list.add("");
				// Only the text before the first hyphen is kept as the recipient list, so "7,8-2"
				// becomes "7,8"; the data slot holds an empty string.
				list.add(recv.split("-")[0]);
				Send.SENDMESSAGEMAP.put(key, list);
			} catch (Exception e) {

			}
		}
	}

	// 办结乱序
	public static void tachSend(SwapData swapData, String flow, String inst, String task, String recv, String role,
			String note) {
		swapData.reqState = null;
		swapData.setFuncName("TachSendCommit");
		swapData.getFuncParm().append("(" + inst + "," + task + "," + recv + "," + role + "," + note + ")");
		swapData.send();
		if (StringUtils.isNotBlank(recv)) {
			String key = Send.messageKey(swapData);
			List<Object> list = new ArrayList<Object>();
			list.add("");
			list.add(recv.split("-")[0]);
			list.add(flow);
			list.add(task);
			list.add(inst);
			Send.SENDMESSAGEMAP.put(key, list);
		}
	}

	// 办结乱序
	public static void tachSend(SwapData swapData, String flow, String inst, String task, String recv, String role,
			String note, String parm) {
		swapData.reqState = null;
		swapData.setFuncName("TachSendCommit");
		// The extra parm follows as a second parenthesised group after the five values.
		swapData.getFuncParm().append("(" + inst + "," + task + "," + recv + "," + role + "," + note + ")").append("(" + parm + ")");
		swapData.send();
		if (StringUtils.isNotBlank(recv)) {
			String key = Send.messageKey(swapData);
			List<Object> list = new ArrayList<Object>();
			list.add("");
			list.add(recv.split("-")[0]);
			list.add(flow);
			list.add(task);
			list.add(inst);
			Send.SENDMESSAGEMAP.put(key, list);
		}
	}
	
	// 办结乱序无消息推送
	public static void tachSendNoSetMessage(SwapData swapData, String inst, String task, String recv, String role,
			String note) {
		swapData.reqState = null;
		swapData.setFuncName("TachSendCommit");
		swapData.getFuncParm().append("(" + inst + "," + task + "," + recv + "," + role + "," + note + ")");
		swapData.send();
	}

}
