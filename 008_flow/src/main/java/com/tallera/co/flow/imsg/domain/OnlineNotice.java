/*
 * Online or offline notice addressed between two user ids.
 */
package com.tallera.co.flow.imsg.domain;

import lombok.Data;

/**
 * 上下线通知
 */
@Data
public class OnlineNotice {
    private String type;
    private Integer fromUser;
    private Integer toUser;
    private String content;
}
