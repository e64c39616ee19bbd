/*
 * Exposes workflow operations as RespData results. Each overriding method takes a SwapData from
 * the SwapBase parent and stamps it with the stored userInfo through setSwapData. It then either
 * hands the SwapData to a command class (Event, Tran, Chart, Send, Back, Mend, Alter, Save, Tach,
 * Task, Inst, Test, Recall) or sets a function name and a parenthesized parameter string itself
 * and calls send(). Result.returnSwapData then wraps the outcome. userInfo, set once by the
 * constructor, is the only state shared across calls. A few methods reject bad input with error
 * code 1 before anything is sent, and send(KqcoFlowData) turns an object tree into XML through the
 * escXml helper.
 */
package com.tallera.co.flow;

import com.tallera.co.core.intf.RespData;
import com.tallera.co.core.intf.Result;
import com.tallera.co.core.intf.SwapBase;
import com.tallera.co.core.intf.SwapData;
import com.tallera.co.core.intf.UserInfo;
import com.tallera.co.core.log.LogsOut;
import com.tallera.co.flow.command.Alter;
import com.tallera.co.flow.command.Back;
import com.tallera.co.flow.command.Chart;
import com.tallera.co.flow.command.Event;
import com.tallera.co.flow.command.Inst;
import com.tallera.co.flow.command.Mend;
import com.tallera.co.flow.command.Recall;
import com.tallera.co.flow.command.Save;
import com.tallera.co.flow.command.Send;
import com.tallera.co.flow.command.Tach;
import com.tallera.co.flow.command.Task;
import com.tallera.co.flow.command.Test;
import com.tallera.co.flow.command.Tran;
import com.tallera.co.flow.ext.KqcoFlowData;
import com.tallera.co.flow.ext.KqcoFlowLink;
import com.tallera.co.flow.ext.KqcoFlowSend;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * 流程接口实现类
 * 
 */

public class FlowImpl extends SwapBase implements KqcoFlow {

	/**
	 * User identity applied to every request through setSwapData; it stays null when the
	 * no-argument constructor is used, and that null is passed on unchanged.
	 */
	UserInfo userInfo = null;
	
	/**
	 * Binds all later calls on this instance to the given user.
	 */
	public FlowImpl(UserInfo user){
		this.userInfo = user;
	}
	
	public FlowImpl() {
		
	}
	
	/**
	 * Checks busi, event, flow and srnb in that order and stops at the first failure, logging it
	 * and returning error code 1 without calling Event. busi rejects only negatives, while flow
	 * rejects zero too: busi 0 with flow 0 passes the first check and fails on flow.
	 */
	@Override
	public RespData callEvent(int busi, String event, int flow, String srnb, String parm, String stat) {
		SwapData swapData = this.getSwapData();
		this.setSwapData(swapData, userInfo);
		if (busi < 0) {
			swapData.error(1, "busi < 0");
			LogsOut.error("callEvent--》busi < 0");
			return Result.returnSwapData(swapData, 1);
		}
		if (StringUtils.isBlank(event)) {
			swapData.error(1, "event not found");
			LogsOut.error("callEvent--》event not found");
			return Result.returnSwapData(swapData, 1);
		}
		if (flow <= 0) {
			swapData.error(1, "flow <= 0");
			LogsOut.error("callEvent--》flow <= 0");
			return Result.returnSwapData(swapData, 1);
		}
		if (StringUtils.isBlank(srnb)) {
			swapData.error(1, "srnb not found");
			LogsOut.error("callEvent--》srnb not found");
			return Result.returnSwapData(swapData, 1);
		}
		// A blank parm (null, empty or whitespace only) selects the Event.call overload without
		// parm, so whitespace-only text is never forwarded.
		if (StringUtils.isBlank(parm)) {
			Event.call(swapData,flow,event,srnb,stat);
		} else {
			Event.call(swapData,flow,event,srnb,parm,stat);
		}
		return Result.returnSwapData(swapData);
	}

	/**
	 * Delegates to Tran.getTestcommit with the raw busi and flow values.
	 */
	@Override
	public RespData start(int busi, String flow) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Tran.getTestcommit(sd,busi,flow);
		return Result.returnSwapData(sd);
	}

	@Override
	public RespData getCommonFlow(int busi) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		// reqState is cleared before the function name and parameters are set; every method that
		// calls send() directly follows this same order.
		sd.reqState = null;
		sd.setFuncName("GetCommFlow");
		// The parameter text is a parenthesized, comma-separated list appended to the builder from
		// getFuncParm; a call without arguments still needs the empty "()".
		sd.getFuncParm().append("()");
		sd.send();
		return Result.returnSwapData(sd);
	}

	@Override
	public RespData setFavoFlow(int busi, String parm) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		sd.reqState = null;
		sd.setFuncName("SetFavoFlow");
		// parm is appended verbatim, so the caller supplies the whole parenthesized list, unlike
		// the getters here that append "()" themselves.
		sd.getFuncParm().append(parm);
		sd.send();
		return Result.returnSwapData(sd);
	}

	@Override
	public RespData getFavoFlow(int busi) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		sd.reqState = null;
		sd.setFuncName("GetFavoFlow");
		sd.getFuncParm().append("()");
		sd.send();
		return Result.returnSwapData(sd);
	}

	/**
	 * Chart builds the response for a flow instance from busi, inst and the extra _parm text.
	 */
	@Override
	public RespData getFlowChart(int busi, String inst, String _parm) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Chart.getFlowChart(sd, busi, inst, _parm);
		return Result.returnSwapData(sd);
	}

	@Override
	public RespData setFlowChart(String xml) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Chart.setFlowChart(sd, xml);
		return Result.returnSwapData(sd);
	}

	/**
	 * The three flowquery overloads take flow before inst, the reverse of these methods' own
	 * parameter order, so the arguments are swapped when passed on.
	 */
	@Override
	public RespData getFlowChartByFlowId(int busi, String flow, String _parm) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Chart.flowquery(sd, busi, flow, _parm);
		return Result.returnSwapData(sd);
	}

	@Override
	public RespData getFlowChartByInstAndFlowId(int busi, String inst, String flow, String _parm) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Chart.flowquery(sd, busi, flow, inst, _parm);
		return Result.returnSwapData(sd);
	}

	@Override
	public RespData getFlowChartByInstAndFlowIdAndTask(int busi, String inst, String flow, String task, String _parm) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Chart.flowquery(sd, busi, flow, inst, task, _parm);
		return Result.returnSwapData(sd);
	}

	@Override
	public RespData getFlowLog(int busi, String inst) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Chart.flowLog(sd, busi, inst);
		return Result.returnSwapData(sd);
	}

	/**
	 * Hands the task of the given instance over through Tran.flowTran.
	 */
	@Override
	public RespData flowTaskHand(int busi, String inst, int task) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Tran.flowTran(sd, busi, inst, task);
		return Result.returnSwapData(sd);
	}

	/**
	 * Recall.recall gets an empty string as its third argument, and Mend.getRecv below does the
	 * same.
	 */
	@Override
	public RespData flowTaskRecall(int busi, String inst, int task) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Recall.recall(sd, busi, "", inst, task);
		return Result.returnSwapData(sd);
	}

	/**
	 * The two getInfoByFlowSend overloads differ only in passing the extra parm to Send.getRecv.
	 */
	@Override
	public RespData getInfoByFlowSend(int busi, String inst, int task) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Send.getRecv(sd, inst, task);
		return Result.returnSwapData(sd);
	}

	@Override
	public RespData getInfoByFlowSend(int busi, String inst, int task, String parm) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Send.getRecv(sd, inst, task, parm);
		return Result.returnSwapData(sd);
	}

	/**
	 * The four flowSend overloads map one to one onto Send.commit overloads of matching arity; the
	 * first carries only data and recv.
	 */
	@Override
	public RespData flowSend(String data, String recv) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Send.commit(sd, data, recv);
		return Result.returnSwapData(sd);
	}

	@Override
	public RespData flowSend(String data, String recv, String flow, String task, String inst) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Send.commit(sd, data, recv, flow, task, inst);
		return Result.returnSwapData(sd);
	}

	@Override
	public RespData flowSend(String data, String recv, String flow, String task, String inst, String parm) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Send.commit(sd, data, recv, flow, task, inst, parm);
		return Result.returnSwapData(sd);
	}

	/**
	 * Unlike the other flowSend variants, the task id here is an int and the tach, role and user
	 * ids are separate strings.
	 */
	@Override
	public RespData flowSend(String instanceId, int taskId, String message, String tachId, String roleId, String userId,
			String sRecv) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Send.commit(sd, instanceId, taskId, message, tachId, roleId, userId, sRecv);
		return Result.returnSwapData(sd);
	}

	@Override
	public RespData getTachUser(String flowId, String tachId) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Send.getTachUser(sd, flowId, tachId);
		return Result.returnSwapData(sd);
	}

	/**
	 * getInfoByFlowBack and flowBack use Back.getRecv and commit. The Jump variants below use
	 * getRecv2 and commit2, which also take a preTask target.
	 */
	@Override
	public RespData getInfoByFlowBack(int busi, String inst, int task) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Back.getRecv(sd,  busi, inst, task);
		return Result.returnSwapData(sd);
	}

	@Override
	public RespData getInfoByFlowBack(int busi, String inst, int task, String parm) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Back.getRecv(sd, busi, inst, task, parm);
		return Result.returnSwapData(sd);
	}

	@Override
	public RespData flowBack(int busi, String inst, int task, String note) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Back.commit(sd, busi, inst, task, note);
		return Result.returnSwapData(sd);
	}

	@Override
	public RespData flowBack(int busi, String inst, int task, String note, String parm) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Back.commit(sd, busi, inst, task, note, parm);
		return Result.returnSwapData(sd);
	}

	@Override
	public RespData getInfoByFlowBackJump(int busi, String inst, int task) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Back.getRecv2(sd, busi, inst, task);
		return Result.returnSwapData(sd);
	}

	@Override
	public RespData getInfoByFlowBackJump(int busi, String inst, int task, String parm) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Back.getRecv2(sd, busi, inst, task, parm);
		return Result.returnSwapData(sd);
	}

	/**
	 * preTask names the earlier task to jump back to, and is passed to Back.commit2 between task
	 * and note.
	 */
	@Override
	public RespData flowBackJump(int busi, String inst, int task, int preTask, String note) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Back.commit2(sd, busi, inst, task, preTask, note);
		return Result.returnSwapData(sd);
	}

	@Override
	public RespData flowBackJump(int busi, String inst, int task, int preTask, String note, String parm) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Back.commit2(sd, busi, inst, task, preTask, note, parm);
		return Result.returnSwapData(sd);
	}

	@Override
	public RespData getInfoByFlowMend(int busi, String inst, int task) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Mend.getRecv(sd, busi, "", inst, task);
		return Result.returnSwapData(sd);
	}

	@Override
	public RespData getInfoByFlowMend(int busi, String inst, int task, String parm) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Mend.getRecv(sd, busi, "", inst, task, parm);
		return Result.returnSwapData(sd);
	}

	/**
	 * Save.save receives the constant 0 as its second argument, since this method takes no busi.
	 */
	@Override
	public RespData save(String inst, String flow) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Save.save(sd, 0, inst, flow);
		return Result.returnSwapData(sd);
	}

	/**
	 * Mend.commit takes the same shape of arguments as Back.commit2: instance, current task,
	 * target preTask and note.
	 */
	@Override
	public RespData flowMend(int busi, String inst, int task, int preTask, String note) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Mend.commit(sd, busi, inst, task, preTask, note);
		return Result.returnSwapData(sd);
	}

	@Override
	public RespData flowMend(int busi, String inst, int task, int preTask, String note, String parm) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Mend.commit(sd, busi, inst, task, preTask, note, parm);
		return Result.returnSwapData(sd);
	}

	/**
	 * Alter.commit receives the tach, role and recv ids as ints, without busi.
	 */
	@Override
	public RespData flowAlter(int busi, String inst, int task, int tach, int role, int recv, String note) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Alter.commit(sd, inst, task, tach, role, recv, note);
		return Result.returnSwapData(sd);
	}

	/**
	 * getTach, getNextTach, getTachRole and getTachRoleUser query Alter step by step: the tach of
	 * a task, then the next tach, then its roles, then a role's users.
	 */
	@Override
	public RespData getTach(int busi, String inst, int task) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Alter.get(sd, inst, task);
		return Result.returnSwapData(sd);
	}

	@Override
	public RespData getNextTach(int busi, String inst, int task, int tach) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Alter.getNextTach(sd, inst, task, tach);
		return Result.returnSwapData(sd);
	}

	@Override
	public RespData getTachRole(int busi, String inst, int task, int tach) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Alter.getRole(sd, inst, task, tach);
		return Result.returnSwapData(sd);
	}

	@Override
	public RespData getTachRoleUser(int busi, String inst, int task, int tach, int role) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Alter.getRoleUser(sd, inst, task, tach, role);
		return Result.returnSwapData(sd);
	}

	@Override
	public RespData getTachRoleUser(int busi, String inst, int task, int tach, int role, String parm) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Alter.getRoleUser(sd, inst, task, tach, role, parm);
		return Result.returnSwapData(sd);
	}

	/**
	 * A new Test instance is created per call because getTest is an instance method; no Test state
	 * is kept between calls.
	 */
	@Override
	public RespData getFlowList(String preName) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Test test = new Test();
		test.getTest(sd, preName);
		return Result.returnSwapData(sd);
	}

	@Override
	public RespData getFlowList(String preName, String tree) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Test test = new Test();
		test.getTest(sd, preName, tree);
		return Result.returnSwapData(sd);
	}

	/**
	 * Checks inst before form and rejects only null, so an empty form is sent as "(12,)". With
	 * inst "12" and form "A" the text becomes "(12,A)" under function FlowForm.
	 */
	@Override
	public RespData checkForm(String form, String inst, String folder) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		//判断实例
		if(inst == null) {
			sd.error(1, "inst not found");
			LogsOut.error("checkForm--》inst not found");
			return Result.returnSwapData(sd, 1);
		}
		//判断表单名称
		if(form == null) {
			sd.error(1, "form not found");
			LogsOut.error("checkForm--》form not found");
			return Result.returnSwapData(sd, 1);
		}
			sd.reqState = null;
			sd.setFuncName("FlowForm");
			sd.getFuncParm().append("(")
							.append(inst)
							.append(",")
							.append(form)
							.append(")");
			sd.send();
			return Result.returnSwapData(sd);
	}

	/**
	 * Same checks and log texts as checkForm, including the "checkForm" log prefix, but the
	 * request goes to function FlowFormByTach.
	 */
	@Override
	public RespData checkFormByTach(String form, String inst, String folder) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		//判断实例
		if(inst == null) {
			sd.error(1, "inst not found");
			LogsOut.error("checkForm--》inst not found");
			return Result.returnSwapData(sd, 1);
		}
		//判断表单名称
		if(form == null) {
			sd.error(1, "form not found");
			LogsOut.error("checkForm--》form not found");
			return Result.returnSwapData(sd, 1);
		}
		sd.reqState = null;
		sd.setFuncName("FlowFormByTach");
		sd.getFuncParm().append("(")
						.append(inst)
						.append(",")
						.append(form)
						.append(")");
		sd.send();
		return Result.returnSwapData(sd);
	}

	@Override
	public RespData getRecvUser(String inst, String task) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Tach.getRecvUser(sd, inst, task);
		return Result.returnSwapData(sd);
	}

	@Override
	public RespData getRecvUser(String inst, String task, String parm) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Tach.getRecvUser(sd, inst, task, parm);
		return Result.returnSwapData(sd);
	}

	@Override
	public RespData tachSend(String inst, String task, String recv, String role, String note) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Tach.tachSend(sd,  inst, task, recv, role, note);
		return Result.returnSwapData(sd);
	}

	@Override
	public RespData tachSend(String flow, String inst, String task, String recv, String role, String note) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Tach.tachSend(sd, flow, inst, task, recv, role, note);
		return Result.returnSwapData(sd);
	}

	@Override
	public RespData tachSend(String flow, String inst, String task, String recv, String role, String note, String parm) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Tach.tachSend(sd, flow, inst, task, recv, role, note, parm);
		return Result.returnSwapData(sd);
	}

	@Override
	public RespData tachSendNoSetMessage(String inst, String task, String recv, String role, String note) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Tach.tachSendNoSetMessage(sd, inst, task, recv, role, note);
		return Result.returnSwapData(sd);
	}

	/**
	 * Rejects a null task with error code 1 before sending. With inst 5 and task "3" the request
	 * is GetPrevTask with parameters "(5,3)".
	 */
	@Override
	public RespData getPrevTask(int inst, String task) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		//判断实例
		if(Objects.isNull(inst)) {
			sd.error(1, "inst not found");
			LogsOut.error("getPrevTask--》inst not found");
			return Result.returnSwapData(sd, 1);
		}
		//判断任务
		if(task == null) {
			sd.error(1, "task not found");
			LogsOut.error("getPrevTask--》task not found");
			return Result.returnSwapData(sd, 1);
		}
		sd.reqState = null;
		sd.setFuncName("GetPrevTask");
		sd.getFuncParm().append("(")
						.append(inst)
						.append(",")
						.append(task)
						.append(")");
		sd.send();
		return Result.returnSwapData(sd);
	}

	/**
	 * Sends FlowDrop with the instance code as the only parameter, without validating it first.
	 */
	@Override
	public RespData drop(String inst) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		sd.reqState = null;
		sd.setFuncName("FlowDrop");
		sd.getFuncParm().append("(")
						.append(inst)
						.append(")");
		sd.send();
		return Result.returnSwapData(sd);
	}

	/**
	 * The Task methods each delegate one task state change (over, recover, hand, drop, del, hang,
	 * free) with their arguments in the same order.
	 */
	@Override
	public RespData over(int busi, String sInst, int sTask) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Task.over(sd, busi, sInst, sTask);
		return Result.returnSwapData(sd);
	}

	@Override
	public RespData recover(String sInst, int sTask) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Task.recover(sd, sInst, sTask);
		return Result.returnSwapData(sd);
	}

	@Override
	public RespData hand(int busi, String sUser1, String sUser2) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Task.hand(sd, busi, sUser1, sUser2);
		return Result.returnSwapData(sd);
	}

	@Override
	public RespData dropTask(int busi, String sInst, int sTask, String sRecv) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Task.drop(sd, busi, sInst, sTask, sRecv);
		return Result.returnSwapData(sd);
	}

	@Override
	public RespData delTask(String sInst, int sTask) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Task.del(sd, sInst, sTask);
		return Result.returnSwapData(sd);
	}

	/**
	 * hangReason goes to Task.hang as the last argument after the task code.
	 */
	@Override
	public RespData hang(int busi, String instCode, int taskCode, String hangReason) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Task.hang(sd, busi, instCode, taskCode,hangReason);
		return Result.returnSwapData(sd);
	}

	@Override
	public RespData free(int busi, String instCode, int taskCode) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Task.free(sd, busi, instCode, taskCode);
		return Result.returnSwapData(sd);
	}

	/**
	 * refact and changeFlow act on a whole instance through the Inst command class, not on single
	 * tasks.
	 */
	@Override
	public RespData refact(int busi, String inst) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Inst.refact(sd, busi, inst);
		return Result.returnSwapData(sd);
	}

	@Override
	public RespData changeFlow(String inst, String task, String flowName, String flowCode) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		Inst.changeFlow(sd, inst, task, flowName,flowCode);
		return Result.returnSwapData(sd);
	}

	/**
	 * Integer arguments are concatenated straight into the list: userId 7 with state 0 gives
	 * "(7,0)".
	 */
	@Override
	public RespData getUserMessage(int userId, int state) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		sd.reqState = null;
		sd.setFuncName("Get_User_Message");
		sd.getFuncParm().append("("+userId+","+state+")");
		sd.send();
		return Result.returnSwapData(sd);
	}

	/**
	 * The same numeric form with three values: userId 7, msgId 42 and state 1 give "(7,42,1)".
	 */
	@Override
	public RespData setUserMsgStat(int userId, int msgId, int state) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		sd.reqState = null;
		sd.setFuncName("Set_User_MsgStat");
		sd.getFuncParm().append("("+userId+","+msgId+","+state+")");
		sd.send();
		return Result.returnSwapData(sd);
	}

	@Override
	public RespData delUserMessage(int msgId) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		sd.reqState = null;
		sd.setFuncName("Del_User_Message");
		sd.getFuncParm().append("("+msgId+")");
		sd.send();
		return Result.returnSwapData(sd);
	}

	/**
	 * kqcoFlowData must be non-null because it is dereferenced at once. When it holds no
	 * KqcoFlowSend, the XML stays empty and Send.commit still runs with "". One link L whose
	 * roleData is {"r1": ["u1"]} nests as form > obj L > obj r1 > obj u1.
	 */
	@Override
	public RespData send(KqcoFlowData kqcoFlowData) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		KqcoFlowSend kqcoFlowSend = kqcoFlowData.getKqcoFlowSend();
		//开始拼装kqcoFlowData xml
		StringBuilder xml = new StringBuilder();
		if(Objects.nonNull(kqcoFlowSend)) {
			// Every attribute value passes through escXml so quotes or angle brackets in ids,
			// names or messages cannot end the attribute or open a tag.
			xml.append("<form").append(" id = \""+escXml(kqcoFlowSend.getId())+'\"')
			                   .append(" value=\""+escXml(kqcoFlowSend.getValue())+'\"')
			                   .append(" msg=\""+escXml(kqcoFlowSend.getMsg())+'\"'+">");
			// Each link becomes an obj element carrying id, name, _link and _type attributes. Its
			// children are one obj per roleData key, and each of those holds one empty obj per
			// user id.
			List<KqcoFlowLink> linkList = kqcoFlowSend.getLinkList();
			if(linkList.size()>0) {
				for (KqcoFlowLink kqcoFlowLink : linkList) {
					xml.append("<obj id=\""+escXml(kqcoFlowLink.getLinkId())+ '\"')
						.append(" name=\""+escXml(kqcoFlowLink.getLinkName())+'\"')
						.append(" _link=\""+escXml(kqcoFlowLink.getLinkLink())+'\"')
						.append(" _type=\""+escXml(kqcoFlowLink.getLinkType())+'\"'+">");
					Map<String, Object> roleData = kqcoFlowLink.getRoleData();
					// A null or empty roleData produces a link element with no children.
					if(Objects.nonNull(roleData) && !roleData.isEmpty()) {
						for (Map.Entry<String, Object> entry : roleData.entrySet()) {
							xml.append("<obj id=\""+escXml(entry.getKey())+'\"'+">");
							// Each roleData value must be a List of strings; any other value type
							// throws ClassCastException on the cast or while iterating.
							List<String> list = (List<String>)entry.getValue();
							// A null or empty user list still emits the role element, just with no
							// user children.
							if(Objects.nonNull(list)) {
								if(list.size()>0) {
									for (String user : list) {
										xml.append("<obj id=\""+escXml(user)+'\"'+">");
										xml.append("</obj>");
									}
								}
							}
							xml.append("</obj>");
						}
					}
					xml.append("</obj>");
				}
			}
			xml.append("</form>");
		}
		// The assembled XML is committed with an empty recv string.
		Send.commit(sd, xml.toString(), "");
		return Result.returnSwapData(sd);
	}

	/**
	 * The three ids are concatenated as given, without quoting: "1","2","3" become "(1,2,3)".
	 */
	@Override
	public RespData getFlowRoleUser(String flowId, String tachId, String roleId) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		sd.reqState = null;
		sd.setFuncName("GetFlowRoleUser");
		sd.getFuncParm().append("("+flowId+","+tachId+","+roleId+")");
		sd.send();
		return Result.returnSwapData(sd);
	}

	/**
	 * Text arguments are wrapped in single quotes after quote() doubles any quote inside. userId
	 * 3, flowId 9, fsrnb "x" and title O'Neil give "(3,9,'x','O''Neil')".
	 */
	@Override
	public RespData addUserFlowTemp(int userId, int flowId, String fsrnb, String title) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		sd.reqState = null;
		sd.setFuncName("AddUserFlowTemp");
		sd.getFuncParm().append("("+userId+","+flowId+",'"+quote(fsrnb)+"','"+quote(title)+"')");
		sd.send();
		return Result.returnSwapData(sd);
	}

	/**
	 * delUserFlowTemp and setUserFlowTemp share the parameter layout (userId, flowId, quoted
	 * fsrnb) and differ only in function name.
	 */
	@Override
	public RespData delUserFlowTemp(int userId, int flowId, String fsrnb) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		sd.reqState = null;
		sd.setFuncName("DelUserFlowTemp");
		sd.getFuncParm().append("("+userId+","+flowId+",'"+quote(fsrnb)+"')");
		sd.send();
		return Result.returnSwapData(sd);
	}

	@Override
	public RespData setUserFlowTemp(int userId, int flowId, String fsrnb) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		sd.reqState = null;
		sd.setFuncName("SetUserFlowTemp");
		sd.getFuncParm().append("("+userId+","+flowId+",'"+quote(fsrnb)+"')");
		sd.send();
		return Result.returnSwapData(sd);
	}

	@Override
	public RespData getUserFlowTemp(int userId, int flowId) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		sd.reqState = null;
		sd.setFuncName("GetUserFlowTemp");
		sd.getFuncParm().append("("+userId+","+flowId+")");
		sd.send();
		return Result.returnSwapData(sd);
	}

	/**
	 * Here inst is a quoted text argument, unlike drop and checkForm, which append inst bare.
	 */
	@Override
	public RespData useUserFlowTemp(String inst, int flowId, String fsrnb) {
		SwapData sd = this.getSwapData();
		this.setSwapData(sd, userInfo);
		sd.reqState = null;
		sd.setFuncName("UseUserFlowTemp");
		sd.getFuncParm().append("('"+quote(inst)+"',"+flowId+",'"+quote(fsrnb)+"')");
		sd.send();
		return Result.returnSwapData(sd);
	}

	/**
	 * Doubles each single quote so the value stays inside one quoted literal, so it's becomes
	 * it''s; null is returned as null.
	 */
	private static String quote(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * The ampersand is replaced first so the entities added by the later replacements are not
	 * escaped again. a<b becomes a&lt;b, whereas replacing & last would turn it into a&amp;lt;b.
	 * It takes Object and uses toString, so non-string ids work.
	 */
	private static String escXml(Object value) {
		return value == null ? null : value.toString().replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
}
