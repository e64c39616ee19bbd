/*
 * One task row as TaskDao returns it, with recvTime already formatted as text by the SQL.
 */
package com.tallera.co.flow.imsg.domain;

import lombok.Data;

/**
 * 待办任务（flow_task 表的一行）
 */
@Data
public class TaskVo {
    private Integer userId;
    private Long taskId;
    private String instId;
    private Integer flowId;
    private Integer tachId;
    private String title;
    private Integer stat;
    private String recvTime;
}
