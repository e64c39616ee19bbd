/*
 * A pool of sockets for one business number, capped at 4000 and guarded by its own lock. getSocket
 * claims a free socket, optionally for a given address id, or appends a fresh unconnected one
 * while below the cap; otherwise it polls for about a second. check() closes and removes sockets
 * that are not in use and are offline, idle too long, or in any other state. clear() empties the
 * list.
 */
package com.tallera.co.core.net;

import com.tallera.co.core.net.addr.Addr;
import com.tallera.co.core.net.socket.Socket;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SocketList {
    private ArrayList<Socket> m_SocketList = new ArrayList<Socket>();
    private Lock lock = new ReentrantLock();
    private int nMaxCount = 4000;

    public int getSize() {
        return m_SocketList.size();
    }

    /**
     * 返回socket
     *
     * @param nSocketId
     * @return
     */
    public Socket getSocket(int nSocketId) {
        Socket socket = null;
        try {
            // Waits up to 10 seconds for the lock; on timeout it returns null.
            if (lock.tryLock(10000l, TimeUnit.MILLISECONDS)) {
                try {
                    int nSize = m_SocketList.size();
                    for (int i = 0; i < nSize; i++) {
                        Socket so = m_SocketList.get(i);
                        if(so.getStat() == Socket.SocketState.free
                            && (nSocketId==0 || so.getAddr().getId()==nSocketId) && so.setSelected()) {
                            socket = so;
                            break;
                        }
                    }
                    if (socket == null) {
                        if (m_SocketList.size() < this.nMaxCount) {
                            // The new socket is returned unconnected and unclaimed; SocketCenter
                            // connects it after its own lock is released. Returning here still
                            // runs the finally block that unlocks.
                            socket = new Socket();
                            m_SocketList.add(socket);
                            return socket;
                        }
                        // Polls 100 times at 10 ms, about one second, while still holding the
                        // lock, so check() and other callers of this pool wait meanwhile.
                        for(int times = 0; times<100; times++) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                break;
                            }
                            for (int i = 0; i < nSize; i++) {
                                Socket so = m_SocketList.get(i);
                                if (so.getStat() == Socket.SocketState.free
                                        && (nSocketId == 0 || so.getAddr().getId() == nSocketId) && so.setSelected()) {
                                    socket = so;
                                    break;
                                }
                            }
                            if(socket != null){
                                break;
                            }
                        }
                        if(socket == null){
                            System.out.println("等待1秒未获取到连接");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // 释放锁
                    lock.unlock();
                }
            }
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        return socket;
    }

    public void check() {
        // Skips the pass if the pool is busy. It walks backwards so that remove(i) does not shift
        // entries not yet visited.
        if (lock.tryLock()) {
            try {
                long nDif = 0;
                Socket so = null;
                long nNow = System.currentTimeMillis();
                int nSize = m_SocketList.size();
                for (int i = nSize - 1; i >= 0; i--) {
                    so = m_SocketList.get(i);
                    Socket.SocketState nStat = so.getStat();
                    if (nStat == Socket.SocketState.inuse) {
                        // 使用中，要么是忙，要么是断开
                    } else if (nStat == Socket.SocketState.free) {
                        if (so.getAddr().getStat() == Addr.AddrStat.offline) {
                            so.close();
                            so = null;
                            m_SocketList.remove(i);
                        } else {
                            nDif = nNow - so.getDate();
                            // Example: an address time of 30000 and a socket last dated 70000 ms
                            // ago gives 70000 > 60000, so the socket is closed.
                            if (nDif > so.getAddr().getTime() * 2) {
                                so.close();
                                so = null;
                                m_SocketList.remove(i);
                            }
                        }
                    } else { // selected、invalid、unconnected
                        so.close();
                        so = null;
                        m_SocketList.remove(i);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // 释放锁
                lock.unlock();
            }
        }
    }

    /**
     * Closes the sockets that are not in use. The final list clear also drops in-use sockets from
     * the list without closing them, leaving them to their current holders.
     */
    public void clear() {
        lock.lock();
        try {
            Socket so = null;
            int nSize = m_SocketList.size();
            for (int i = nSize - 1; i >= 0; i--) {
                so = m_SocketList.get(i);
                Socket.SocketState nStat = so.getStat();
                if (nStat == Socket.SocketState.inuse) {
                    // 使用中，要么是忙，要么是断开
                } else {
                    so.close();
                    so = null;
                    m_SocketList.remove(i);
                }
            }
            m_SocketList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 释放锁
            lock.unlock();
        }
    }
}
