/*
 * Keeps a queue of idle sockets for one address and hands each one to a single caller. getSocket
 * removes the socket it returns from the queue, so callers give it back with offerSocket, and
 * clear closes and drops everything queued. A single lock guards the queue; getSocket waits up to
 * two seconds for it and returns null on timeout.
 */
package com.tallera.co.core.net;

import com.tallera.co.core.log.LogsOut;
import com.tallera.co.core.net.addr.Addr;
import com.tallera.co.core.net.socket.Socket;
import com.tallera.co.core.net.socket.Socket.SocketState;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SocketList {
	private static final Logger log = LoggerFactory.getLogger(SocketList.class);

    private Queue<Socket> m_SocketQueue = new LinkedList<Socket>();
	private Lock lock = new ReentrantLock();
	/**
	 * Caps the queue size below which getSocket may open a new connection.
	 */
	private int nMaxCount = 4000;
	
	public int getSize() {
		return m_SocketQueue.size();
	}
	
	public Socket getSocket(Addr addr) {
		LogsOut.debug("m_SocketQueue.size()："+getSize());

		Socket socket = null;
		try {
			if (lock.tryLock(2000, TimeUnit.MILLISECONDS)) {
				try {
					if (m_SocketQueue.peek() != null && m_SocketQueue.size() >0 ) {
						LogsOut.debug("m_SocketQueue.peek()："+m_SocketQueue.peek()+"	m_SocketQueue.size()："+m_SocketQueue.size());
						Iterator<Socket> it = m_SocketQueue.iterator();
						while(it.hasNext()){
							Socket so = it.next();
							// Sockets that are not free are removed as they are met, while a free
							// one whose setSelected fails stays queued.
							if(so.getStat() == SocketState.free){
								if(so.setSelected()) {
									 socket = so;
									 it.remove();
								   break;
							    }
							}else{
								LogsOut.info("so.getStat() != SocketState.free"+"	IP："+so.getAddr().getAddr()+"	port;"+so.getAddr().getPort()+"		stat："+so.getStat());
								it.remove();
							}
						}
						
					}

					// A new connection uses the address's own timeout and is returned as null when
					// it does not end up free.
					if (socket == null && m_SocketQueue.size() < nMaxCount) {
						socket = new Socket();
							SocketState nStat = socket.setAddr(addr, addr.getTime());
							if (nStat != SocketState.free) {
								socket = null;
							} else {
								socket.setSelected();
							}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					lock.unlock();
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		LogsOut.info("socket连接数=="+m_SocketQueue.size());

		
		return socket;
	}
	
	public void clear() {
		lock.lock();
		
		try{
			for(Socket so:m_SocketQueue){
				so.close();
			}
			m_SocketQueue.clear();
			
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
	}

	public void offerSocket(Socket socket) {
		// If the lock is busy, the socket is closed instead of queued.
		if (!lock.tryLock()) {
			socket.close();
			return;
		}
		try{
			m_SocketQueue.offer(socket);
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
	}
	
}
