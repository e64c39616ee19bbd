/*
 * One message-box module, sent by the browser inside a mess list.
 */
package com.tallera.co.flow.imsg.domain;

import lombok.Data;

/**
 * 浏览器注册的消息盒子模块（type：模块的消息类型，如 FLOW_TASK_TOTAL）
 */
@Data
public class Mess {
    private String type;
}
