/*
 * Pairs each kind of pushed message with a numeric value and an instruct key string. Senders in
 * this package put the constant's name(), not its instruct key, into outgoing beans, so the two
 * strings can differ without affecting those sends.
 */
package com.tallera.co.flow.imsg.enums;

public enum MessageTypeEnum {

    SYSTEM(0, "SYSTEM"),
    /**
     * WM_FLOW has a null instruct key, so any caller of getInstructKey must allow for null.
     */
    WM_FLOW(1,null),
    FLOW_TASK_TOTAL(2,"FLOW_TASK_TOTAL"),
    /**
     * The instruct key here differs from the constant name, so name() and getInstructKey() are not
     * interchangeable for this entry.
     */
    INBOX_DATA(3,"SJXTIP"),
    SYSTEM_HEARTBEAT(5, "SYSTEM_HEARTBEAT"),
    SYSTEM_ONLINE_USERS(6, "SYSTEM_ONLINE_USERS"),
    SYSTEM_ONLINE_NOTICE(7,"SYSTEM_ONLINE_NOTICE"),
    /**
    *   新增流程任务通知到盒子
     */
    FLOW_NEW_TASK_BOX(8,"FLOW_NEW_TASK_BOX"),
    /**
    *   新增并触发流程任务通知到右下角
     */
    FLOW_NEW_TASK_TIP(9, "FLOW_NEW_TASK_TIP"),
    MSG_CHART_SEND(10,"MSG_CHART_SEND"),
    MSG_CHART_RECV(11,"MSG_CHART_RECV"),
    MSG_CHART_UPDATE(12,"MSG_CHART_UPDATE"),
    MSG_CHART_HIS(13,"MSG_CHART_HIS"),
    MSG_CHART(14,"MSG_CHART"),

    SYSTEM_ONLINE_NOTIFICATION(15,"SYSTEM_ONLINE_NOTIFICATION"),
    SYSTEM_OFFLINE_NOTIFICATION(16,"SYSTEM_OFFLINE_NOTIFICATION"),
    /**
     * Values jump from 16 to 114, and no constant uses 4.
     */
    BUSI_EXPORT(114,"BUSI_EXPORT"),
    BUSI_IMPORT(115,"BUSI_IMPORT"),
    BUSI_LOG_ADD(116,"BUSI_LOG_ADD"),
    BUSI_LOG_SELECT(117,"BUSI_LOG_SELECT"),
    BUSI_SCRIPT_RECORD(118,"BUSI_SCRIPT_RECORD"),
    BUSI_SCRIPT_EXECUTE(119,"BUSI_SCRIPT_EXECUTE"),
    ;

    private Integer value;
    private String instructKey;

    MessageTypeEnum(Integer value, String instructKey) {
        this.value = value;
        this.instructKey = instructKey;
    }

    public Integer getValue() {
        return value;
    }

    public String getInstructKey() {
        return instructKey;
    }
}
