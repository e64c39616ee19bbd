/*
 * Keeps one SocketList pool per business number in a map guarded by a lock, and runs as a thread
 * that checks the pools every 3 seconds. getSocket hands out a socket from the matching pool and
 * connects new sockets to the address found through the shared BusiServ. The loop in run() trims
 * each pool, drops empty ones and pings timed-out addresses of the pools that remain. ping()
 * connects a throwaway socket and marks the address normal or timeout.
 */
package com.tallera.co.core.net;

import com.tallera.co.core.intf.SwapData;
import com.tallera.co.core.net.addr.Addr;
import com.tallera.co.core.net.addr.BusiServ;
import com.tallera.co.core.net.addr.Serv;
import com.tallera.co.core.net.socket.Socket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Desc:Socket连接中心，包含心跳检测
 */
public class SocketCenter extends Thread {
    /**
     * Counts pools ever created. getClose subtracts the live pools from it; for example, 5 created
     * and 3 live gives 2.
     */
    private int nIdent = 0;
    /**
     * Accessed under the lock in getSocket, chkState and clear.
     */
    private Map<Integer, SocketList> m_SocketList = new HashMap<>();
    private Lock lock = new ReentrantLock();
    // 存储网络地址
    public static BusiServ addrCenter = null;

    public int getCount() {
        return m_SocketList.size();
    }

    public int getClose() {
        return nIdent - getCount();
    }

    /**
     * Waits up to 7 s for the map lock, creating the pool for nBusi on first use. On a timeout or
     * interrupt it returns null. The socket is taken from the pool under the lock, which is released
     * before connecting, so a slow connect does not block other business numbers.
     */
    public Socket getSocket(int nBusi, int nSocketId) {
        SocketList socketList = null;
        Socket socket = null;
        try {
            if (lock.tryLock(7000l, TimeUnit.MILLISECONDS)) {
                try {
                    socketList = m_SocketList.get(nBusi);
                    if (socketList == null) {
                        socketList = new SocketList();
                        m_SocketList.put(nBusi, socketList);
                        nIdent++;
                    }
                    socket = socketList.getSocket(nSocketId);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    lock.unlock();
                }
            } else {
                System.out.println("未成功，锁占用");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (socketList != null) {
            // Only a fresh, unconnected socket gets an address here; reused sockets were already
            // claimed inside the pool. If the connect does not reach free, the socket is returned
            // in its failed state, and the caller maps that state to an error.
            if (socket != null && socket.getStat() == Socket.SocketState.unconnected) {
                Addr addr = this.getAddr(nBusi, nSocketId);
                Socket.SocketState nStat = socket.setAddr(addr, 0);
                if (nStat == Socket.SocketState.free) {
                    // Claims the newly connected socket, because SocketSupport sends only on a
                    // socket in the selected state.
                    socket.setSelected();
                }
            }
        }
        return socket;
    }

    /**
     * Returns 0 when the fixed ping request succeeds and 1 otherwise. It uses a socket outside any
     * pool with a 3000 connect timeout, always closes that socket, and records the outcome on the
     * address.
     */
    public static int ping(Addr addr) {
        int nRetn = 1;
        Socket socket = new Socket();
        Socket.SocketState nStat = socket.setAddr(addr, 3000);
        if (nStat == Socket.SocketState.free) {
            SwapData svrResult = new SwapData();
            svrResult.request = "[127.0.0.1].[0.0.0.0.0.0].ping()";
            socket.setSelected();
            Socket.SocketState nRetn2 = socket.sendData(svrResult);
            if (nRetn2 == Socket.SocketState.free) {
                nRetn = 0;
                addr.setStat(Addr.AddrStat.normal);
            } else {
                addr.setStat(Addr.AddrStat.timeout);
                System.out.println("超时");
            }
        } else {
            addr.setStat(Addr.AddrStat.timeout);
        }
        socket.close();
        socket = null;
        return nRetn;
    }

    /**
     * Finds the server list for the business number, then the address for the socket id; the
     * result is null when that business has no list.
     */
    private static Addr getAddr(int nBusi, int nSocketId) {
        Addr addr = null;
        Serv addrList = addrCenter.getAddrList(nBusi);
        if (addrList != null) {
            addr = addrList.getAddr(nSocketId);
        }
        return addr;
    }

    /**
     * 检测连接列表中。问题的地址
     *
     * @param nBusi
     */
    private static void chkAddr(int nBusi) {
        if (!addrCenter.getChkStat()) {
            return;
        }
        Serv addrList = addrCenter.getAddrList(nBusi);
        if (addrList != null) {
            Addr addr = null;
            for (int i = 0; i < addrList.getCount(); i++) {
                addr = addrList.getAddrByIndex(i);
                if (addr.getStat() == Addr.AddrStat.timeout) {
                    SocketCenter.ping(addr);
                }
            }
        }
        addrCenter.setChkTime();
    }

    /**
     * 维护socket连接池
     */
    private void chkState() {
        ArrayList<Integer> listBusi = new ArrayList<Integer>();
        // Does not wait for the lock, so a pass is skipped while getSocket holds it. Pings run
        // after the lock is released so they do not block getSocket.
        if (lock.tryLock()) {
            try {
                Iterator<Map.Entry<Integer, SocketList>> entries = m_SocketList.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<Integer, SocketList> entry = entries.next();
                    SocketList socketList = entry.getValue();
                    socketList.check();
                    // An empty pool is dropped; the next getSocket for that business recreates it
                    // and increments nIdent.
                    if (socketList.getSize() == 0) {
                        entries.remove();
                    }else{
                        listBusi.add(entry.getKey());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
        }

        // 检测连接池中的地址是否有问题
        for (int i = 0; i < listBusi.size(); i++) {
            SocketCenter.chkAddr(listBusi.get(i));
        }
    }

    /**
     * Waits for the lock, empties every pool and removes each one from the map.
     */
    private void clear(){
        lock.lock();
        try {
            Iterator<Map.Entry<Integer, SocketList>> entries = m_SocketList.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<Integer, SocketList> entry = entries.next();
                SocketList socketList = entry.getValue();
                socketList.clear();
                entries.remove();
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            lock.unlock();
        }
    }

    /**
     * The loop never ends; an interrupt only cuts that sleep short. SocketSupport starts this
     * thread.
     */
    @Override
    public void run() {
        while (true) {
            try {
                sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.chkState();
        }
    }
}
