/*
 * Holds a static map from user name to HttpSession shared across the process;
 * Helper.setUserSession reads and replaces entries, and the setter swaps the whole map.
 */
package com.tallera.co.br.user;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * 按用户名保存当前登录的 session
 */
public class UserSession {
	/**
	 * A plain HashMap, so callers share this single instance through the getter.
	 */
	private static Map<String,HttpSession> User_Session = new HashMap<String,HttpSession>();

	public static Map<String, HttpSession> getUser_Session() {
		return User_Session;
	}

	public static void setUser_Session(Map<String, HttpSession> user_Session) {
		User_Session = user_Session;
	}

}
