/*
 * Delivers instant messages from a background thread. run does nothing unless Config.sys_message
 * is "1". When m_nUser is above zero, run makes one getImsg call for that user and ends.
 * Otherwise, and only when Config.sys_balance is "1", it loops once a second until interrupted.
 * getImsg2 parses a JSON array of messages and passes each one to Helper.unicast for every online
 * user in Helper.getUser that the message targets.
 */
package com.tallera.co.br.imsg;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.tallera.co.br.imsg.websocket.Helper;
import com.tallera.co.br.imsg.websocket.Wmcont;
import com.tallera.co.br.imsg.websocket.Wmtype;
import com.tallera.co.core.Config;
import com.tallera.co.core.intf.UserInfo;

import java.io.IOException;
import java.util.Set;

public class Msger extends Thread {

	public Msger() {
		
	}
	
	private UserInfo userInfo = new UserInfo();
	/**
	 * Helper.onOpen sets this to the connecting user's code before start; zero sends run into the
	 * polling loop.
	 */
	public int m_nUser = 0;
	
	public void getImsg(int nRecvUser) {
		userInfo.m_sAddr = "127.0.0.1";
	}
	
	public static void getImsg2(UserInfo userInfo, String data) {
		Set<Integer> userSet = Helper.getUser();
		
		ObjectMapper mapper = new ObjectMapper();
		JsonNode tree;
		try {
			// Unparsable data ends the call without sending, as does a result that is not a JSON
			// array.
			tree = mapper.readTree(data);
		} catch (IOException e) {
			return;
		}
		if (tree == null || !tree.isArray()) {
			return;
		}
		ArrayNode msgArr = (ArrayNode) tree;
		for(int i= 0; i < msgArr.size(); i++) {
			Wmcont cont = new Wmcont();
			JsonNode msg = msgArr.get(i);
			// recv is read before the user loop so the filter below can use it.
			cont.recv = msg.get("recv").asInt();
			
			for(int nUser: userSet) {
				// A recv of 0 targets every online user; otherwise only the matching one gets the
				// message, e.g. recv 5 with users {3, 5} sends once, to 5.
				if(cont.recv != 0 && cont.recv != nUser) {
					continue;
				}
				// The same cont is refilled for each matching user, so every unicast sees freshly
				// read fields.
				cont.id = msg.get("id").asLong();
				cont.send = msg.get("send").asInt();
				cont.recv = msg.get("recv").asInt();
				cont.text = msg.has("umsg") ? msg.get("umsg").asText() : "";
				cont.title = msg.has("title") ? msg.get("title").asText() : "";
				cont.parm = msg.has("parm") ? msg.get("parm").asText() : "";
				cont.stat = msg.get("stat").asInt();
				cont.time = msg.has("time") ? msg.get("time").asText() : "";
				String type = msg.has("type") ? msg.get("type").asText() : "";
				// Only type "4" assigns a type; other values leave cont.type unchanged.
				if(type.equals("4")) {
					cont.type = Wmtype.WM_SUP;
				}
				Helper.unicast(userInfo, cont, nUser);
			}
		}
	}
	
	@Override
	public void run() {
		
		if (!"1".equals(Config.sys_message)) 
			return;
		
		if (m_nUser > 0) {
			getImsg(m_nUser);
			return;
		}
		
		if (!"1".equals(Config.sys_balance)) 
			return;   //不是集群
		/**
		 * 集群方式，获取离线未读消息
		 **/
		
		while (true) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// Sets the interrupt status again, since catching the exception clears it, then
				// leaves the loop.
				Thread.currentThread().interrupt();
				return;
			}
			
			getImsg2(userInfo, "");
			
			getImsg(0);
		}
	}
}
