/*
 * Pushes JSON-serialised beans over WebSocket sessions held in the static serverMap. Every send
 * ends in sendMessage, which serialises with Jackson and writes under a lock on the session.
 * Per-user senders pick sessions whose key starts with "userId#". getOfflineMessage and
 * sendWaitTaskTip fetch stored messages through MsgUtil.getUserMessage, branch on each row's type
 * and flags in registerMap, and hand the rows to the tip, notice or chat senders.
 */
package com.tallera.co.flow.imsg.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tallera.co.core.log.LogsOut;
import com.tallera.co.flow.imsg.domain.HeartBeatBean;
import com.tallera.co.flow.imsg.domain.Mess;
import com.tallera.co.flow.imsg.domain.MessageChat;
import com.tallera.co.flow.imsg.domain.MessageTip;
import com.tallera.co.flow.imsg.domain.OnlineMessageBean;
import com.tallera.co.flow.imsg.domain.OnlineNotice;
import com.tallera.co.flow.imsg.domain.OnlineUsersBean;
import com.tallera.co.flow.imsg.domain.SystemNoticeBean;
import com.tallera.co.flow.imsg.enums.MessageTypeEnum;

import javax.websocket.Session;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description 消息发送工具类
 */

public class WSUtil {
    private static final Logger log = LoggerFactory.getLogger(WSUtil.class);
    /**
     * Keys take the form userId#suffix, and the text before the first '#' identifies the user, so
     * one user can own several entries, for example one per browser.
     */
    public static ConcurrentHashMap<String, Session> serverMap = new ConcurrentHashMap();
    public static ConcurrentHashMap<Integer, List<Mess>> paramsMap = new ConcurrentHashMap();
    /**
     * Only keys are consulted here, either FLOW_NEW_TASK_TIP alone or a register prefix followed
     * by MSG_CHART; the values are never read in this class.
     */
    public static ConcurrentHashMap<String, String> registerMap = new ConcurrentHashMap();

    /**
     * 在线人数
     * @return 在线人数
     */
    public static synchronized int getOnlineCount() {
        // Counts distinct users rather than sessions: keys "7#a", "7#b" and "9#a" give the set {7,
        // 9} and a result of 2. The synchronized modifier serialises only callers of this method,
        // and the map may still change during the weakly consistent iteration.
        Set set = new HashSet();
        Set<Map.Entry<String, Session>> entrySet = WSUtil.serverMap.entrySet();
        for (Map.Entry<String, Session> entry : entrySet) {
            String key = entry.getKey();
            set.add(key.split("#")[0]);
        }
        return set.size();
    }

    /**
     * 消息推送
     * @param session   当前连接session
     * @param message  消息体
     */
    public static void sendMessage(Session session, Object message) {
        //同一连接的写入依次进行（推送线程与其他浏览器上线的广播可能同时写入）
        try {
            // A session that is no longer open is skipped silently, with nothing logged.
            synchronized (session) {
                if (session.isOpen()) {
                    // A fresh ObjectMapper is built on every call. Serialisation errors are
                    // IOExceptions too, so they are logged by the catch below like write failures.
                    session.getBasicRemote().sendText(new ObjectMapper().writeValueAsString(message));
                }
            }
        } catch (IOException e) {
            LogsOut.error("消息发送失败，错误原因：" + e.getMessage(),e);
        }
    }

    /**
     * 发送消息给指定客户端
     * @param toUser    客户端
     * @param message   消息给体
     * @return  true / false
     */
    public static boolean sendMessageToOne(Integer toUser, OnlineMessageBean message) {
        // serverMap is assigned at declaration, so this branch runs unless the field is
        // reassigned. true then only means the scan ran, even when no session matched the user.
        if (WSUtil.serverMap != null) {
            Set<String> sessionIds = WSUtil.serverMap.keySet();
            for (String key : sessionIds) {
                // The trailing '#' keeps user 1 from matching keys such as "12#x".
                if (key.startsWith(toUser + "#")) {
                    Session session = WSUtil.serverMap.get(key);
                    sendMessage(session, message);
                }
            }
            return true;
        } else {
            LogsOut.error("[{}]客户端不存在", toUser);
            return false;
        }
    }

    /**
     * 群发消息
     * @param message   消息内容
     */
    public static void sendMessageToAll(Object message) {
        // Every open session receives the message, including several sessions of the same user.
        if (WSUtil.serverMap != null && WSUtil.serverMap.size() > 0) {
            Set<Map.Entry<String, Session>> entrySet = WSUtil.serverMap.entrySet();
            for (Map.Entry<String, Session> server : entrySet) {
                sendMessage(server.getValue(), message);
            }
        }
    }

    /**
     * 心跳检测
     * @param session   当前连接session
     */
    public static void heartBeat(Session session) {
        HeartBeatBean heart = new HeartBeatBean();
        sendMessage(session, heart);
    }

    /**
     * 在线通知
     */
    public static void pushOnline() {
        // The count is of distinct users (see getOnlineCount), yet it is broadcast to every
        // session.
        OnlineUsersBean onlineMessageBean = new OnlineUsersBean(WSUtil.getOnlineCount());
        sendMessageToAll(onlineMessageBean);
    }

    /**
     * 通知上线
     * @param userId    发起用户id
     */
    public static void onlineNotification(Integer userId) {
        // The notice type is the enum name() string, not its instruct key.
        SystemNoticeBean onlineMessageBean = new SystemNoticeBean(MessageTypeEnum.SYSTEM_ONLINE_NOTIFICATION.name(), userId);
        sendMessageToAll(onlineMessageBean);
    }

    /**
     * 通知下线
     * @param userId    发起用户id
     */
    public static void offlineNotification(Integer userId) {
        SystemNoticeBean onlineMessageBean = new SystemNoticeBean(MessageTypeEnum.SYSTEM_OFFLINE_NOTIFICATION.name(), userId);
        sendMessageToAll(onlineMessageBean);
    }

    /**
     * 上下线通知
     * @param toUser    指定通知客户端
     * @param message   消息内容
     */
    public static boolean sendOnlineNotice(Integer toUser, OnlineNotice message) {
        // Same prefix matching and return rule as sendMessageToOne.
        if (WSUtil.serverMap != null) {
            Iterator iterator = WSUtil.serverMap.keySet().iterator();
            while(iterator.hasNext()) {
                String key = (String)iterator.next();
                if (key.startsWith(toUser + "#")) {
                    Session session = WSUtil.serverMap.get(key);
                    WSUtil.sendMessage(session, message);
                }
            }
            return true;
        } else {
            LogsOut.error("[{}]客户端不存在", toUser);
            return false;
        }
    }

    /**
     * 发送右下角提示
     * @param toUser    指定发送客户端
     * @param message   消息内容
     */
    public static boolean sendTipToOne(Integer toUser, Object message) {
        // Same prefix matching and return rule as sendMessageToOne.
        if (WSUtil.serverMap != null) {
            Iterator iterator = WSUtil.serverMap.keySet().iterator();
            while(iterator.hasNext()) {
                String key = (String)iterator.next();
                if (key.startsWith(toUser + "#")) {
                    Session session = WSUtil.serverMap.get(key);
                    WSUtil.sendMessage(session, message);
                }
            }
            return true;
        } else {
            LogsOut.error("[{}]客户端不存在", toUser);
            return false;
        }
    }

    /**
     * 下发离线消息
     * @param userId    下发用户id
     */
    public static void getOfflineMessage(Integer userId, int userMsgFlag,String register) {
        String ip = "127.0.0.1";
        // Requests status-1 messages and uses userId as the partition key. MsgUtil returns null
        // when the response code is positive, and the blank check below then skips all work.
        String msgDate = MsgUtil.getUserMessage(userId,1,ip,userId);
        if(StringUtils.isNotBlank(msgDate)){
            ObjectNode datanode = null;
            try {
                // On a parse failure only the stack trace is printed, and datanode stays null.
                datanode = new ObjectMapper().readValue(msgDate, ObjectNode.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Each element of "data" is expected to carry type, recv, send, umsg and id fields.
            JsonNode jsonArray = datanode.get("data");
            for(int i=0;i<jsonArray.size();i++){
                JsonNode jsonObject = jsonArray.get(i);
                int type = jsonObject.get("type").asInt();
                int recv = jsonObject.get("recv").asInt();
                int send = jsonObject.get("send").asInt();
                String umsg = jsonObject.get("umsg").asText();
                int msgId = jsonObject.get("id").asInt();
                String message = jsonObject.toString();
                // Type 1 becomes a task tip only when FLOW_NEW_TASK_TIP is registered. Types above
                // 4 always become online notices. Type 4 becomes a notice only for userMsgFlag 1
                // or 3. Type 2 becomes a chat when register plus MSG_CHART is registered or
                // userMsgFlag is 3. Type 3 and types up to 0 are dropped.
                if(type==1){
                    if(registerMap.containsKey(MessageTypeEnum.FLOW_NEW_TASK_TIP.name())){
                        // The whole row's JSON is the tip content. It goes to userId, while recv
                        // is only logged.
                        WSUtil.sendOfflineMessage(userId+"",message,recv,MessageTypeEnum.FLOW_NEW_TASK_TIP.name());
                    }
                }
                else if (type > 4) {
                    WSUtil.sendOfflineMessage(userId+"",message,recv,MessageTypeEnum.SYSTEM_ONLINE_NOTICE.name());
                }
                else if(type==4&&(userMsgFlag==1||userMsgFlag==3)){
                    WSUtil.sendOfflineMessage(userId+"",message,recv,MessageTypeEnum.SYSTEM_ONLINE_NOTICE.name());
                }
                else if(type==2&&(registerMap.containsKey(register+MessageTypeEnum.MSG_CHART.name())||userMsgFlag==3)) {
                    MessageChat messageChat = new MessageChat();
                    messageChat.setType(MessageTypeEnum.MSG_CHART_RECV.name());
                    messageChat.setFromUser(send);
                    messageChat.setToUser(recv);
                    messageChat.setContent(umsg);
                    messageChat.setMsgId(msgId);
                    // Unlike the tips, the chat is routed to the row's recv field, not to userId.
                    WSUtil.sendChatToOne(recv,messageChat);
                }
            }
        }
    }

    /**
     * 下发待办任务提示
     * @param userId    下发用户id
     */
    public static void sendWaitTaskTip(Integer userId) {
        String ip = "127.0.0.1";
        // Same fetch as getOfflineMessage, but only type-7 rows are forwarded, and only as task
        // tips. getOfflineMessage would treat the same rows as online notices, since 7 is above 4.
        String msgDate = MsgUtil.getUserMessage(userId,1,ip,userId);
        if(StringUtils.isNotBlank(msgDate)){
            ObjectNode datanode = null;
            try {
                datanode = new ObjectMapper().readValue(msgDate, ObjectNode.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
            JsonNode jsonArray = datanode.get("data");
            for(int i=0;i<jsonArray.size();i++){
                JsonNode jsonObject = jsonArray.get(i);
                int type = jsonObject.get("type").asInt();
                String message = jsonObject.toString();
                if(type==7&&registerMap.containsKey(MessageTypeEnum.FLOW_NEW_TASK_TIP.name())){
                    WSUtil.sendOfflineMessage(userId+"",message,userId,MessageTypeEnum.FLOW_NEW_TASK_TIP.name());
                }
            }
        }
    }

    /**
     * Wraps content in a MessageTip from user 0 and sends it to every session of userId. A
     * non-numeric userId throws NumberFormatException before any send.
     */
    private static void sendOfflineMessage(String userId,String content,Integer recv,String messageType){
        LogsOut.debug("sendOfflineMessage\tuserId：{}，content：{}，recv：{}，code：{}，messageType：{}",userId,content,recv,messageType);
        MessageTip msg = new MessageTip();
        msg.setType(messageType);
        msg.setFromUser(0);
        msg.setToUser(Integer.parseInt(userId));
        msg.setContent(content);
        WSUtil.sendTipToOne(Integer.parseInt(userId),msg);
    }

    /**
     * 发送用户上下线通知
     * @param userId 登录人ID
     * @param content 通知内容
     */
    public static void sendNoticeMessage(String userId,String content) {
        // Builds a notice from user 0 with type SYSTEM_ONLINE_NOTICE. The string userId must parse
        // as an int.
        OnlineNotice msg = new OnlineNotice();
        msg.setType(MessageTypeEnum.SYSTEM_ONLINE_NOTICE.name());
        msg.setFromUser(0);
        msg.setToUser(Integer.parseInt(userId));
        msg.setContent(content);
        WSUtil.sendOnlineNotice(Integer.parseInt(userId),msg);
    }

    /**
     * 发送消息给指定客户端
     * @param toUser    客户端id
     * @param message   消息内容
     * @return  true / false
     */
    public static boolean sendChatToOne(Integer toUser, MessageChat message) {
        // Same prefix scan and return rule as sendMessageToOne, but this method logs through the
        // class's slf4j logger instead of LogsOut.
        if (serverMap != null) {
            Iterator iterator = serverMap.keySet().iterator();
            while(iterator.hasNext()) {
                String key = (String)iterator.next();
                if (key.startsWith(toUser + "#")) {
                    Session session = serverMap.get(key);
                    WSUtil.sendMessage(session, message);
                }
            }
            return true;
        } else {
            log.error("[{}]客户端不存在", toUser);
            return false;
        }
    }
}
