/*
 * Handles browser WebSocket connections for flow messages. Opening and closing a session update
 * WSUtil.serverMap, then push the online count and an online or offline notice for that user.
 * Incoming text is routed by its type either to a heartbeat reply or to subscriptions recorded in
 * WSUtil.registerMap and paramsMap.
 */
package com.tallera.co.flow.imsg.websocket;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallera.co.core.log.LogsOut;
import com.tallera.co.flow.imsg.domain.Mess;
import com.tallera.co.flow.imsg.enums.MessageTypeEnum;
import com.tallera.co.flow.imsg.util.WSUtil;

import java.io.IOException;
import java.util.List;

import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.server.PathParam;
import javax.websocket.server.ServerEndpoint;

import org.springframework.stereotype.Component;

/**
 * 消息推送端点：浏览器以用户 id 连接 /imsg/{userId}，会话登记在 WSUtil.serverMap（键 userId#sessionId）。
 * 浏览器发来的消息（JSON，type 为 MessageTypeEnum 名）：
 * SYSTEM_HEARTBEAT 回心跳；FLOW_NEW_TASK_TIP、FLOW_NEW_TASK_BOX、MSG_CHART 登记所需推送，
 * FLOW_NEW_TASK_BOX 可带消息盒子模块 mess:[{type}]。
 */
@Component
@ServerEndpoint("/imsg/{userId}")
public class WebSocketServer {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    @OnOpen
    public void onOpen(Session session, @PathParam("userId") Integer userId) {
        // Keying by user id and session id lets one user keep several tabs open, each a separate
        // entry.
        WSUtil.serverMap.put(userId + "#" + session.getId(), session);
        WSUtil.pushOnline();
        WSUtil.onlineNotification(userId);
    }

    @OnClose
    public void onClose(Session session, @PathParam("userId") Integer userId) {
        // Removal rebuilds the key exactly as onOpen did, from the path user id and session id.
        WSUtil.serverMap.remove(userId + "#" + session.getId());
        WSUtil.pushOnline();
        WSUtil.offlineNotification(userId);
    }

    @OnMessage
    public void onMessage(String text, Session session, @PathParam("userId") Integer userId) throws IOException {
        // Text that is not JSON makes readTree throw an IOException out of this method; types
        // other than those below are ignored.
        JsonNode node = MAPPER.readTree(text);
        String type = node.path("type").asText();
        if (MessageTypeEnum.SYSTEM_HEARTBEAT.name().equals(type)) {
            WSUtil.heartBeat(session);
        } else if (MessageTypeEnum.FLOW_NEW_TASK_TIP.name().equals(type) || MessageTypeEnum.FLOW_NEW_TASK_BOX.name().equals(type)
                || MessageTypeEnum.MSG_CHART.name().equals(type)) {
            // The user id is stored as text under the message type name.
            WSUtil.registerMap.put(type, userId + "");
            if (node.has("mess")) {
                // Send.sendMessage 读取键 0 下的模块
                WSUtil.paramsMap.put(0, MAPPER.convertValue(node.get("mess"), new TypeReference<List<Mess>>() { }));
            }
        }
    }

    @OnError
    public void onError(Session session, Throwable error) {
        // Errors are logged together with the throwable, giving the stack trace.
        LogsOut.error("websocket 连接异常：" + error.getMessage(), error);
    }
}
