/*
 * Online-user count message; type defaults to SYSTEM_ONLINE_USERS and count is given at
 * construction.
 */
package com.tallera.co.flow.imsg.domain;

import com.tallera.co.flow.imsg.enums.MessageTypeEnum;

import lombok.Data;

/**
 * 在线人数
 */
@Data
public class OnlineUsersBean {
    private String type = MessageTypeEnum.SYSTEM_ONLINE_USERS.name();
    private int count;

    public OnlineUsersBean(int count) {
        this.count = count;
    }
}
