/*
 * Message-box push for one user; content holds JSON counts text.
 */
package com.tallera.co.flow.imsg.domain;

import lombok.Data;

/**
 * 推送到消息盒子的消息
 */
@Data
public class OnlineMessageBean {
    private String type;
    private Integer toUser;
    private String content;
}
