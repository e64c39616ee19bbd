/*
 * Tip message between two user ids, with Lombok-generated accessors.
 */
package com.tallera.co.flow.imsg.domain;

import lombok.Data;

/**
 * 提示消息（右下角提示、待办盒子）
 */
@Data
public class MessageTip {
    private String type;
    private Integer fromUser;
    private Integer toUser;
    private String content;
}
