/*
 * Wraps one ListPool per configured address, keyed 0 to n-1, and chooses which pool serves the
 * next call according to the service model. Hot standby keeps using the pool at nIdent until a
 * switch moves it, while balancing rotates through the pools. The shared nIdent cursor is guarded
 * by one lock across getListPool, switchAddr and manualSwith.
 */
package com.tallera.co.core.net;

import com.tallera.co.core.Config;
import com.tallera.co.core.net.addr.Addr;
import com.tallera.co.core.net.addr.Addr.AddrStat;
import com.tallera.co.core.net.addr.Serv;
import com.tallera.co.core.net.addr.Serv.ServerType;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ServerList {
	
	private int nIdent = 0;//标识位
	private int nIndex2 = 0;
	private ConcurrentHashMap<Integer, ListPool> listPoolMap = new ConcurrentHashMap<Integer, ListPool>();
	private ServerType model;
	private Lock lock = new ReentrantLock();
	
	public ServerList(Serv serv  ) {
		model = serv.getModel();
		
		List<Addr> oList = serv.getServer();
		for(int i = 0;i<oList.size();i ++){
			ListPool pool = new ListPool(Config.socket_size, oList.get(i));
			listPoolMap.put(i, pool);
		}
	}

	/**
	 * 获取对应服务的属性
	 * @return
	 */
	public ListPool getListPool() {
		lock.lock();
		ListPool listPool = null;
		try {

			// A single pool is returned regardless of model; with several pools, models other than
			// hotStandby and balancing yield null.
			if(listPoolMap.size() ==1){
				return listPoolMap.get(0);
			}
			if(model==ServerType.hotStandby){
				listPool = listPoolMap.get(nIdent);
			}else if(model == ServerType.balancing){
				// Round robin: with three pools, successive calls get 0, 1 and 2. Next, nIdent2 is
				// 3, so pool 0 is used and the cursor is set to 1.
				int nIdent2 = nIdent++;
				if (nIdent2 >= listPoolMap.size()) {
					nIdent2 = 0;
					nIdent = 1;
				}
				listPool = listPoolMap.get(nIdent2);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
		return listPool;
	}
	
	/**
	 * Goes through getListPool, so in balancing mode reading the address also advances the
	 * rotation.
	 */
	public Addr getPrimaryAddr( int nBusi) {
		ListPool pool = getListPool();
		Addr addr = pool.getAddr();
		return addr;
	}
	/**
	 * 
	 * @param ip = "" 指切换下一个ip
	 * @param port = 0 默认为0
	 * @return 失败，返回false；
	 */
	public boolean switchAddr(String ip, int port) {
		if(port!=0)
			return manualSwith(ip, port);
		boolean flag = true;
		lock.lock();
		try {

			// Moves to the next pool, wrapping to 0. Only with one pool does the index stay the
			// same (0 becomes 1, then wraps to 0), which gives false.
			int nIdent2 = nIdent++;
			if (nIdent >= listPoolMap.size()) {
				nIdent = 0;
			}
			listPoolMap.get(nIdent).getAddr().setStat(AddrStat.normal);
			if(nIdent2 == nIdent)
				flag = false;

		} catch (Exception e) {
			e.printStackTrace();
		}  finally {
			lock.unlock();
		}

		return flag;
	}
	
	/**
	 * @名称：手动切换Ip
	 * @see   manualSwith(String ip, int port)
	 * @param ip
	 * @param port
	 * @return 失败，返回false；
	 */
	private boolean manualSwith(String ip, int port) {
		boolean flag = false;
		
		if(listPoolMap.size() ==1){
			return flag;
		}
		lock.lock();

		try {

			
			// Only hot standby supports a manual switch; pools visited before the matching one are
			// pinged and cleared if unreachable.
			if(model==ServerType.hotStandby){
				Iterator it = listPoolMap.keySet().iterator();
				while(it.hasNext()){
					int key = (int)it.next();
					ListPool pool = listPoolMap.get(key);
					Addr addr = pool.getAddr();
					if(ip.equals(addr.getAddr())&&port==addr.getPort()){
						nIdent = key;
						return flag =true;
					}
					pool.chkClear();

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}  finally {
			lock.unlock();
		}

		return flag;
	}

	public ConcurrentHashMap<Integer, ListPool> getListPoolMap() {
		return listPoolMap;
	}
	
}
