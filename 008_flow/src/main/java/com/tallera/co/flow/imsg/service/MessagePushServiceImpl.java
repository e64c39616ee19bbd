/*
 * Builds a user's message-box push by asking Task for three counts through one reused SwapData and
 * collecting the responses under tran, warn and over.
 */
package com.tallera.co.flow.imsg.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tallera.co.core.intf.SwapData;
import com.tallera.co.flow.command.Task;
import com.tallera.co.flow.imsg.domain.Mess;
import com.tallera.co.flow.imsg.domain.OnlineMessageBean;

import org.springframework.stereotype.Service;

/**
 * 消息盒子：为用户取任务数（办结、警告、全部），按注册模块的类型推送
 */
@Service
public class MessagePushServiceImpl implements MessagePushService {

    @Override
    public OnlineMessageBean sendBoxMessage(int userId, Mess msg) {
        SwapData sd = new SwapData();
        sd.clientIp = "127.0.0.1";
        sd.reqState_2_User = userId;
        ObjectNode counts = new ObjectMapper().createObjectNode();
        // Each response is read right after its call, before the next call reuses sd and replaces
        // it.
        Task.getTranCount(sd, 0, userId + "");
        counts.set("tran", sd.getResponse());
        Task.getWarnCount(sd, 0, userId + "");
        counts.set("warn", sd.getResponse());
        Task.getOverCount(sd, 0, userId + "");
        counts.set("over", sd.getResponse());
        OnlineMessageBean bean = new OnlineMessageBean();
        bean.setType(msg.getType());
        bean.setToUser(userId);
        // The content is the counts object as JSON text, typed with the module type the browser
        // registered.
        bean.setContent(counts.toString());
        return bean;
    }
}
