/*
 * Carries one request to the back end through SocketSupport and holds its reply. Callers set
 * funcName, the identity fields and any arguments appended through getFuncParm(). send() then
 * builds a text request of the form "[client].[state].name+params", clears the previous reply and
 * stores the code that SocketSupport.getDataResult returns. Reply data is held as raw bytes, a
 * Jackson ObjectNode or both, and getRespByte, getResponse and getRespString convert between them
 * on demand. One instance is reused across calls.
 */
package com.tallera.co.core.intf;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tallera.co.core.net.SocketSupport;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SwapData implements RespData {
    private static final Logger log = LoggerFactory.getLogger(SwapData.class);
    public UserInfo userInfo = null;
    //请求数据请求状态切割
    //当【reqState】存在时直接使用【reqState】
    public String reqState = null;
    //对应web ip
    public String clientIp = null;
    public int reqState_0_busi = 0;		//当前用户所属业务
    public int reqState_1_Role = 0;		//当前用户登陆系统角色
    public int reqState_2_User = 0;		//当前用户
    public int reqState_3_Stat = 0;		//当前用户子系统
    public int reqState_4_Tach = 0;		//当前用户登陆部门
    public int reqState_5_Flow = 0;		//当前任务流程ID
    public int reqState_6_Form = 0;		//当前任务表单ID
    public int reqState_7_Term = 0;		//终端标识
    private String funcName = null;
    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }
    private StringBuilder funcParm = null;
    /**
     * The builder is created on first use and emptied after each send(), so arguments never carry
     * over to the next request.
     */
    public StringBuilder getFuncParm() {
        if (funcParm == null) {
            funcParm = new StringBuilder();
        }
        return funcParm;
    }
    public String request = null;
    public int socketId = 0;
    /**
     * 发送请求
     */
    public void send() {
        // Without a function name, no request is built; the reply becomes code 1 with a message.
        if (funcName == null) {
            this.error(1, "指令不能为空");
            return;
        }
        StringBuilder parm = new StringBuilder();
        // With a UserInfo, clientIp is used as it stands, and the user code from UserInfo
        // overwrites reqState_2_User before the state block is built.
        if (userInfo == null) {
            if (this.clientIp != null) {
                parm.append("[").append(this.clientIp).append("].");
            } else {
                parm.append("[127.0.0.1].");
            }
        } else {
            parm.append("[").append(this.clientIp).append("].");
            this.reqState_2_User = userInfo.m_nCode;
        }
        //优先使用reqState信息
        if (reqState != null && !reqState.equals("")) {
            parm.append("[").append(reqState).append("].");
        } else {
            parm.append("[")
                    .append(this.reqState_0_busi)
                    .append(".")
                    .append(this.reqState_1_Role)
                    .append(".")
                    .append(this.reqState_2_User)
                    .append(".")
                    .append(this.reqState_3_Stat)
                    .append(".")
                    .append(this.reqState_4_Tach)
                    .append(".")
                    .append(this.reqState_5_Flow)
                    .append(".")
                    .append(this.reqState_6_Form)
                    .append(".")
                    .append(this.reqState_7_Term)
                    .append("].");
        }
        // Parameters follow the name with no separator, so funcParm must carry its own delimiters.
        parm.append(funcName);
        if (funcParm != null) {
            parm.append(this.funcParm);
        }
        request = parm.toString();
        // 新请求前清除上一次的响应码和响应数据
        this.respCode = 0;
        this.respByte = null;
        this.jsonNode = null;

        // getDataResult is handed this object, so reply data it stores here is kept. Its return
        // value then replaces respCode, including any code set through error() during the call.
        respCode = SocketSupport.getDataResult(clientIp, reqState_2_User, reqState_0_busi, this);
        if (this.funcParm != null) {
            this.funcParm.delete(0, this.funcParm.length());
        }
    }

    /**
     * 暂不执行任何操作
     */
    public void send(String mark) {
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * A code of 0 means success; Result treats any positive code as a failure.
     */
    private long respCode = 0;
    private byte[] respByte = null;
    private ObjectMapper jsonMapper = null;
    private ObjectNode jsonNode = null;

    public SwapData() {
    }

    @Override
    public void error(int nCode, String sError) {
        // Reuses an existing node, so fields other than er and msg survive; the raw bytes of an
        // earlier reply are dropped so the error is what getRespString() answers.
        this.respCode = nCode;
        this.respByte = null;
        // The mapper and node are created lazily here and shared with getResponse and
        // getObjectNode.
        if (this.jsonNode == null) {
            jsonMapper = new ObjectMapper();
            this.jsonNode = jsonMapper.createObjectNode();
        }
        this.jsonNode.put("er", nCode);
        this.jsonNode.put("msg", sError);
    }

    @Override
    public long getRespCode() {
        return this.respCode;
    }

    public void setRespCode(long respCode) {
        this.respCode = respCode;
    }

    @Override
    public byte[] getRespByte() {
        // Serialised once and cached until the next send() or error().
        if (this.respByte == null && this.jsonNode != null) {
            String sVal = this.jsonNode.toString();
            try {
                this.respByte = sVal.getBytes("UTF8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return this.respByte;
    }

    @Override
    public void setRespByte(byte [] respByte)
    {
        this.respByte=respByte;
    }

    /**
     * Parses respByte on every call and caches the result in jsonNode. With no bytes it returns
     * null. A parse failure also returns null, sets respCode to 1 and leaves jsonNode as it was.
     */
    @Override
    public ObjectNode getResponse() {
        ObjectNode node = null;
        if(this.respByte != null) {
            if(this.jsonMapper == null) {
                jsonMapper = new ObjectMapper();
            }
            try {
                node = jsonMapper.readValue(this.respByte, ObjectNode.class);
                this.jsonNode = node;
            } catch(IOException e) {
                e.printStackTrace();
                this.respCode = 1;
                e.getMessage();
            }
        }
        return node;
    }
    /**
     * Gives callers a node to build a reply in, creating an empty one if none exists. While
     * respByte is set, getRespByte and getRespString return those bytes instead of this node.
     */
    public ObjectNode getObjectNode() {
        if(this.jsonMapper == null) {
            jsonMapper = new ObjectMapper();
        }
        if(this.jsonNode == null) {
            this.jsonNode = jsonMapper.createObjectNode();
        }
        return this.jsonNode;
    }


    /**
     * <h3>Description: </h3>原始数据转化为String
     *
     * @return
     */
    @Override
    public String getRespString() {
        String str = null;
        if (this.respByte != null) {
            try {
                str = new String(this.respByte, "UTF8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (this.jsonNode != null) {
            str = this.jsonNode.toString();
        }
        return str;
    }
}
