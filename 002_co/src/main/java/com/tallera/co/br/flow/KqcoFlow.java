package com.tallera.co.br.flow;

public interface KqcoFlow
{
    //获得流程流程信息
    void getInfoByFlowSend();

    //流程流转发送
    void flowSend();

    //获得流程流程信息
    void getInfoByFlowBack();

    //流程流转退回
    void flowBack();

    //获得流程流程信息
    void getInfoByFlowMend();

    //流程流转补录
    void flowMend();

    //获得流程流程信息
    void getInfoByTachSend();

    //流程通道发送
    void tachSend();
    
    void callEvent();
}
