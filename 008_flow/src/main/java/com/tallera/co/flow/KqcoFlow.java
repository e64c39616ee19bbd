/*
 * Declares the workflow service contract that FlowApi hands out as a FlowImpl. Every operation
 * returns a RespData and takes plain ints and strings, except send, which takes a KqcoFlowData.
 * Most operations address a running instance by an instCode string plus a task code, and many take
 * the business number busi first. Several operations come in overloads where the longer form adds
 * a trailing String parm. Query methods named getInfoByFlowX sit beside a flowX action with the
 * same leading arguments.
 */
package com.tallera.co.flow;

import com.tallera.co.core.intf.RespData;
import com.tallera.co.flow.ext.KqcoFlowData;

/**
 * Implementations get their session context before any call: FlowApi calls setSession on the
 * FlowImpl with traceId, busi, userId and termTag, then returns it through this type.
 */
public interface KqcoFlow {
    /**
     * The flow number, an event code, a srnb value, a data payload and a state string arrive as
     * separate arguments, not as one prepared request.
     */
    RespData callEvent(int busi, String stat, int flow, String code, String srnb, String data);

    RespData start(int busi, String reqData);

    RespData getCommonFlow(int busi);

    RespData setFavoFlow(int userId, String data);

    RespData getFavoFlow(int userId);

    RespData getFlowChart(int busi, String xml, String parm);

    /**
     * This method takes only an instance code: no busi, flow code or task.
     */
    RespData setFlowChart(String InstCode);

    RespData getFlowChartByFlowId(int busi, String flowCode, String parm);

    RespData getFlowChartByInstAndFlowId(int busi, String instCode, String flowCode, String parm);

    /**
     * This is the widest chart query: it adds the instance, flow and task codes and a parm string
     * to the business number.
     */
    RespData getFlowChartByInstAndFlowIdAndTask(int busi, String instCode, String flowCode, String taskCode, String parm);

    RespData getFlowLog(int busi, String instCode);

    RespData flowTaskHand(int busi, String instCode, int taskCode);

    RespData flowTaskRecall(int busi, String instCode, int taskCode);

    RespData getInfoByFlowSend(int busi, String instCode, int taskId);

    RespData getInfoByFlowSend(int busi, String instCode, int taskId, String parm);

    RespData flowSend(String instCode, String data);

    RespData flowSend(String instCode, String taskCode, String nextTach, String nextData, String vote);

    RespData flowSend(String instCode, String taskCode, String nextTach, String nextData, String vote, String parm);

    /**
     * This flowSend overload differs from the others by taking the task code as an int and adding
     * folder and message strings before nextData and vote.
     */
    RespData flowSend(String instCode, int taskCode, String folder, String message, String nextData, String vote, String parm);

    RespData getTachUser(String instCode, String taskCode);

    RespData getInfoByFlowBack(int busi, String instCode, int taskCode);

    RespData getInfoByFlowBack(int busi, String instCode, int taskCode, String parm);

    RespData flowBack(int busi, String instCode, int taskCode, String vote);

    RespData flowBack(int busi, String instCode, int taskCode, String vote, String parm);

    RespData getInfoByFlowBackJump(int busi, String instCode, int taskCode);

    RespData getInfoByFlowBackJump(int busi, String instCode, int taskCode, String parm);

    RespData flowBackJump(int busi, String instCode, int taskCode, int topTache, String vote);

    RespData flowBackJump(int busi, String instCode, int taskCode, int topTache, String vote, String parm);

    RespData getInfoByFlowMend(int busi, String instCode, int taskCode);

    RespData getInfoByFlowMend(int busi, String instCode, int taskCode, String parm);

    RespData save(String instCode, String data);

    RespData flowMend(int busi, String instCode, int taskCode, int nextTach, String vote);

    RespData flowMend(int busi, String instCode, int taskCode, int nextTach, String vote, String parm);

    RespData flowAlter(int busi, String instCode, int taskCode, int nextTach, int nextRole, int nextUser, String vote);

    RespData getTach(int busi, String instCode, int taskCode);

    RespData getNextTach(int busi, String instCode, int taskCode, int nextTach);

    RespData getTachRole(int busi, String instCode, int taskCode, int nextTach);

    RespData getTachRoleUser(int busi, String instCode, int taskCode, int nextTach, int role);

    /**
     * isSameRole is passed as a String rather than a boolean, so implementations must interpret
     * its text.
     */
    RespData getTachRoleUser(int busi, String instCode, int taskCode, int nextTach, int role, String isSameRole);

    RespData getFlowList(String instCode);

    RespData getFlowList(String instCode, String folder);

    RespData checkForm(String flowCode, String taskCode, String data);

    RespData checkFormByTach(String flowCode, String taskCode, String data);

    RespData getRecvUser(String flowCode, String taskCode);

    RespData getRecvUser(String flowCode, String taskCode, String vote);

    RespData tachSend(String flowCode, String taskCode, String tach, String message, String vote);

    RespData tachSend(String flowCode, String taskCode, String tach, String message, String vote, String parm);

    RespData tachSend(String flowCode, String taskCode, String tach, String message, String vote, String parm, String caState);

    RespData tachSendNoSetMessage(String flowCode, String taskCode, String tach, String message, String vote);

    RespData getPrevTask(int busi, String instCode);

    RespData drop(String instCode);

    RespData over(int busi, String instCode, int taskCode);

    RespData recover(String instCode, int taskCode);

    /**
     * hand takes the task code as a String, while the nearby over, recover, dropTask, hang and
     * free take it as an int, so a caller holding an int must convert it.
     */
    RespData hand(int busi, String instCode, String taskCode);

    RespData dropTask(int busi, String instCode, int taskCode, String vote);

    RespData delTask(String instCode, int taskCode);

    /**
     * The hang date arrives as a String, so its format is left to the implementation.
     */
    RespData hang(int busi, String instCode, int taskCode, String date);

    RespData free(int busi, String instCode, int taskCode);

    RespData refact(int busi, String instCode);

    /**
     * The target flow can be given by name or by code, in two separate strings.
     */
    RespData changeFlow(String instCode, String taskCode, String flowCodeName, String flowCodeCode);

    RespData getUserMessage(int busi, int userId);

    RespData setUserMsgStat(int busi, int msgID, int msgCode);

    RespData delUserMessage(int msgID);

    RespData send(KqcoFlowData kqcoFlowData);

    RespData getFlowRoleUser(String instCode, String taskCode, String tach);

    /**
     * The user flow template methods carry their payload as a JSON string in sJSONData.
     * useUserFlowTemp selects a template by a String tempID instead of a user id.
     */
    RespData addUserFlowTemp(int busi, int userId, String sJSONData, String vote);

    RespData delUserFlowTemp(int busi, int userId, String sJSONData);

    RespData setUserFlowTemp(int busi, int userId, String sJSONData);

    RespData getUserFlowTemp(int busi, int userId);

    RespData useUserFlowTemp(String tempID, int busi, String vote);
}
