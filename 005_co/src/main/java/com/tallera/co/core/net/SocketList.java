/*
 * Pool of sockets for one business id, capped at nMaxCount and guarded by one lock. getSocket
 * hands out a free socket by switching it to selected, optionally limited to one address id, or
 * appends a new socket while under the cap, and polls the existing entries once at the cap. check,
 * driven by SocketCenter's timer, closes and drops free sockets whose address went offline or
 * stayed idle too long, plus sockets in any state other than free, selected, unconnected or inuse.
 * clear empties the pool.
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
	/**
	 * Upper bound on sockets in this list; reaching it switches getSocket from creating to
	 * polling.
	 */
	private int nMaxCount = 4000;
	
	public int getSize(){
		return m_SocketList.size();
	}
	/**](2* /.        
	* @Fields getSocket : 传入SocketId 返回一个socket.                   
	* @param nSocketId
	* @return Socket    
	* @throws:
	* @description : prefixNumber 1 获取一个未使用的;<br>
	*/
	public Socket getSocket(int nSocketId){
		Socket socket = null;
		try {
			// Waits up to 10 seconds for the lock; on timeout or interrupt null is returned.
			if(lock.tryLock(10000,TimeUnit.MILLISECONDS)){
				try{
					int nSize = m_SocketList.size();
					for(int i=0;i<nSize;i++){
						Socket so = m_SocketList.get(i);
						// A free socket qualifies when nSocketId is 0 or its address id matches,
						// and setSelected must also return true.
						if(so.getStat() == Socket.SocketState.free){
							//prefixNumber 1.1 设置为选中
							if((nSocketId == 0 || so.getAddr().getId() == nSocketId) && so.setSelected()){
								//prefixNumber 1.2 如果id=0则不校验.
								if(nSocketId == 0 || so.getAddr().getId() == nSocketId){
									socket = so;
									break;
								}
							}
						}
					}
					//prefixNumber 2 判断未获取到空闲连接是否还能新建连接
					if(socket == null){
						//判断是否还能创建新的连接
						if(m_SocketList.size()<nMaxCount){
							//创建新的连接信息;
							socket = new Socket();
							// Added without an address; SocketCenter.getSocket assigns one only if
							// this socket reports unconnected.
							m_SocketList.add(socket);
						}else{
							//prefixNumber 2.1 若大于则等待.
							for(int r=0;r<100;r++){
								try {
									Thread.sleep(10);
									for(int i=0;i<nSize;i++){
										Socket so = m_SocketList.get(i);
										if(so.getStat() == Socket.SocketState.free){
											if((nSocketId == 0 || so.getAddr().getId() == nSocketId) && so.setSelected()){
												if(nSocketId == 0 || so.getAddr().getId() == nSocketId){
													socket = so;
													break;
												}
											}
										}
									}
									if(socket != null){
										break;
									}
								} catch (InterruptedException e) {
									e.printStackTrace();
									break;
								}
							}
							//判断是否获取到连接;
							if(socket == null){
								// The method then returns null.
								System.out.println("等待1秒未获取到连接");
							}
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					lock.unlock();
				}
			}
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		return socket;
	}
	/**](2* /.        
	* @Fields check : 检查连接是否还存在;                   
	* @throws:
	* @description : <p>prefixNumber 0 lock;
	* <p>prefixNumber 1 process;
	*/
	public void check(){
		//prefixNumber 0
		if(lock.tryLock()){
			try{
				long nDif=0;
				Socket so = null;
				long nNow = System.currentTimeMillis();
				int nSize = m_SocketList.size();
				// Walks backwards so that remove(i) does not shift entries not yet visited.
				for(int i=nSize-1;i>=0;i--){
					so = m_SocketList.get(i);
					//prefixNumber 1.1 先判断状态;
					Socket.SocketState nStat = so.getStat();
					//prefixNumber 1.2 如果是使用中的状态 则不删除。必须等待使用完再删除。就算超过了最大时间,也不在处理之列;
					if(nStat != Socket.SocketState.inuse){
						//prefixNumber 1.3 可用状态或者选中状态判断是否超时删除
						if(nStat == Socket.SocketState.free){
							//prefixNumber 1.4 可用状态下,判断地址列表是否离线;
							if(so.getAddr().getStat() == Addr.AddrStat.offline){
								so.close();
								m_SocketList.remove(i);
							}else{
								//prefixNumber 1.5 可用状态下,判断连接超过TTL时间两倍，若超过连接关闭,删除连接对象;
								nDif = nNow - so.getDate();
								// getTime is compared with an age in milliseconds: with getTime
								// 5000, a free socket whose date is 10001 ms old is closed and
								// removed.
								if(nDif > so.getAddr().getTime()*2){
									so.close();
									m_SocketList.remove(i);
								}
							}
						}else if(nStat != Socket.SocketState.selected && nStat != Socket.SocketState.unconnected){
							//prefixNumber 1.6 出错或无效状态，直接关闭连接，删除连接；选中与未连接的连接已交给调用方，不在处理之列;
							so.close();
							m_SocketList.remove(i);
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				lock.unlock();
			}
		}
	}
	/**](2* /.        
	* @Fields clear : 清空连接对象;                   
	* @return void    
	* @throws:
	* @description : <p> prefixNumber 0 lock;
	*/
	public void clear(){
		//prefixNumber 0
		lock.lock();
		try{
			Socket so = null;
			int nSize = m_SocketList.size();
			// Closes every socket that is not inuse; the clear() after the loop then drops the
			// inuse ones from the list without closing them.
			for(int i=nSize-1;i>=0;i--){
				so = m_SocketList.get(i);
				Socket.SocketState nStat = so.getStat();
				//prefixNumber 1.1 如果状态不是使用中的直接关闭;
				if(nStat != Socket.SocketState.inuse){
					so.close();
					m_SocketList.remove(i);
				}
			}
			m_SocketList.clear();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			lock.unlock();
		}
	}
}
