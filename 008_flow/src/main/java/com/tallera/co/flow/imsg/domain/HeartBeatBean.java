/*
 * Heartbeat reply body; type defaults to the SYSTEM_HEARTBEAT name.
 */
package com.tallera.co.flow.imsg.domain;

import com.tallera.co.flow.imsg.enums.MessageTypeEnum;

import lombok.Data;

/**
 * 心跳应答
 */
@Data
public class HeartBeatBean {
    private String type = MessageTypeEnum.SYSTEM_HEARTBEAT.name();
}
