/*
 * Keeps a process-wide, thread-safe key-to-object store shared by all static callers, used
 * elsewhere to map session ids to logged-in user info.
 */
package com.tallera.co.br.tool;

import java.util.concurrent.ConcurrentHashMap;

public class KqcoRides {
    /**
     * ConcurrentHashMap rejects null keys and values, so set, get and del all need a non-null key.
     */
    private static ConcurrentHashMap<String, Object> userInfoMap = new ConcurrentHashMap<String, Object>();

    public static void set(String key,Object obj) {
    	userInfoMap.put( key, obj );
    }

    public static Object get(String key) {
    	return userInfoMap.get( key );
    }
    
    public static void del(String key) {
    	userInfoMap.remove(key);
    }
}
