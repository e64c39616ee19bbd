/*
 * At startup, launches a background loop that every three seconds pushes queued flow messages over
 * WebSocket, optionally sends pending-task tips, and polls for user message pushes. sendMessage
 * drains entries from the static Send.SENDMESSAGEMAP and, for five-item entries, may also look up
 * tasks of an instance and send each to its user. sendMessageMax keeps its "max" cursor in a JVM
 * system property, so each poll resumes from the value returned by the previous one. The loop
 * catches any Exception per pass, so one failing pass does not stop later ones.
 */
package com.tallera.co.flow.init;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tallera.co.core.log.LogsOut;
import com.tallera.co.flow.command.Send;
import com.tallera.co.flow.enums.DatabaseTypeEnum;
import com.tallera.co.flow.imsg.dao.TaskDao;
import com.tallera.co.flow.imsg.domain.MessageTip;
import com.tallera.co.flow.imsg.domain.TaskVo;
import com.tallera.co.flow.imsg.enums.MessageTypeEnum;
import com.tallera.co.flow.imsg.util.MsgUtil;
import com.tallera.co.flow.imsg.util.WSUtil;

import javax.websocket.Session;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;
import org.springframework.stereotype.Service;

/**
 * 初始化线程
 *
 */
@Component  //（启动时加载）
@Service
public class
SendMessageThread implements ApplicationRunner {

	private static final Logger log = LoggerFactory.getLogger(SendMessageThread.class);

	@Autowired
	private TaskDao taskDao;

    //是否推送新待办待办提示消息, 1需要推送, 0不需要
    @Value("${flow-new-task-tip:0}")
    private int flowNewTaskTip;

	//数据库类型
    @Value("${mybatis.configuration-properties.databaseType:oracle}")
    private String databaseType;

	/**
	 * Returns right after starting the thread, so application startup is not held up by the
	 * endless polling loop.
	 */
	@Override
	public void run(ApplicationArguments args) throws Exception {
		//启动线程，不间断查询
		Thread t1 = new Thread1();
		t1.start();
	}

	//任务：消息发送
	public void sendMessage() {
		LogsOut.debug("进入流程websocket推送消息方法");
		//1、获取待信息发送相关内容
		Map<String, List<Object>> sendMap = Send.SENDMESSAGEMAP;
		LogsOut.debug("待发送的流程消息：" + sendMap.size());
		//2、检测是否存在待发送内容
		if (sendMap != null && sendMap.size() > 0) {
			Iterator<?> iterKey = sendMap.keySet().iterator();
			while (iterKey.hasNext()) {
				String key = (String) iterKey.next();
				List<Object> oList = sendMap.get(key);
				// A two-item list goes to the two-argument send. A five-item list also needs a key
				// with at least three ";" parts, the third an integer. Lists of any other size
				// stay in the map and are seen again each pass.
				//先移除该条记录，发送出错时也不会阻塞其后的记录
				if(oList.size() == 2 || oList.size() == 5){
					Send.SENDMESSAGEMAP.remove(key);
				}
				if(oList.size() == 2){
					LogsOut.debug("size：" + oList.size() + "     key：" + key + "  value：" + oList.toArray(new String[oList.size()]));
					//通过webSocket发送消息
					Send.sendMessage(oList.get(0).toString(),oList.get(1).toString());
				}else if(oList.size() == 5){
					LogsOut.debug("size：" + oList.size() + "     key：" + key + "  value：" + oList.toArray(new String[oList.size()]));
					try {
						LogsOut.debug("WSUtil.registerMap："+new ObjectMapper().writeValueAsString(WSUtil.registerMap));
					} catch (JsonProcessingException e) {
						e.printStackTrace();
					}
					// The seven-argument send takes the key's second and third ";" parts; for key
					// "x;abc;12" the split gives [x, abc, 12], passing "abc" and 12.
					if(WSUtil.registerMap.containsKey(MessageTypeEnum.FLOW_NEW_TASK_TIP.name())){
						//通过webSocket发送消息
						Send.sendMessage(oList.get(0).toString(),oList.get(1).toString(),oList.get(2).toString(),oList.get(3).toString(),oList.get(4).toString(), key.split(";")[1], Integer.valueOf(key.split(";")[2]));
					}
					// Checked independently of the tip check above, so when both types are
					// registered a five-item entry triggers both sends.
					if(WSUtil.registerMap.containsKey(MessageTypeEnum.FLOW_NEW_TASK_BOX.name())){
						// The fifth list item is used as the instance identifier for the task
						// lookup.
						sendMessage(oList.get(4).toString());
					}
				}
			}
		}
	}

	//获取需要发送消息的待办任务
	private void sendMessage(String inst) {
		log.debug("===============sendMessage==============================databaseType：{}=======", databaseType);
		List<TaskVo> taskVoList = null;
		// databaseType is matched case-insensitively against enum names (default "oracle"); a
		// value matching none leaves the list null, so nothing is sent.
		if(databaseType.equalsIgnoreCase(DatabaseTypeEnum.ORACLE.name()) || databaseType.equalsIgnoreCase(DatabaseTypeEnum.DAMENG.name())){
			taskVoList = taskDao.findTaskByInst(inst);
		} else if(databaseType.equalsIgnoreCase(DatabaseTypeEnum.MYSQL.name()) || databaseType.equalsIgnoreCase(DatabaseTypeEnum.KINGBASE.name()) || databaseType.equalsIgnoreCase(DatabaseTypeEnum.OSCAR.name())){
			taskVoList = taskDao.findTaskByInstMysql(inst);
		}
		if(taskVoList != null && taskVoList.size() > 0){
			for(TaskVo taskVo : taskVoList){
				try {
					log.debug("TaskVo："+new ObjectMapper().writeValueAsString(taskVo));
				} catch (JsonProcessingException e) {
					e.printStackTrace();
				}
				sendMobileMessage(taskVo);
			}
		}
	}

	//发送移动端消息
	private void sendMobileMessage(TaskVo taskVo){

		// The task's user id picks the recipient; if JSON serialization fails, the tip is still
		// sent without content set.
		int userId = taskVo.getUserId();
		MessageTip msg = new MessageTip();
		msg.setType(MessageTypeEnum.FLOW_NEW_TASK_BOX.name());
		try {
			msg.setContent(new ObjectMapper().writeValueAsString(taskVo));
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		WSUtil.sendTipToOne(userId, msg);
	}

	//定时推送消息的线程
	private class Thread1 extends Thread{
		@Override
		public void run(){
			// Sleep comes before each pass, so the first pass runs about three seconds after
			// startup.
			while (true){
				try{
					//睡眠3秒
					sleep(1000 * 3);
					sendMessage();

					//推送消息中添加待办总数量
					if(flowNewTaskTip == 1 && WSUtil.registerMap.containsKey(MessageTypeEnum.FLOW_NEW_TASK_TIP.name())){
						sendWaitTaskTip();
					}

					//消息推送
					sendMessageMax();
				}catch (Exception e){
					e.printStackTrace();
				}

			}
		}
	}

	//消息推送
	private void sendMessageMax() {
		// The cursor lives in a system property shared across passes; unset or blank starts it at
		// "0".
		String max = System.getProperty("max");
		LogsOut.debug("max1：{}", max);
		if(StringUtils.isBlank(max)){
			max = "0";
		}

		String result = MsgUtil.getUserMessagePush(max);
		if(StringUtils.isBlank(result)){
			return;
		}
		ObjectNode objectNode = null;
		try {
			objectNode = new ObjectMapper().readValue(result, ObjectNode.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
		max = objectNode.get("max").asText();
		LogsOut.debug("max2：{}", max);
		// Storing the returned max means the next poll asks only from this point on.
		System.setProperty("max", max);
		JsonNode jsonNode = objectNode.get("data");
		Map<String, String> useMap = new HashMap<>();
		// Session keys start with the user id before "#"; collecting ids into a map folds several
		// sessions of one user into one entry.
		for (Map.Entry<String, Session> entry : WSUtil.serverMap.entrySet())
		{
			String key = entry.getKey();
			String id = key.split("#")[0];
			useMap.put(id,id);
		}
		if(useMap.size() == 0){
			return;
		}
		// Walks the returned data from last to first and only triggers offline-message delivery
		// for users with an open session.
		for(int  j = jsonNode.size() -1; j >= 0; j--){
			int useId = jsonNode.get(j).get("user").asInt();
			if(useMap.containsKey(""+useId)){
				WSUtil.getOfflineMessage(useId,3,"");
			}
		}
	}

	//检测待办推送
	private void sendWaitTaskTip() {
		for (Map.Entry<String, Session> entry : WSUtil.serverMap.entrySet())
		{
			String key = entry.getKey();
			// One call per session key, so a user with several open sessions is sent the tip once
			// per session.
			String userId = key.split("#")[0];
			LogsOut.info("sendWaitTaskTip   userId：{}", userId);

			WSUtil.sendWaitTaskTip(Integer.valueOf(userId));
		}
	}

}
