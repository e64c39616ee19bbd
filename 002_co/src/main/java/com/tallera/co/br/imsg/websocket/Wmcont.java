package com.tallera.co.br.imsg.websocket;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * 一条 WebSocket 消息；toString 为推送给浏览器的 JSON 文本（type 为 Wmtype 的序号）
 */
public class Wmcont {
	public long id = 0;                  //消息id
	public int send = 0;                 //发送人
	public int recv = 0;                 //接收人，0 为所有人
	public String text = "";             //消息内容
	public String title = "";            //标题
	public String parm = "";             //参数
	public int stat = 0;                 //状态
	public String time = "";             //时间
	public Wmtype type = Wmtype.WM_FLOW; //类别

	@Override
	public String toString() {
		ObjectNode node = JsonNodeFactory.instance.objectNode();
		node.put("id", id);
		node.put("send", send);
		node.put("recv", recv);
		node.put("text", text);
		node.put("title", title);
		node.put("parm", parm);
		node.put("stat", stat);
		node.put("time", time);
		node.put("type", type.ordinal());
		return node.toString();
	}
}
