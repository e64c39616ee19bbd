/*
 * Wraps one SwapData per instance and fills in who is calling. setSession builds a fresh UserInfo
 * from an address and user code and records the business and terminal ids. setSwapData copies the
 * ticket, address and user code from a UserInfo onto a different SwapData. isLogin reports whether
 * a UserInfo is attached.
 */
package com.tallera.co.core.intf;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SwapBase {

    private static final Logger log = LoggerFactory.getLogger(SwapBase.class);

    private SwapData swap = new SwapData();

    protected String sessionId = "";

    public void setSession(String sIP, int busi, int nUser, int term) {
        if (swap == null) {
            swap = new SwapData();
        }
        // A null address falls back to loopback for both clientIp and the new user's address.
        swap.clientIp = (sIP != null ? sIP : "127.0.0.1");
        UserInfo user = new UserInfo();
        log.debug("===========1\t\tnew UserInfo()============");
        user.m_sAddr = (sIP != null ? sIP : "127.0.0.1");
        user.m_nCode = nUser;
        swap.userInfo = user;
        swap.reqState_0_busi = busi;
        swap.reqState_7_Term = term;
        // sessionId takes the raw address argument, null included, without the fallback.
        this.sessionId = sIP;
    }

    /**
     * 获取SwapData
     *
     * @return
     */
    public SwapData getSwapData() {
        return this.swap;
    }

    /**
     * 设置SwapData
     *
     * @param swapData
     * @param userInfo
     */
    public void setSwapData(SwapData swapData, UserInfo userInfo) {
        if (userInfo != null) {
            // With both values set, clientIp becomes "ticket:addr", so "T" and "A" give "T:A". If
            // neither is set, clientIp is left unchanged.
            if (StringUtils.isNotBlank(userInfo.m_sTicket) && StringUtils.isNotBlank(userInfo.m_sAddr)) {
                swapData.clientIp = (userInfo.m_sTicket + ":" + userInfo.m_sAddr);
            } else if (StringUtils.isNotBlank(userInfo.m_sAddr)) {
                swapData.clientIp = (userInfo.m_sAddr);
            } else if (StringUtils.isNotBlank(userInfo.m_sTicket)) {
                swapData.clientIp = (userInfo.m_sTicket);
            }
            // An int concatenated with "" is never blank (0 becomes "0"), so the user code is
            // always copied, 0 included.
            if (StringUtils.isNotBlank(userInfo.m_nCode + "")) {
                swapData.reqState_2_User = (userInfo.m_nCode);
            }
        }
    }

    /**
     * setSession always attaches a UserInfo, so this turns true after it, unless userInfo is later
     * cleared through getSwapData().
     */
    public boolean isLogin() {
        if (swap == null) {
            return false;
        }

        if (swap.userInfo == null) {
            return false;
        }
        return true;
    }
}
