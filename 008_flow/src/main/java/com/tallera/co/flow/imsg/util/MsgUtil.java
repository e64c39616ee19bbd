package com.tallera.co.flow.imsg.util;

import com.tallera.co.core.intf.SwapData;

import org.apache.commons.lang3.StringUtils;

/**
 * @ClassName MsgUtil
 */
public class MsgUtil {

    /**
     * 获取所有未发送的消息
     * @param max   最大数量
     * @return  全部待推送的消息
     */
    public static  String getUserMessagePush(String max) {
        SwapData wd = new SwapData();
        wd.reqState = null;
        wd.clientIp = "127.0.0.1";
        wd.setFuncName("Get_User_Message_Push");
        wd.getFuncParm().append("(" + max + ")");
        wd.send();
        if (wd.getRespCode() > 0) {
            return null;
        } else {
            return wd.getRespString();
        }
    }

    /**
     * 获取待用户接收的消息
      * @param userId       用户ID
     * @param status    消息状态
     * @param clientIp  客户端IP
     * @param reqState_2_User    userid 用于数据分区读取
     * @return  用户消息
     */
    public static  String getUserMessage(int userId, int status, String clientIp, int reqState_2_User) {
        SwapData wd = new SwapData();
        wd.reqState = null;
        wd.clientIp = clientIp;
        wd.reqState_2_User = reqState_2_User;
        wd.setFuncName("Get_User_Message");
        wd.getFuncParm().append("(" + userId + "," + status + ")");
        wd.send();
        if (wd.getRespCode() > 0) {
            return null;
        } else {
            return wd.getRespString();
        }
    }
    /**
     * 添加消息
     * @param sendId    发送人ID
     * @param receiceId 接收人ID
     * @param type      消息类型
     * @param msg       消息内容
     * @param clientIp  客户端ip
     * @return  结果
     */
    public static  String addUserMessage(int sendId, int receiceId, int type, String msg, String clientIp) {
        SwapData wd = new SwapData();
        wd.reqState = null;
        wd.clientIp = clientIp;
        wd.reqState_2_User = sendId;
        wd.setFuncName("AddUserMsg");
        wd.getFuncParm().append("(" + type + "," + receiceId + "," + msg + ")");
        wd.send();

        return wd.getRespString();
    }

    /**
     * 设置消息状态为已接收
     * 获取到用户未接收的消息后，需要设置为已接收状态，防止下次获取到此消息。
     * @param userId    待设置的userid
     * @param msgids    消息Id串，以，分隔
     * @param status    更新的状态
     * @param clientIp  客户端IP
     */
    public static  void setUserMessage(int userId, String msgids, int status, String clientIp) {
        if (StringUtils.isNotBlank(msgids) && userId >= 0 && status > 0) {
            String[] msgArr = msgids.split(",");
            for (int i = 0; i < msgArr.length; i++) {
                SwapData wd = new SwapData();
                wd.clientIp = clientIp;
                wd.reqState = null;
                wd.reqState_2_User = userId;
                wd.setFuncName("Set_User_MsgStat");
                wd.getFuncParm().append("(" + userId + "," + Integer.parseInt(msgArr[i]) + "," + status + ")");
                wd.send();
            }
        }
    }

    /**
     * 删除消息
     * 根据ID删除消息
     * @param msgid     待删除的消息
     * @param clientIp  客户端IP
     * @param userId userid 用于数据分区读取
     */
    public static  void delUserMessage(int msgid, String clientIp, int userId) {
        SwapData wd = new SwapData();
        wd.clientIp = clientIp;
        wd.reqState = null;
        wd.reqState_2_User = userId;
        wd.setFuncName("Del_User_Message");
        wd.getFuncParm().append("(" + msgid + ")");
        wd.send();
    }
}
