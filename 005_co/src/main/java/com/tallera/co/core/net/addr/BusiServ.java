/*
 * Holds the per-business-id Serv map, bound by Spring from the coservice property, and a timestamp
 * that rate-limits address checks. The constructor seeds id 0 with one default Addr, which
 * setCoservice replaces.
 */
package com.tallera.co.core.net.addr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "")
public class BusiServ {
	// 服务地址信息配置
	private Map<Integer, Serv> coservice;
	
	public BusiServ(){
		init();
	}
	public Map<Integer, Serv> getCoservice() {
		return coservice;
	}
	
	public void setCoservice(Map<Integer, Serv> coservice) {
		this.coservice = coservice;
	}
	
	public void init(){
		List<Addr> list = new ArrayList<Addr>();
		Addr addr = new Addr();
		list.add(addr);
		Serv serv = new Serv();
		serv.setServer(list);
		coservice = new HashMap<Integer, Serv>();
		coservice.put(0, serv);
		
	}
	private long m_nCheck = 0;
	public Serv getAddrList(int nBusi){
		Serv sddrList = coservice.get(nBusi);
		return sddrList;	
	}
	//距上次检查是否已超过3秒;
	public boolean getChkStat() {
		long time = System.currentTimeMillis();
		// True when more than 3000 ms have passed since setChkTime; starts true because m_nCheck
		// begins at 0.
		return (time-m_nCheck) > 3000;
	}
	public void setChkTime() {
		m_nCheck  = System.currentTimeMillis();
	}
}
