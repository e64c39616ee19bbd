/*
 * Carries one request and its reply. The caller fills in userInfo or clientIp, the state numbers
 * or a whole reqState string, the function name and its parameters. send() then assembles these
 * into the request text and passes the object to the shared SocketSupport, which stores the reply
 * code and bytes on it. The reply is read back by parsing the bytes, or as text; error() builds a
 * JSON node that getRespByte and getRespString fall back to when no bytes arrived.
 */
package com.tallera.co.core.intf;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class SwapData implements RespData {
    public UserInfo userInfo = null;
    public String reqState = null;
    public String clientIp = null;
    /**
     * These seven numbers fill the state bracket. reqState_0_busi also selects the business pool
     * in send(), and reqState_2_User is overwritten by userInfo.m_nCode whenever userInfo is set.
     */
    public int reqState_0_busi = 0;
    public int reqState_1_Role = 0;
    public int reqState_2_User = 0;
    public int reqState_3_Stat = 0;
    public int reqState_4_Tach = 0;
    public int reqState_5_Flow = 0;
    public int reqState_6_Form = 0;

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    private String funcName = null;

    /**
     * Created on first use so callers can append to it directly. Its text is appended straight
     * after funcName with no separator.
     */
    public StringBuilder getFuncParm() {
        if (funcParm == null) {
            funcParm = new StringBuilder();
        }
        return funcParm;
    }

    private StringBuilder funcParm = null;
    public String request = null; // 拼装后的请求信息
    public int socketId = 0;

    public void send() {
        if (this.funcName == null) {
            this.error(1, "指令不能为空");
            return;
        }
        StringBuilder parm = new StringBuilder();
        if (this.userInfo == null) {
            if (this.clientIp != null) {
                parm.append("[").append(this.clientIp).append("].");
            } else {
                parm.append("[").append("127.0.0.1").append("].");
            }
        } else {
            parm.append("[").append(this.userInfo.m_sAddr).append("].");
            // This runs before the state bracket is built, so the user code lands in the third
            // slot.
            this.reqState_2_User = this.userInfo.m_nCode;
        }
        if (this.reqState == null) {
            parm.append("[").append(this.reqState_0_busi).append(".");
            parm.append(this.reqState_1_Role).append(".");
            parm.append(this.reqState_2_User).append(".");
            parm.append(this.reqState_3_Stat).append(".");
            parm.append(this.reqState_4_Tach).append(".");
            parm.append(this.reqState_5_Flow).append(".");
            parm.append(this.reqState_6_Form).append("].");
        } else {
            // A preset reqState string replaces all seven numbers.
            parm.append("[").append(this.reqState).append("].");
        }
        parm.append(this.funcName);
        if (this.funcParm != null) {
            parm.append(this.funcParm);
        }
        this.request = parm.toString();
        // A UserInfo is created only to reach the shared SocketSupport. As a result, a later
        // send() on the same object takes the userInfo branch and uses that object's fields.
        if (this.userInfo == null) {
            this.userInfo = new UserInfo();
        }
        // The first state number chooses the pool; the returned code is stored as respCode.
        respCode = this.userInfo.getSocketSupport().getDataResult(this.reqState_0_busi, this);
        // Parameters are cleared after the call so the object can be reused, while request keeps
        // the text that was sent.
        if (this.funcParm != null) {
            funcParm.delete(0, funcParm.length());
        }
    }

    public void send(String mark) {

    }

    public UserInfo getUserInfo() {
        return this.userInfo;
    }

    private long respCode = 0;

    public void setRespCode(long respCode) {
        this.respCode = respCode;
    }

    private byte[] respByte = null;
    private ObjectMapper jsonMapper = null;
    private ObjectNode jsonNode = null;

    /**
     * Records the code and writes "er" and "msg" into a node created on first use; repeated calls
     * overwrite both keys. respByte is left as it is, so bytes that are already present still take
     * precedence in getRespByte.
     */
    @Override
    public void error(int code, String message) {
        this.respCode = code;
        if (this.jsonNode == null) {
            this.jsonMapper = new ObjectMapper();
            this.jsonNode = this.jsonMapper.createObjectNode();
        }
        this.jsonNode.put("er", code);
        this.jsonNode.put("msg", message);
    }

    @Override
    public long getRespCode() {
        return this.respCode;
    }

    /**
     * Serialises the error node only when no bytes exist, then caches the result. An error() call
     * made after that caching is not reflected in the bytes.
     */
    @Override
    public byte[] getRespByte() {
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
    public void setRespByte(byte[] respByte) {
        this.respByte = respByte;
    }

    /**
     * Parses the stored bytes into a new node on each call and makes that node the current one. It
     * returns null when there are no bytes, or when parsing fails, in which case it also sets
     * respCode to 1.
     */
    @Override
    public ObjectNode getResponse() {
        ObjectNode node = null;
        if (this.respByte != null) {
            if (this.jsonMapper == null) {
                this.jsonMapper = new ObjectMapper();
            }
            try {
                node = this.jsonMapper.readValue(this.respByte, ObjectNode.class);
                jsonNode = node;
            } catch (IOException e) {
                e.printStackTrace();
                this.respCode = 1;
                e.getMessage();
            }
        }
        return node;
    }

    /**
     * Returns the same node that error() writes into, so fields added by the caller and error
     * fields share one object.
     */
    public ObjectNode getObjectNode() {
        if (this.jsonMapper == null) {
            this.jsonMapper = new ObjectMapper();
        }
        if (this.jsonNode == null) {
            this.jsonNode = this.jsonMapper.createObjectNode();
        }
        return this.jsonNode;
    }

    /**
     * Prefers the raw bytes decoded as UTF-8, otherwise the node's JSON text, otherwise null.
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
        } else if (jsonNode != null) {
            str = this.jsonNode.toString();
        }
        return str;
    }
}
