/*
 * Notice naming one user id, built with both fields through the all-args constructor.
 */
package com.tallera.co.flow.imsg.domain;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 系统通知（用户上线、下线）
 */
@Data
@AllArgsConstructor
public class SystemNoticeBean {
    private String type;
    private Integer userId;
}
