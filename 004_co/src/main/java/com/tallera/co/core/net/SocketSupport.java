/*
 * Routes requests: a business ID picks a ServerList, that picks a ListPool, and the pool sends the
 * request. init must run before the static methods, which dereference m_BusiList. After Spring
 * startup, run starts a background thread that every three seconds pings each timed-out address of
 * business 0 and clears its pool if it is still unreachable. Trace IDs beginning with trace- get a
 * timing record in traceInfo.
 */
package com.tallera.co.core.net;

import com.tallera.co.core.Config;
import com.tallera.co.core.intf.SwapData;
import com.tallera.co.core.log.LogsOut;
import com.tallera.co.core.net.addr.Addr;
import com.tallera.co.core.net.addr.Addr.AddrStat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;

@Component
public class SocketSupport implements ApplicationRunner {
	private static final Logger log = LoggerFactory.getLogger(SocketSupport.class);
	
	private Logger logger = LoggerFactory.getLogger(SocketSupport.class); 
	/**
	 * Maps each trace ID to its latest timestamp, response code, elapsed milliseconds and request
	 * text.
	 */
	public static ConcurrentHashMap<String, String> traceInfo = new ConcurrentHashMap<String, String>();
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	
	private static BusiList m_BusiList = null;
	public static void init() {
		m_BusiList = new BusiList();
	}
	public SocketSupport() {
		if (Config.busiServ == null) {
			LogsOut.debug("Config.busiServ == null");
		}
	}
	//每3秒检查一次状态
	private void  start() {
		Thread t1 = new Thread1();
		t1.start();
	}
	/**
	 * Returns 1 when no server list exists, 2 when no pool is chosen, and otherwise the response
	 * code held by svrResult.
	 */
	public static long getDataResult(String traceId,int userId, int nBusi, SwapData svrResult) {
		
		ServerList serverList = m_BusiList.getServerList(nBusi);
		if(serverList == null){
			
			return 1;
		}

		ListPool listPool = serverList.getListPool();
		if (listPool == null) {
			return 2;
		}
		
		long time1 = System.currentTimeMillis();
		long error = listPool.send(svrResult);
		// -1 means the pool was cleared after a failed ping. One retry then goes to the next
		// address, but only if switchAddr reports a move.
		if(error==-1){
			if(serverList.switchAddr("",0)) {
				listPool = serverList.getListPool();
				error = listPool.send(svrResult);
				LogsOut.info("result："+ svrResult.getRespString());
			}
		}
		long time2 = System.currentTimeMillis();

		if(traceId != null && traceId != "" && traceId.startsWith("trace-")) {
			String now;
			// SimpleDateFormat is not thread-safe, so the shared formatter is used under its own
			// lock.
			synchronized (sdf) {
				now = sdf.format(new Date());
			}
			traceInfo.put(traceId, "#"+now +"# ** er:" + svrResult.getRespCode() + ",time:"+(time2-time1)+",req:" + svrResult.request);	
		}
		LogsOut.info("er:{},time:{},req:{}",svrResult.getRespCode(),(time2-time1),svrResult.request);	
		return svrResult.getRespCode();
	}

	@Override
	protected void finalize() {
		m_BusiList = null;
	}
	
	public static Addr getPrimaryAddr(int nBusi) {
		ServerList serverList = m_BusiList.getServerList(nBusi);
		if(serverList == null){
			return null;
		}
		Addr addr = serverList.getPrimaryAddr(nBusi);
		return addr;
	}

	public static Boolean switchAddr(String ip, int port,int nBusi) {
		ServerList serverList = m_BusiList.getServerList(nBusi);
		if(serverList == null){
			return false;
		}
		// The chosen pool is only checked for null, and in balancing mode this call also advances
		// the rotation.
		ListPool listPool = serverList.getListPool();
		
		if (listPool == null) {
			return false;
		}
		
		return serverList.switchAddr(ip, port);
	}
	
	class Thread1 extends Thread {
		// 每3秒检查一次状态
		public void run() {
			for(;;) {
				try {
					sleep(3000);

					checkState();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}	
	}
	@Override
	public void run(ApplicationArguments args) throws Exception {
		start();
	}
	/**
	 * 每次轮询对ip的状态做检测
	 */
	private void checkState() {
		
		// Only business 0 is checked, which falls back to the first configured business when 0 is
		// absent.
		ServerList serverList = m_BusiList.getServerList(0);
		if(serverList == null){
			return;
		}

		ConcurrentHashMap<Integer, ListPool> listPoolMap = serverList.getListPoolMap();
		if (listPoolMap != null && listPoolMap.size() > 0) {
			Iterator it = listPoolMap.keySet().iterator();
			while(it.hasNext()){
				int key = (int) it.next();
				ListPool pool = listPoolMap.get(key);
				AddrStat state = pool.getAddr().getStat();
				if (state == AddrStat.timeout) {

					log.error("checkState	timeout		ip："+pool.getAddr().getAddr()+"	port	"+pool.getAddr().getPort());

					pool.chkClear();

				}
			}
		}

	}

}
