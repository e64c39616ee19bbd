package com.tallera.co.br.flow;

import com.tallera.co.core.intf.RespData;

import javax.servlet.http.HttpServletResponse;

/**
 * <p>Description: KQCO对外接口</p> 
 * @ClassName KqcoFlow
 */
public interface KqcoFlow {
    
    /**
     * 执行流程自定义函数
     * */
    public RespData callEvent(HttpServletResponse response,int flowId,String jsfunc,int userId,String formData, String formId,int formState);
    
    /**
     * 流程启动
     * */
    public RespData start(HttpServletResponse response,int flowId,String userInfo,int formState);
    
    /**
     * 获取常用流程
     * */
    public RespData getCommonFlow(HttpServletResponse response,int userId,int formState);
    
    /**
     * 设置常用流程
     * */
    public RespData setFavoFlow(HttpServletResponse response,int userId,String userName,int formState);
    
    /**
     * 获取常用流程
     * */
    public RespData getFavoFlow(HttpServletResponse response,int flowId,int formState);
    
    /**
     * 获取流程图
     * */
    public RespData getFlowChart(HttpServletResponse response,int flowId, String dataUuid);
    
    
    /**
     * 获取流程日志
     * */
    public RespData getFlowLog(HttpServletResponse response, int flowId,String dataUuid);
    
    /**
     * 处理
     * */
    public RespData flowTaskHand(HttpServletResponse response, int userId,String taskId,int formState);
    
    /**
     * 撤回
     * */
    public RespData flowTaskRecall(HttpServletResponse response, int userId,String taskId,int formState);
    
    /**
     * 流程发送弹框
     * */
    public RespData getInfoByFlowSend(HttpServletResponse response, int userId,String formId,int formState);
    
    /**
     * 流程发送
     * */
    public RespData flowSend(HttpServletResponse response, String userId,String userInfo);
    
    /**
     * 流程回退弹框
     * */
    public RespData getInfoByFlowBack(HttpServletResponse response, int userId,String taskId,int formState);
    
    /**
     * 流程回退 
     * */
    public RespData flowBack(HttpServletResponse response, int userId,String taskId,int formState,String userInfo);
    
    /**
     * 流程回退跳转弹框
     * */
    public RespData getInfoByFlowBackJump(HttpServletResponse response, int userId,String taskId,int formState);
    
    /**
     * 流程回退跳转 
     * */
    public RespData flowBackJump(HttpServletResponse response, int userId,String targetId,int taskId,int formState,String userInfo);
    
    /**
     * 流程补正弹框
     * */
    public RespData getInfoByFlowMend(HttpServletResponse response, int userId,String userInfo,int formState);
    
    /**
     * 流程补正发送
     * */
    public RespData flowMend(HttpServletResponse response, int userId,String targetId,int formState,int reason,String userInfo);
    
    /**
     * 流程变更
     * */
    public RespData flowAlter(HttpServletResponse response, int userId,String targetId,int formState,int actType,int targetType,int taskId,String useInfo);
    
    /**
     * 获取下一步分支
     * */
    public RespData getTach(HttpServletResponse response,int taskId,String userId,int type);
    
    /**
     * 获取角色
     * */
    public RespData getTachRole(HttpServletResponse response,int taskId,String userId,int type,int tachId);
    
    /**
     * 获取角色用户
     * */
    public RespData getTachRoleUser(HttpServletResponse response,int taskId,String userId,int type,int tachId,int roleId);
    
    /**
     * 获取当前可用流程
     * */
    public RespData getFlowList(HttpServletResponse response,String userId);
    
    /**
     * 流程表单校验
     * */
    public RespData checkForm(HttpServletResponse response,String userId, String useId,String formHtml);
    
    /**
     * 获取接收用户
     * */
    public RespData getRecvUser(HttpServletResponse response,String userId, String useId);
    
    /**
     * 环节发送
     * */
    public RespData tachSend(HttpServletResponse response,String taskId, String recvUserId,String remark,String userInfo,String formData);
}
