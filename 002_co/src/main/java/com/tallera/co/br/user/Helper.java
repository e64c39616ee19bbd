/*
 * Tracks failed logins per user name to lock accounts for a configured time, and keeps at most one
 * live HTTP session per user when the login type is 3. LoginRecord holds a LoginTime per name;
 * setLoginCount updates it from a login response code, and checkLoginCount reads it to report
 * remaining lock time. Limits come from Config when the class loads.
 */
package com.tallera.co.br.user;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tallera.co.core.Config;
import com.tallera.co.core.intf.RespData;
import com.tallera.co.core.intf.SwapData;
import com.tallera.co.core.intf.UserInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Helper {
	private static final Logger logger = LoggerFactory.getLogger(Helper.class);
	/**
	 * Format for the lock message, filled with remaining minutes then seconds.
	 */
	private static final String nextToTry = "账号已被锁定，请于%s分%s秒后尝试！";
	/**
	 * Synchronized map keyed by login name; checkLoginCount may store a null value here to clear a
	 * lock.
	 */
	public static Map<String, LoginTime> LoginRecord = Collections.synchronizedMap(new HashMap<String, LoginTime>());
	private static int loginErrorTime = 0;
	private static long loginWaitTime = 60 * 100;
	static {
		try {
			loginErrorTime = Integer.valueOf(Config.sys_login_error_times);
			// The configured wait is in minutes and stored in seconds, e.g. 10 becomes 600.
			loginWaitTime = Integer.valueOf(Config.sys_login_error_waiting_time) * 60;
		} catch (Exception e) {
			logger.error("Configuration file configuration error!" + e);
			// On any config error the threshold becomes 0, so any existing record counts as over
			// the limit, and the wait falls back to 6000 seconds.
			loginErrorTime = 0;
			loginWaitTime = 60 * 100;
		}
	}

	// 解析「记住密码」标记及 login_sign 记录，结果目前不使用，始终返回 null
	public static RespData rememberPassword(SwapData swapData, String sName, String sPswd) {
		// Only a value with text before its first "@" is parsed: "abc@5" gives prefix "abc" and
		// code 5; sPswd must be non-null.
		int nPos = sPswd.indexOf("@");
		if (nPos > 0) {
			String sPswdCoking = sPswd.substring(0, nPos);
			String sCode = sPswd.substring(nPos + 1);
			int nCode;
			try {
				nCode = Integer.parseInt(sCode);
			} catch (NumberFormatException e) {
				return null;
			}
			// For a positive code, each "@"-separated login_sign entry is split at its first "_"
			// into a code and a login name.
			if (nCode > 0) {
				sCode = UserImpl.getConfig(swapData, "login_sign");
				if (sCode != null) {
					String sLoginName = "";
					String[] sLSA = sCode.split("@");
					for (int i = 0;i < sLSA.length;i++) {
						sLoginName = "";
						int nPos2 = sLSA[i].indexOf("_");
						if (nPos2 > 0) {
							sCode = sLSA[i].substring(0, nPos2);
							sLoginName = sLSA[i].substring(nPos2 + 1);
						} else {
							sCode = sLSA[i];
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Response code 0 clears the user's record; code 4103 counts a failure inside a 300-second
	 * window and turns the response into error 401 once the limit is hit.
	 */
	private static void setLoginCount(String name, RespData copsData) {
		if (copsData.getRespCode() == 0) {
			if (Helper.LoginRecord.containsKey(name)) {
				Helper.LoginRecord.remove(name);
			}
		} else if (copsData.getRespCode() == 4103) {
			LoginTime loginTime = Helper.LoginRecord.get(name);
			long now = System.currentTimeMillis() / 1000;
			if (loginTime == null) {
				loginTime = new LoginTime();
				loginTime.setLogintime(now);
				Helper.LoginRecord.put(name, loginTime);
			} else {
				// More than 300 seconds since the stored time restarts the window with count 1.
				if (now - loginTime.getLogintime() > 300) {
					loginTime.setLogintime(now);
					loginTime.resetCount();
				} else {
					// addCount returns the value before incrementing: with a limit of 3, the
					// fourth failure in the window is the first to see 3 and lock.
					int count = loginTime.addCount();
					if (count >= loginErrorTime) {
						loginTime.setLogintime(now);
						copsData.error(401, "账号已被锁定，请于" +  Config.sys_login_error_waiting_time + "分钟后尝试！");
					}
				}
			}
		}
	}

	/**
	 * Returns a JSON reply with er 1 while the user is locked, otherwise null.
	 */
	private static ObjectNode checkLoginCount(String name) {
		LoginTime loginTime = Helper.LoginRecord.get(name);
		if (loginTime == null) return null;
		long now = System.currentTimeMillis() / 1000;
		ObjectMapper mapper = new ObjectMapper();
		ObjectNode obj = mapper.createObjectNode();

		if (loginTime.getCount() >= loginErrorTime) {
			// Elapsed seconds since the lock started, e.g. 130 of a 600-second wait leaves 470,
			// reported as 7 minutes 50 seconds.
			int remainTime = (int) (now - loginTime.getLogintime());
			if (remainTime < loginWaitTime) {
				long min = (loginWaitTime - remainTime) / 60;
				long second = (loginWaitTime - remainTime) % 60;
				obj = getJson(1, String.format(Helper.nextToTry, min, second));
				return obj;
			}
			// Once the wait has passed, the entry is set to null so later lookups find no record.
			loginTime = null;
			Helper.LoginRecord.put(name, loginTime);
		}
		return null;
	}

	public static void setUserSession(HttpServletRequest request, UserInfo userInfo) {
		// 登录类型为 3 时，同一账号只保留最新的 session
		if ("3".equals(Config.sys_login_type)) {
			HttpSession session = request.getSession();
			String sessionID = session.getId();
			String userName = userInfo.m_sName;

			HttpSession oldSession = UserSession.getUser_Session().get(userName);//取出已保存的 session，判断是否已经登录
			if (oldSession == null) {              //为空时，直接保存当前的 session
				UserSession.getUser_Session().put(userName, session );
			} else if (oldSession != null && !sessionID.equals(oldSession.getId())) { //不为空时，如果不是同一个session时，清空第一次存储的session,并将第最新的session存储上去
				UserSession.getUser_Session().remove(userName);
				
				// Invalidating the older session logs out the earlier login before the new session
				// takes its place; the same session id leaves the map untouched.
				oldSession.invalidate();
				
				UserSession.getUser_Session().put(userName, session);
			}
		}
	}
	/**
	 * Builds the {"er":code,"msg":msg} shape used for replies.
	 */
	private static ObjectNode getJson(int code, String msg) {
		ObjectMapper mapper = new ObjectMapper(); 
		ObjectNode obj = mapper.createObjectNode();
		obj.put("er", code);
		obj.put("msg", msg);
		return obj;
	}
}
