/*
 * Builds one ServerList for each business ID in the configured service map. Lookups by ID fall
 * back to the first configured business when the ID has no entry.
 */
package com.tallera.co.core.net;

import com.tallera.co.core.Config;
import com.tallera.co.core.log.LogsOut;
import com.tallera.co.core.net.addr.Serv;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BusiList {
	private static final Logger log = LoggerFactory.getLogger(BusiList.class); 

	private ConcurrentHashMap<Integer, ServerList> serverList = new ConcurrentHashMap<Integer, ServerList>();

	/**
	 * This field is static, so every instance shares it, and the most recently constructed
	 * BusiList sets its value.
	 */
	private static int firstBusi = 0;	
	BusiList(){
		Map<Integer, Serv> coservice = Config.busiServ.getCoservice();
		int i = 0;
		for (Integer integer : coservice.keySet()) {
			int key = integer;
			 ServerList sList = new ServerList(coservice.get(key));
			 if (i == 0) {
				 log.debug("i:"+i);
				 // Records the first key the map's iteration yields, which getServerList uses as
				 // the fallback.
				 firstBusi = key;
			 }
			 i ++;
			 log.debug("key:"+key);
			 serverList.put(key, sList);
		}
	}
	
	/****
	 * 根据业务ID获取动态ip
	 * **/
	public ServerList getServerList(int nBusi ) {
		ServerList list = serverList.get(nBusi);
		if (list == null) {
			LogsOut.warn("serverList，busi："+nBusi);
			// Unknown IDs fall back to firstBusi, and null is returned only when that entry is
			// also missing.
			list = serverList.get(firstBusi);
			if (list == null) {
				LogsOut.error("根据配置文件第一个业务（busi）serverList，firstBusi："+firstBusi);
			}
		}
		return list;
	}

}
