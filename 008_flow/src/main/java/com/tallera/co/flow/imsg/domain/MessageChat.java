/*
 * Chat message between two user ids, with Lombok accessors for mapping.
 */
package com.tallera.co.flow.imsg.domain;

import lombok.Data;

/**
 * 聊天消息
 */
@Data
public class MessageChat {
    private String type;
    private Integer fromUser;
    private Integer toUser;
    private String content;
    private Integer msgId;
}
