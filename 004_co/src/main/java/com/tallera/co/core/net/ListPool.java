/*
 * Sends requests for one address over pooled sockets, choosing a SocketList by the calling
 * thread's ID. When a send cannot get a socket or fails with an I/O error, chkClear pings the
 * address with a fresh socket. A failed ping marks the address as timed out and closes every
 * pooled socket, and send then returns -1 so the caller can switch addresses. The one lock
 * serialises ping and clear, so neither runs while the other is in progress.
 */
package com.tallera.co.core.net;

import com.tallera.co.core.intf.SwapData;
import com.tallera.co.core.log.LogsOut;
import com.tallera.co.core.net.addr.Addr;
import com.tallera.co.core.net.addr.Addr.AddrStat;
import com.tallera.co.core.net.socket.Socket;
import com.tallera.co.core.net.socket.Socket.SocketState;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ListPool {
	private Lock lock = new ReentrantLock();
	
	private int size;
	private Addr addr;
	
	public Addr getAddr() {
		return addr;
	}

	public void setAddr(Addr addr) {
		this.addr = addr;

	}
	 
	/**
	 * Only the first size entries are filled, and send's index always falls within that range.
	 */
	private SocketList[] socketListArray = new SocketList[100];

	public ListPool(int size1, Addr addr) {
		setAddr(addr);
		size = size1;
		for(int i  =0;i<size;i++ )
			socketListArray[i] = new SocketList();
	}
	public ListPool() {
		 
	}
	
	/**
	 * Returns 0 without probing when another ping or clear holds the lock, so a concurrent
	 * chkClear treats the address as healthy.
	 */
	private int ping() {
		int nRetn = 0;
		if (!lock.tryLock()) {
			return nRetn;
		}
		try{
			Socket socket = new Socket();
			SocketState nStat = socket.setAddr(addr, 3000);
			if(nStat == SocketState.free){
				SwapData svrResult = new SwapData();
				svrResult.request = "[127.0.0.1].[0.0.0.0.0.0].ping()";
				 socket.setSelected();
				// Any state other than free after the ping counts as a failure (1) and marks the
				// address as timed out.
				nRetn = socket.sendData(svrResult)==SocketState.free?0:1;
				if (nRetn == 0) {
					addr.setStat(AddrStat.normal);
				} else {
					addr.setStat(AddrStat.timeout);
				}
				if(nRetn==1) {
					System.out.println("超时");
				}
			}else {
				nRetn = 1;
				addr.setStat(AddrStat.timeout);
			}
			socket.close();
			socket = null;
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
		
		return nRetn;
	}
	
	private void clear() {
		lock.lock();
		try{
			for (int i = 0; i < size; i++) {
				SocketList socketList = socketListArray[i];
				socketList.clear();
			}
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * Returns 1 only when the ping failed and every socket list was closed and emptied.
	 */
	public int chkClear() {
		if (ping() != 0) {
			clear();
			return 1;
		}
		return 0;
	}
	
	public int send(SwapData svrResult) {
		   long id = Thread.currentThread().getId();
		   // Spreads threads over the lists; for example, thread ID 13 with size 4 uses list 1.
		   int index = (int)id % size;
		   SocketList socketList = socketListArray[index];
		   if(socketList == null)
		      return 1;
		   
		   Socket socket = socketList.getSocket(addr);
		   SocketState stat = SocketState.invalid;
		   
		   if(socket == null){
			   svrResult.error(1, "连接服务失败，请检查网络和服务是否正常。addr:"+addr.getAddr()+",port:"+addr.getPort());
			   // -1 tells the caller the pool was cleared after a failed ping. 1 means the connect
			   // failed but the address still answered or the ping was skipped.
			   if (chkClear() == 1) {
				   return -1;
			   }
			   return 1;
		   }

		   int nRetn = 0;
		
		   stat = socket.getStat();
		   
		   if(stat==SocketState.selected ){
			   long time3 = System.currentTimeMillis();
			   stat = socket.sendData(svrResult);
			   
			   if (SocketState.error_io == stat && chkClear() == 1) {
				   nRetn = -1;
			   }
			   long time4 =  System.currentTimeMillis();
			   LogsOut.debug(svrResult.request+"  socket执行指令耗时：----------------------》"+(time4-time3)/1000L+"秒--》"+(time4 - time3)+ "毫秒");

		   }
		   
		   // A socket that finished in the free state goes back to its list only while the address
		   // status is normal; otherwise it is dropped rather than queued.
		   if(stat == SocketState.free ){
			   if(socket.getAddr().getStat().equals(AddrStat.normal))
				   socketList.offerSocket(socket);
		   }else{
			   
			   if(stat == SocketState.invalid) {
				   svrResult.error(stat.ordinal(), "6服务繁忙，请稍等重试.."+SocketState.invalid);
				   LogsOut.info("invalid:"+stat+"-->"+stat.ordinal());	
				   
			   }else if(stat == SocketState.unconnected) {				
				   svrResult.error(stat.ordinal(), "7服务繁忙，请稍等重试.."+SocketState.unconnected);
				   LogsOut.info("unconnected:"+stat+"-->"+stat.ordinal());				    
				   
			   }else {				    
				   svrResult.error(socket.getStat().ordinal(), socket.getLastMsg());
				   LogsOut.info(socket.getStat().ordinal()+"-->"+socket.getLastMsg()); 
			   }
			   
			   
		   }

		   // Errors recorded in svrResult still yield 0 unless the pool was cleared.
		   return nRetn;
	}
	
}
