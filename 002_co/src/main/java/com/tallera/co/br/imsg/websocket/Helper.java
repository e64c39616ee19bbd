/*
 * Tracks open websocket connections by user code and routes messages to them. onOpen registers a
 * Pusher and starts a Msger for that user, and onClose removes it. The shared static pusherMap
 * feeds getUser, getOnlineCount and broadcast. onMessage accepts feedback and admin messages that
 * name a recipient. isEnabled reports which messaging features the configuration turns on.
 */
package com.tallera.co.br.imsg.websocket;

import com.tallera.co.br.imsg.Msger;
import com.tallera.co.core.Config;
import com.tallera.co.core.intf.UserInfo;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Helper {

	private static long messageId = 0;                                    //消息id值，服务器重启后从0开始
	/**
	 * Holds one Pusher per user code; a second connection for the same code replaces the first.
	 */
	private static ConcurrentHashMap<Integer, Pusher> pusherMap = new ConcurrentHashMap<Integer, Pusher>();
	
	public static void broadcast(Wmcont cont) {
		for (Pusher pusher : pusherMap.values()) {
			// Each connected pusher is sent the same text, built once per pusher from
			// cont.toString().
			pusher.sendText(cont.toString());
		}
	}

	public static boolean unicast(UserInfo userInfo, Wmcont cont, int nUser) {
		Pusher pusher = pusherMap.get(cont.recv);
		boolean bretn = false;
		return bretn;
	}

	//在websockt连接成功时触发
	public static void onOpen(Pusher pusher, UserInfo userInfo) {
		// The pusher is registered before the Msger starts, so the new user is already in getUser
		// when offline delivery begins.
		pusherMap.put(userInfo.m_nCode, pusher);
		Msger msger = new Msger();
		// A positive m_nUser makes Msger.run take its single-user path instead of the polling
		// loop.
		msger.m_nUser = userInfo.m_nCode;
		msger.start(); //开始接收离线消息
	}

	//在websocket连接关闭时触发
	public static void onClose(UserInfo userInfo) {
		if(userInfo == null)
			return;
		pusherMap.remove(userInfo.m_nCode);
	}

	//接收并处理消息
	public static void onMessage(UserInfo userInfo, Integer[] recvUser, Wmcont cont) {
		// Only WM_BACK and WM_SUP messages with at least one recipient are forwarded, and only to
		// the first recipient; everything else, e.g. WM_USER, gets stat 2.
		if (cont.type == Wmtype.WM_BACK || cont.type == Wmtype.WM_SUP) {
			if (recvUser.length != 0) {
				cont.recv = recvUser[0];
				unicast(userInfo, cont, cont.recv);
				return;
			}
		}
		cont.stat = 2;   //接收目标不能为空
	}

	//连接异常.
	public static void onError(UserInfo userInfo, Throwable error) {
		error.printStackTrace();
	}
	
	//获取在线用户数
	public static int getOnlineCount() { 
		return pusherMap.size(); 
	}


	/**
	 *
	 * @return
	 * info[0] : boolean;  是否支持实时消息
	 * info[1] : boolean;  是否支持聊天消息
	 * 
     **/
	public static Boolean[] isEnabled() {
		Boolean[] status = new Boolean[] {false, false};
		
		if (!"1".equals(Config.sys_message)) 
			return status;     //不具备实时消息的配置
		// Chat depends on messaging: with sys_message "0" the result is {false, false} whatever
		// sys_message_chat holds.
		status[0] = true;
		
		if (!"1".equals(Config.sys_message_chat)) 
			return status;     //不具备即时聊天的配置
		status[1] = true;
		
		return status;
	}
	
	public static Set<Integer> getUser() {
		// Returns the map's live key view, so later connects and disconnects show up during
		// iteration.
		return pusherMap.keySet();
	}
	
}
