package com.tallera.co.br.imsg.websocket;

/**
 *	WebSocket消息类别
 */
public enum Wmtype {
    WM_FLOW,  //0.通知待办消息
    WM_USER,  //1.通知聊天消息
    WM_MSGID, //2.通知删除消息（消息会话）id
    WM_BACK,  //3.代码反馈消息
    WM_SUP  //4.管理员消息
}
