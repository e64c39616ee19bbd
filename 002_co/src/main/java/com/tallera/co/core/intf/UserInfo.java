/*
 * Describes a caller by code, name, address and session. It also creates, on first use, a single
 * SocketSupport shared by every UserInfo, guarded by the class lock.
 */
package com.tallera.co.core.intf;

import com.tallera.co.core.net.SocketSupport;

public class UserInfo {
    public int m_nCode = 0;
    public String m_sName = null;
    public String m_sAddr;
    public String m_sSessionId;
    private static SocketSupport socketSupport = null;

    public SocketSupport getSocketSupport() {
        synchronized (UserInfo.class) {
            if (socketSupport == null) {
                socketSupport = new SocketSupport();
            }
            return socketSupport;
        }
    }
}
