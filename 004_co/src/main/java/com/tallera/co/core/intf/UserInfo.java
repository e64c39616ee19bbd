package com.tallera.co.core.intf;

import java.util.HashMap;
import java.util.Map;

public class UserInfo {
    public int m_nCode = 0;
    public String m_sName = null;
    public String m_sAddr;
    public String m_sText = null;
    public String m_sTicket;
    public String m_sSessionId;
    private Map<String, Object> m_mAttr = null;

    /**
     * 根据key 获取参数
     *
     * @param key 获取参数 key 值
     */
    public Object getValue(String key) {
        // Returns null both for a missing key and for a key stored with a null value.
        if (m_mAttr == null) {
            return null;
        }
        return m_mAttr.get(key);
    }

    /**
     * 设置用户数据
     *
     * @param key 键
     * @param val 值
     */
    public void setValue(String key, Object val) {
        if (m_mAttr == null) {
            m_mAttr = new HashMap<String, Object>();
        }
        m_mAttr.put(key, val);
    }

    public UserInfo(int nUserCode, String sUserName) {
        this.m_nCode = nUserCode;
        this.m_sName = sUserName;
        // This constructor and UserInfo(int) set a default address; the other two leave m_sAddr and
        // m_sTicket null, which SwapBase.setSwapData treats as blank.
        this.m_sAddr = "127.0.0.1";
    }

    public UserInfo(int nUserCode) {
        this.m_nCode = nUserCode;
        this.m_sAddr = "127.0.0.1";
    }

    public UserInfo() {
        super();
    }

    public UserInfo(String msText, int usCode) {
        super();
        this.m_nCode = usCode;
        this.m_sText = msText;
    }
}
