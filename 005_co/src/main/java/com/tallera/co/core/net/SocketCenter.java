/*
 * Keeps one SocketList of pooled sockets per business id and, as a background thread, prunes them
 * every three seconds. getSocket finds or creates the list for an id under a map-wide lock, then
 * asks that list for a socket after releasing the lock. A socket still unconnected is given an
 * address chosen through the static addrCenter and is marked selected when setAddr returns free.
 * run calls chkState, which lets each list drop dead sockets, removes lists left empty and then
 * pings timed-out addresses of the remaining ids. getAddr and chkAddr read addrCenter without a
 * null check, so it has to be set first.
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

public class SocketCenter extends Thread{
	//prefixNumber 0 number busiid interface's number;
	private int nIdent = 0;
	//prefixNumber 1 socket list;
	private Map<Integer, SocketList> m_SocketList = new HashMap<Integer, SocketList>();
	//prefixNumber 2 lock;
	private Lock lock = new ReentrantLock();
	/**
	 * Shared by all instances; supplies the address list per business id and the timestamp that
	 * rate-limits address checks.
	 */
	public static BusiServ addrCenter = null;
	/**](2* /.        
	* @Fields getCount : 返回连接组的个数.                   
	* @return int 连接组的个数;
	*/
	public int getCount() {
		return m_SocketList.size();
	}
	/**](2* /.        
	* @Fields getClose : 返回连接个数.                   
	* @return int 连接个数;
	*/
	public int getClose(){
		// Lists created minus lists still held gives how many lists chkState has removed, e.g. 5
		// created and 3 held gives 2.
		return nIdent-getCount();
	}
	/**](2* /.        
	* @Fields getSocket : 获取一个连接对象.                   
	* @param nBusi 
	* @param nSocketId
	* @return Socket    
	* @throws:
	*/
	public Socket getSocket(int nBusi,int nSocketId){
		SocketList socketList = null;
		try {
			// Waits up to 7 seconds for the map lock; on timeout or interrupt socketList stays
			// null and the method returns null.
			if(lock.tryLock(7000,TimeUnit.MILLISECONDS)){
				try{
					socketList = m_SocketList.get(nBusi);
					if(socketList == null){
						socketList = new SocketList();
						m_SocketList.put(nBusi, socketList);
						nIdent++;
					}
				}catch(Exception e){
					//设置错误信息;
					e.printStackTrace();
				}finally{
					lock.unlock();
				}
			}else{
				//未成功，锁占用;
				System.out.println("未成功，锁占用");
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Socket socket = null;
		if(socketList != null){
			// Runs after the map lock is released, so a slow wait inside one SocketList does not
			// block other business ids; the list has its own lock.
			socket = socketList.getSocket(nSocketId);
			
			if(socket != null){
				
				// An unconnected socket gets an address from the business id's Serv; with
				// nSocketId 0 the Serv picks by its own cursor.
				if(socket.getStat() == Socket.SocketState.unconnected){
					Addr addr = getAddr(nBusi, nSocketId);
					// No retry here: when the state is not free the socket is still returned
					// unselected, and the caller has to check its state.
					Socket.SocketState nStat = socket.setAddr(addr,0);
					//如果返回的状态为free 表示连接成功;
					//否则表示连接失败;
					if(nStat == Socket.SocketState.free){
						socket.setSelected();
					}
				}
				
			}
		}
		return socket;
	}
	
	/**](2* /.        
	* @Fields ping : 链接测试数据请求.                   
	* @param addr 连接地址
	* @return int
	* @throws:
	*/
	public static int ping(Addr addr){
		// 1 means failure and 0 success; the address state is set on every path, which is how
		// chkAddr moves timed-out addresses back to normal.
		int nRetn = 1;
		Socket socket = new Socket();
		// Uses a fresh socket with 3000 passed to setAddr; it is closed at the end whatever the
		// outcome.
		Socket.SocketState nStat = socket.setAddr(addr,3000);
		if(nStat == Socket.SocketState.free){
			SwapData svrResult = new SwapData();
			svrResult.request = "[127.0.0.1].[0.0.0.0.0.0].ping()";
			socket.setSelected();
			Socket.SocketState nRetn2 = socket.sendData(svrResult);
			if(nRetn2 == Socket.SocketState.free){
				nRetn = 0;
				addr.setStat(Addr.AddrStat.normal);
			}else{
				addr.setStat(Addr.AddrStat.timeout);
				System.out.println("超时");
			}
		}else{
			addr.setStat(Addr.AddrStat.timeout);
		}
		socket.close();
		socket = null;
		return nRetn;
	}
	/**](2* /.        
	* @Fields getAddr : 根据busiid id 获取一个可用的连接地址.                   
	* @param nBusi
	* @param nSocketId
	* @return Addr    
	* @throws:
	*/
	private static Addr getAddr(int nBusi,int nSocketId){
		Addr addr = null;
		// Yields null when no Serv is configured for the business id, and getSocket passes that
		// null on to setAddr.
		Serv addrList = addrCenter.getAddrList(nBusi);
		if(addrList != null){
			addr = addrList.getAddr(nSocketId);
		}
		return addr;
	}
	/**](2* /.        
	* @Fields chkAddr : 对目标连接地址列表进行测试检查.                   
	* @param nBusi    void
	* @throws:
	*/
	private static void chkAddr(int nBusi){
		// At most one pass per three seconds across all ids, using the timestamp kept in
		// addrCenter.
		if(!addrCenter.getChkStat()){
			return;
		}
		
		Serv addrList = addrCenter.getAddrList(nBusi);
		if(addrList != null){
			Addr addr = null;
			for(int i=0;i<addrList.getCount();i++){
				addr = addrList.getAddrByIndex(i);
				// Only timed-out addresses are pinged; i stays below getCount, so getAddrByIndex
				// returns an entry here.
				if(addr.getStat()==Addr.AddrStat.timeout){
					ping(addr);
				}
			}
		}
		addrCenter.setChkTime();
	}
	/**](2* /.        
	* @Fields chkState : 对接口进行定时检查.                   
	* @throws:
	*/
	@SuppressWarnings("rawtypes")
	private void chkState() {
		ArrayList<Integer> listBusi = new ArrayList<Integer>();
		// tryLock without waiting: if getSocket holds the map lock, this whole tick is skipped.
		if(lock.tryLock()){
			Iterator<Map.Entry<Integer, SocketList>> entries;
			try {
				entries = m_SocketList.entrySet().iterator();
				while (entries.hasNext()) {
					java.util.Map.Entry entry = (java.util.Map.Entry) entries.next();
					SocketList socketList = (SocketList) entry.getValue();
					socketList.check();
					if(socketList.getSize() == 0){
						// Removing through the iterator keeps the loop valid; a removed id gets a
						// new list on its next getSocket.
						entries.remove();
					}else{
						listBusi.add((Integer)entry.getKey());
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				lock.unlock();
			}
		}
		// Address checks run after unlocking, so the pings do not hold the map lock.
		for(int i=0;i<listBusi.size();i++){
			//链接检查;
			chkAddr(listBusi.get(i));
		}
	}
	/**](2* /.        
	* @Fields clear : 对接口进行清理.                   
	* @throws:
	*/
	@SuppressWarnings("rawtypes")
	private void clear(){
		// Unlike chkState this blocks for the lock; every list is cleared and dropped from the
		// map.
		lock.lock();
		try {
			Iterator<Map.Entry<Integer, SocketList>> entries = m_SocketList.entrySet().iterator();
			while (entries.hasNext()) {
				java.util.Map.Entry entry = (java.util.Map.Entry) entries.next();
				SocketList socketList = (SocketList) entry.getValue();
				socketList.clear();
				entries.remove();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			lock.unlock();
		}
	}
	@Override
	public void run() {
		// Loops forever; an interrupt only prints a trace and the next check runs at once.
		while(true){
			try {
				sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			chkState();
		}
	}
}
