/*
 * Keeps one process-wide concurrent map from string keys to session objects, with static put, get
 * and remove helpers.
 */
package com.tallera.co.br.tool;

import com.tallera.co.core.intf.UserInfo;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class KqcoRides {

	private static ConcurrentHashMap<String, Object> userInfoMap = new ConcurrentHashMap<String, Object>();
	
	/**
	 * Counts distinct m_sName values, so one name stored under several keys counts once; an empty
	 * map still reports 1. Every stored value must be a UserInfo or the cast throws.
	 */
	public static int getOnlineUserCount(){
		int i=0;
		Set<String> set = new HashSet<String>();
		for(Object value : userInfoMap.values()){
			UserInfo u = (UserInfo) value;
			set.add(u.m_sName);
		}
		i = set.size();
		if(i==0)
			i=1;
		return i;
	}
	
	/**
	 * Same effect as del; removing an absent key does nothing.
	 */
	public static void removeUser(String key){
		userInfoMap.remove(key);
	}
	
	
	
	public static void set(String key, Object obj) {
		userInfoMap.put(key, obj);		
	}
	
	public static Object get(String key){
		return userInfoMap.get(key);
	}
	public static void del(String key){		
		userInfoMap.remove(key);
	}
}
