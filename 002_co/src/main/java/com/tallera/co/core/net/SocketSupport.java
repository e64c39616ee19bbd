/*
 * The entry point for sending a SwapData. The constructor takes the BusiServ from Config, or a
 * fresh one, and starts the SocketCenter monitor thread. getDataResult gets a socket, sends on it,
 * turns any failed state into an error on the SwapData, and logs the code, elapsed milliseconds
 * and request.
 */
package com.tallera.co.core.net;

import com.tallera.co.core.Config;
import com.tallera.co.core.intf.SwapData;
import com.tallera.co.core.log.LogsOut;
import com.tallera.co.core.net.addr.BusiServ;
import com.tallera.co.core.net.socket.Socket;

public class SocketSupport {
    private SocketCenter m_SocketCenter = new SocketCenter();

    public SocketSupport() {
        if(Config.busiServ==null){
            // Writes the static address centre through the instance; a new BusiServ is used when
            // the Config bean has not been built.
            this.m_SocketCenter.addrCenter = new BusiServ();
        }else{
            this.m_SocketCenter.addrCenter = Config.busiServ;
        }

        this.start();
    }

    private void start() {
        if (!m_SocketCenter.isAlive()) {
            m_SocketCenter.start();
        }
    }

    public long getDataResult(int nBusi, SwapData svrResult) {
        long time1 = System.currentTimeMillis();
        Socket.SocketState stat = Socket.SocketState.invalid;
        Socket socket = m_SocketCenter.getSocket(nBusi, svrResult.socketId);
        if (socket != null) {
            stat = socket.getStat();
            // Sends only on a claimed socket. Any other state, such as unconnected after a failed
            // connect, falls through to the error mapping.
            if (stat == Socket.SocketState.selected) {
                stat = socket.sendData(svrResult);
            }
        }

        if (stat == Socket.SocketState.free) {
//			如果成功ok，不设置错误
        } else {
            // Error codes are the state ordinals; a null socket leaves the state as invalid.
            if (stat == Socket.SocketState.invalid) {
                svrResult.error(stat.ordinal(), "无效服务。");
            } else if (stat == Socket.SocketState.unconnected) {
                svrResult.error(stat.ordinal(), "连接服务失败，请检查网络和服务是否正常。");
            } else {
                // The socket is non-null here. The code comes from its current state and the
                // message from the socket, then the address is pinged so its status is refreshed
                // for the monitor's checks.
                svrResult.error(socket.getStat().ordinal(), socket.getLastMsg());
                SocketCenter.ping(socket.getAddr());
            }
        }
        long time2 = System.currentTimeMillis();
        LogsOut.info("er:{},time:{},req:{}", svrResult.getRespCode(), (time2-time1), svrResult.request);
        return svrResult.getRespCode();
    }

    public int getSocketCount() {
        return m_SocketCenter.getCount();
    }

    public int getSocketClose() {
        return m_SocketCenter.getClose();
    }

    @Override
    protected void finalize() {
        m_SocketCenter = null;
    }
}
