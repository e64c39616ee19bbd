/*
 * Implements the KqcoFlow interface by handing each operation to the static request builders in
 * this package. Every method creates a fresh SwapData, lets a builder fill and send it, and
 * returns it through Result.returnSwapData. checkForm builds its request inline instead.
 * send(KqcoFlowData) first turns the data object into a nested form/obj XML string and commits
 * that.
 */
package com.tallera.co.br.flow;

import com.tallera.co.br.extm.Result;
import com.tallera.co.core.intf.RespData;
import com.tallera.co.core.intf.SwapBase;
import com.tallera.co.core.intf.SwapData;
import com.tallera.co.sdk.KqcoFlow;
import com.tallera.co.sdk.flow.KqcoFlowData;
import com.tallera.co.sdk.flow.KqcoFlowDataImpl;
import com.tallera.co.sdk.flow.KqcoFlowLink;
import com.tallera.co.sdk.flow.KqcoFlowSend;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 流程接口实现
 **/
public class FlowImpl extends SwapBase implements KqcoFlow {

	/**
	 * Never changed here, so every builder that takes it receives 0.
	 */
	int busi = 0;

	/**
	 * 流程启动
	 */
	@Override
	public RespData start(String flow, int userId) {
		SwapData swapData = new SwapData();
		Tran.getTestcommit(swapData, busi, flow, userId);
		return Result.returnSwapData(swapData);
	}

	/**
	 * 查看业务流程图
	 */
	@Override
	public RespData getChart(String inst) {
		SwapData swapData = new SwapData();
		Chart.getFlow(swapData, busi, inst);
		return Result.returnSwapData(swapData);
	}

	/**
	 * 查看流程日志信息
	 */
	@Override
	public RespData getLogs(String inst) {
		SwapData swapData = new SwapData();
		Chart.flowLog(swapData, busi, inst);
		return Result.returnSwapData(swapData);
	}

	/**
	 * 正向办理：环节办理信息
	 */
	@Override
	public RespData getInfoBySend(String inst, int task) {
		SwapData swapData = new SwapData();
		Send.getRecv(swapData, inst, task);
		return Result.returnSwapData(swapData);
	}

	/**
	 * 正向办理：环节办理提交
	 */
	@Override
	public RespData send(String inst, int task, String link, String tach, String role, String user,
			String msg) {
		SwapData swapData = new SwapData();
		// Send.commit takes a different order than this method: msg moves ahead of tach, role and
		// user, link comes after them, and an empty string is added last.
		Send.commit(swapData, inst, task, msg, tach, role, user, link, "");
		return Result.returnSwapData(swapData);
	}

	/**
	 * 回退到上一环节信息
	 */
	@Override
	public RespData getInfoByBack(String inst, int task) {
		SwapData swapData = new SwapData();
		Back.getRecv(swapData, busi, inst, task);
		return Result.returnSwapData(swapData);
	}

	/**
	 * 回退到上一环节提交
	 */
	@Override
	public RespData back(String inst, int task, String note) {
		SwapData swapData = new SwapData();
		Back.commit(swapData, busi, inst, task, note);
		return Result.returnSwapData(swapData);
	}

	/**
	 * 跳转回退信息
	 */
	@Override
	public RespData getInforByJumpBack(String inst, int task) {
		SwapData swapData = new SwapData();
		// The jump variant uses Back's version 2 pair; commit2 below receives preTask as the task
		// to go back to.
		Back.getRecv2(swapData, busi, inst, task);
		return Result.returnSwapData(swapData);
	}

	/**
	 * 跳转回退提交
	 */
	@Override
	public RespData jumpBack(String inst, int task, int preTask, String note) {
		SwapData swapData = new SwapData();
		Back.commit2(swapData, busi, inst, task, preTask, note);
		return Result.returnSwapData(swapData);
	}

	/**
	 * 退回补办信息
	 */
	@Override
	public RespData getInfoByMend(String inst, int task) {
		SwapData swapData = new SwapData();
		// An empty status string is passed, and Mend.getRecv sends only inst and task.
		Mend.getRecv(swapData, busi, "", inst, task);
		return Result.returnSwapData(swapData);
	}

	/**
	 * 退回补办提交
	 */
	@Override
	public RespData mend(String inst, int task, int preTask, String note) {
		SwapData swapData = new SwapData();
		Mend.commit(swapData, busi, inst, task, preTask, note);
		return Result.returnSwapData(swapData);
	}

	/**
	 * 流程数据调整
	 */
	@Override
	public RespData flowAlter(String inst, int task, int tach, int role, int recv, String note) {
		SwapData swapData = new SwapData();
		// recv is passed as Alter.commit's userId.
		Alter.commit(swapData, inst, task, tach, role, recv, note);
		return Result.returnSwapData(swapData);
	}

	/**
	 * 获取历史运行环节
	 */
	@Override
	public RespData getTach(String inst, int task) {
		SwapData swapData = new SwapData();
		Alter.get(swapData, inst, task);
		return Result.returnSwapData(swapData);
	}

	/**
	 * 获取环节归属角色
	 */
	@Override
	public RespData getTachRole(String inst, int task, int tach) {
		SwapData swapData = new SwapData();
		Alter.getRole(swapData, inst, task, tach);
		return Result.returnSwapData(swapData);
	}

	/**
	 * 获取环节人员
	 */
	@Override
	public RespData getTachRoleUser(String inst, int task, int tach, int role) {
		SwapData swapData = new SwapData();
		Alter.getRoleUser(swapData, inst, task, tach, role);
		return Result.returnSwapData(swapData);
	}

	/**
	 * 测试数据源
	 */
	@Override
	public RespData getList(String preName) {
		SwapData swapData = new SwapData();
		Test test = new Test();
		test.getTest(swapData, preName);
		return Result.returnSwapData(swapData);
	}

	/**
	 * Checks inst, then folder, then form, so only the first missing one is reported and nothing
	 * is sent. On success it sends FlowForm(inst,folder,form,1) and returns the SwapData itself,
	 * not a value from Result.returnSwapData.
	 */
	@Override
	public RespData checkForm(String form, String inst, String folder) {
		SwapData swapData = new SwapData();
		if (inst == null) {
			swapData.error(1, "inst not found");
			return Result.returnSwapData(swapData);
		}
		if (folder == null) {
			swapData.error(1, "folder not found");
			return Result.returnSwapData(swapData);
		}
		if (form == null) {
			swapData.error(1, "form not found");
			return Result.returnSwapData(swapData);
		}
		swapData.reqState = null;
		swapData.setFuncName("FlowForm");
		swapData.getFuncParm().append("(").append(inst).append(",").append(folder).append(",").append(form)
				.append(",1)");
		swapData.send();
		return swapData;
	}

	/**
	 * 并行办理：环节办理信息
	 */
	@Override
	public RespData getInfoByTachSend(String inst, String task) {
		SwapData swapData = new SwapData();
		Tach.getRecvUser(swapData, inst, task);
		return Result.returnSwapData(swapData);
	}

	/**
	 * 并行办理：环节办理提交
	 */
	@Override
	public RespData tachSend(String inst, String task, String recv, String role, String note) {
		SwapData swapData = new SwapData();
		Tach.tachSend(swapData, inst, task, recv, role, note);
		return Result.returnSwapData(swapData);
	}

	/**
	 * 流程保存
	 */
	@Override
	public RespData flowSave(String inst, String task, String flow, int userId, String addrs) {
		SwapData swapData = new SwapData();
		Save.save(swapData, inst, flow, userId, addrs);
		return Result.returnSwapData(swapData);
	}

	/**
	 * 获取流程数据
	 */
	@Override
	public KqcoFlowData getKqcoFlowData() {
		// Returns a new empty data object on each call; the caller fills it and passes it to send.
		return new KqcoFlowDataImpl();
	}

	/**
	 * 发送流程办理数据
	 */
	@Override
	public RespData send(KqcoFlowData kqcoFlowData) {
		SwapData swapData = new SwapData();

		KqcoFlowSend kqcoFlowSend = kqcoFlowData.getKqcoFlowSend();

		StringBuilder buffer = new StringBuilder();

		// A null send object commits an empty string. Id 5, value 1, msg ok and one link with id
		// 3, name A, _link l, type t and role r1 with user u1 give <form id = "5" value="1"
		// msg="ok"><obj id="3" name="A" _link="l" type="t"><obj id="r1"><obj
		// id="u1"></obj></obj></obj></form>.
		if (Objects.nonNull(kqcoFlowSend)) {
			/**
			 * <form
			 * 	  id="..."     环节id号
			 * 	  value="..."  办理方式
			 * 	  msg="..."    描述
			 * >
			 * </form>
			 */
			buffer.append("<form").append(" id = \"" + kqcoFlowSend.getId() + "\"")
					.append(" value=\"" + kqcoFlowSend.getValue() + "\"")
					.append(" msg=\"" + kqcoFlowSend.getMsg() + "\"").append(">");

			List<KqcoFlowLink> linkList = kqcoFlowSend.getLinkList();

			// getLinkList must return a non-null list; an empty one gives a form with no obj
			// children.
			if (linkList.size() > 0) {
				for (KqcoFlowLink kqcoFlowLink : linkList) {
					/**
					 * <obj
				     *   id="..."    路由ID
				     *   name="..."  路由名称
				     *   _link="..." 线类型
				     *   type="..."  类型
				     * >
				     * </obj>
					 */
					buffer.append("<obj id=\"" + kqcoFlowLink.getLinkId() + "\"")
							.append(" name=\"" + kqcoFlowLink.getLinkName() + "\"")
							.append(" _link=\"" + kqcoFlowLink.getLinkLink() + "\"")
							.append(" type=\"" + kqcoFlowLink.getLinkType() + "\"").append(">");
					//角色对应人员数据
					Map<String, Object> roleData = kqcoFlowLink.getRoleData();
					// Each key is a role id; a role whose user list is null or empty is still
					// written as an empty obj.
					if (Objects.nonNull(roleData) && !roleData.isEmpty()) {
						/**
						 * 	<obj id="角色">
			             *      <obj id="人员"></obj>
			             *  </obj>
						 */
						for (Map.Entry<String, Object> entry : roleData.entrySet()) {
							buffer.append("<obj id=\"" + entry.getKey() + "\"" + ">");
							// Each map value must be a List of String, or this cast fails with a
							// ClassCastException.
							List<String> users = (List<String>) entry.getValue();
							if (Objects.nonNull(users) && users.size() > 0) {
								for (String user : users) {
									buffer.append("<obj id=\"" + user + "\"" + ">");
									buffer.append("</obj>");
								}
							}
							buffer.append("</obj>");
						}
					}

					buffer.append("</obj>");
				}
			}

			buffer.append("</form>");
		}

		// The two-argument Send.commit sends the built XML with an empty second argument.
		Send.commit(swapData, buffer.toString(), "");
		return Result.returnSwapData(swapData);
	}
}
