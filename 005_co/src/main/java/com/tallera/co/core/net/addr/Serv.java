/*
 * One service's address list with a selection mode: hotStandby keeps using the current address
 * until it times out, and balancing moves on after each pick. getAddr walks the list from a
 * cursor, skipping timed-out addresses and turning offline ones back to normal. In balancing mode
 * a positive socket id is first matched against address ids through a second cursor. setHost
 * either switches the list to balancing and numbers the addresses, or in hotStandby points the
 * cursor at the address the caller connected to and marks the others offline.
 */
package com.tallera.co.core.net.addr;

import java.util.List;

public class Serv {
	public enum ServerType{hotStandby,balancing};
	// 连接地址
	private ServerType model = ServerType.hotStandby;
	private List<Addr> server;
	public Serv() {
	}
	public ServerType getModel() {
		return model;
	}
	public void setModel(ServerType model) {
		this.model = model;
	}
	public List<Addr> getServer() {
		return server;
	}
	public void setServer(List<Addr> server) {
		this.server = server;
	}
	//prefixNumber 0 连接地址索引号;
	private int nIndex = 0;
	//prefixNumber 1 连接地址ID索引;
	private int nIndex2 = 0;
	/**](2* /.        
	* @Fields getAddr : 传入连接SocketId返回地址;                   
	* @param nSocketId
	* @MODEL 0 主备,1 均衡;
	* @return Addr    
	* @throws:
	* @description : <p>prefixNumber 1 未对连接进行设置;
	*/
	public synchronized Addr getAddr(int nSocketId) {
		Addr addr = null;
		int nSize = this.server.size();
		// A single address is returned whatever its state; an empty list yields null.
		if(nSize == 1) {
			//prefixNumber 1 未对连接进行设置;
			addr = server.get(0);
		}else if(nSize >1) {
			//prefixNumber 2 传入了SocketId,将id指定的地址返回;
			if(nSocketId>0 && model == ServerType.balancing) {
				addr = this.getAddr2(nSocketId);
				if(addr != null) {
					return addr;
				}
			}
			Addr addr2 = null;
			int i = 0;
			// Tries each address at most once starting at nIndex; if all are timed out, addr stays
			// null and nIndex ends where it began.
			while(i<nSize) {
				addr2 = server.get(nIndex);
				//prefixNumber 3 服务器超时时,跳到下一个地址;
				if(addr2.getStat() == Addr.AddrStat.timeout) {
					nIndex++;
					if(nIndex >= nSize) {
						nIndex = 0;
					}
				}else {
					//prefixNumber 4 服务器可用的情况下将服务列表离线转正，不转则直接使用;
					if(addr2.getStat() == Addr.AddrStat.offline) {
						addr2.setStat(Addr.AddrStat.normal);
					}
					addr = addr2;
					break;
				}
				i++;
			}
			// 均衡的情况退出前自动加1
			if(model == ServerType.balancing) {
				nIndex++;
				if(nIndex>=nSize) {
					nIndex = 0;
				}
			}
		}
		return addr;
	}
	/**](2* /.        
	* @Fields getAddr2 : 传入连接SocketId返回地址;                   
	* @param nSocketId
	* @return Addr    
	* @throws:
	*/
	private Addr getAddr2(int nSocketId) {
		Addr addr = null;
		int nSize = this.server.size();
		Addr addr2 = null;
		int i = 0;
		while(i<nSize) {
			addr2 = server.get(nIndex2);
			// id不匹配或超时则跳到下一个地址
			if(addr2.getId() != nSocketId || addr2.getStat() == Addr.AddrStat.timeout) {
				nIndex2++;
				if(nIndex2 >= nSize) {
					nIndex2 = 0;
				}
			}else {
				if(addr2.getStat() == Addr.AddrStat.offline) {
					addr2.setStat(Addr.AddrStat.normal);
				}
				addr = addr2;
				break;
			}
			i++;
		}
		// 退出前自动加1
		nIndex2++;
		if(nIndex2>=nSize) {
			nIndex2 = 0;
		}
		return addr;
	}
	/**](2* /.        
	* @Fields getAddrByIndex : <p>通过索引号获取地址;                   
	* @param nIndex
	* @return Addr    
	* @throws:
	*/
	public Addr getAddrByIndex(int nIndex) {
		Addr addr = null;
		int nSize = this.server.size();
		if(nIndex>=0 && nIndex<nSize) {
			addr = server.get(nIndex);
		}
		return addr;
	}
	/**](2* /.        
	* @Fields setHost : 给地址列表设置连上的host;                   
	* @param sAddr
	* @param nPort
	* @return int:返回负数则找不到，找到返回0     
	* @throws:
	* @description : <p>prefixNumber 1 若传入参数主机为空，则设为均衡;
	*/
	public int setHost(String sAddr,int nPort) {
		//prefixNumber 1 若传入参数主机为空，则设为均衡;地址转为均衡服务列表，给所有连接设上id;
		if(nPort == 0 && sAddr == null) {
			int nSize = this.server.size();
			
			if(nSize==1) {
				
			}else if(nSize>1) {
				model = ServerType.balancing;
				for(int i=0;i<nSize;i++) {
					this.server.get(i).setId(i+1);
				}
			}
			return 0;
		}
		int nRetn = -1;
		// In balancing mode nothing is pinned and -1 is returned.
		if(model != ServerType.balancing) {
			int nSize = this.server.size();
			for(int i=0;i<nSize;i++) {
				Addr addr = this.server.get(i);
				if(addr.getAddr().equals(sAddr) && addr.getPort() == nPort) {
					this.nIndex = i;
					nRetn = 0;
					break;
				}
			}
			// Marks the chosen address normal and every other one offline, so getAddr in
			// hotStandby returns it first.
			if(this.nIndex != -1) {
				for(int i=0;i<nSize;i++) {
					Addr addr = this.server.get(i);
					if(i == this.nIndex) {
						addr.setStat(Addr.AddrStat.normal);
					}else {
						addr.setStat(Addr.AddrStat.offline);
					}
				}
			}
		}
		return nRetn;
	}
	/**](2* /.        
	* @Fields getCount : 获取连接对象个数;                   
	* @return int    
	* @throws:
	*/
	public int getCount() {
		return this.server.size();
	}
}
