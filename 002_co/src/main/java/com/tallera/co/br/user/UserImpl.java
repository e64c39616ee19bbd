/*
 * Implements user operations by filling a SwapData from getSwapData with a function name and
 * parenthesised parameter text, calling send, then reading the response code and JSON. A
 * successful login stores a UserInfo in KqcoRides under sessionId, where getUserInfo finds it and
 * logout removes it. getConfig and setConfig read and write named values, which getCookie uses to
 * keep the login_sign list while it builds the remembered-accounts JSON array.
 */
package com.tallera.co.br.user;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tallera.co.br.file.FileUtil;
import com.tallera.co.br.intf.SwapBase;
import com.tallera.co.br.tool.KqcoRides;
import com.tallera.co.core.intf.RespData;
import com.tallera.co.core.intf.SwapData;
import com.tallera.co.core.intf.UserInfo;

import java.io.IOException;
import java.io.InputStream;

public class UserImpl extends SwapBase implements KqcoUser {
	/*
	 *  登录
	 */
	@Override
	public RespData login(String loginName, String password, String ip) {
		SwapData swapData = getSwapData();
		swapData.clientIp = ip;
		swapData.reqState = null;
		swapData.setFuncName("Login");
		// Both values are quote-escaped and wrapped as ('name','password').
		swapData.getFuncParm().append("('").append(escapeQuote(loginName)).append("','").append(escapeQuote(password)).append("')");
		swapData.send();
		// Only response code 0 creates the UserInfo, filled from the reply's "id" (0 if not
		// numeric) and "name".
		if (swapData.getRespCode() == 0) {
			UserInfo userInfo = new UserInfo();
			userInfo.m_sAddr = ip;
			userInfo.m_sSessionId = sessionId;
			ObjectNode jsonNodes = swapData.getResponse();
			userInfo.m_nCode = jsonNodes.get("id").asInt(0);
			userInfo.m_sName = jsonNodes.get("name").asText();
			KqcoRides.set(sessionId, userInfo);
		}
		return swapData;
	}
	/*
	 * 单引号转义
	 */
	private static String escapeQuote(String s) {
		// Doubles each single quote, so a'b becomes a''b; null stays null.
		return s == null ? null : s.replace("'", "''");
	}
	/*
	 *  登出
	 */
	@Override
	public void logout() {
		KqcoRides.del(sessionId);
	}
	/*
	 *  获得用户信息
	 */
	@Override
	public RespData getInfo() {
		SwapData swapData = getSwapData();
		UserInfo userInfo = swapData.getUserInfo();
		// With no logged-in user, error 1 is set; otherwise the lookup is delegated to
		// getInfo(int) with the user's code, and the object fetched on this call is returned.
		if (userInfo == null) {
			swapData.error(1,"未登录");
		} else {
			getInfo(userInfo.m_nCode);
		}
		return swapData;
	}
	/*
	 *  获得用户信息
	 */
	@Override
	public RespData getInfo(String loginName) {
		SwapData swapData = getSwapData();
		swapData.reqState = null;
		swapData.setFuncName("GetUserInfo");
		// The login name goes inside single quotes without escapeQuote.
		swapData.getFuncParm().append("('").append(loginName).append("')");
		swapData.send();
		return swapData;
	}
	/*
	 *  获得用户信息
	 */
	@Override
	public RespData getInfo(int uesrCode) {
		SwapData swapData = getSwapData();
		swapData.reqState = null;
		swapData.setFuncName("GetUserInfo");
		swapData.getFuncParm().append("(").append(uesrCode).append(")");
		swapData.send();
		return swapData;
	}
	/*
	 *  获得菜单
	 */
	@Override
	public RespData getNavi() {
		SwapData swapData = getSwapData();
		swapData.reqState = null;
		swapData.setFuncName("GetUserNavi");
		// The menu request always passes 0 as its argument.
		swapData.getFuncParm().append("(0)");
		swapData.send();
		return swapData;
	}
	/*
	 *  获得菜单
	 */
	@Override
	public RespData getNaviByName(String preName) {
		SwapData swapData = getSwapData();
		swapData.reqState = null;
		swapData.setFuncName("GetUserNaviByName");
		// The prefix name is placed inside the parentheses without quotes.
		swapData.getFuncParm().append("(").append(preName).append(")");
		swapData.send();
		return swapData;
	}
	/*
	 * get config
	 */
	public static String getConfig(SwapData swapData,String sKey)
	{
		swapData.reqState = null;
		swapData.setFuncName("GetValue");
		swapData.getFuncParm().append("('" + sKey + "')");
		swapData.send();
		// On success the reply's "val" text is returned; any other code gives "", never null.
		if (swapData.getRespCode() == 0) 
		{
			ObjectNode jsonNodes = swapData.getResponse();
			return jsonNodes.get("val").asText();
		}
		return "";
	}
	/*
	 * set config
	 */
	public static boolean setConfig(SwapData swapData,String sKey,String sVal)
	{
		swapData.reqState = null;
		swapData.setFuncName("SetValue");
		// The key is quoted and the value bare: key login_sign with value x gives
		// ('login_sign')(x).
		swapData.getFuncParm().append("('" + sKey + "')(" + sVal + ")");
		swapData.send();
		if (swapData.getRespCode() == 0) return true;
		return false;
	}
	/*
	 * 修改密码
	 */
	@Override
	public SwapData setPswd(String oldPswd, String newPswd) {
		SwapData swapData = getSwapData();
		// The request is sent only when isLogin holds, and it uses the session user's name, not a
		// caller-given one.
		if(!isLogin()) {
			swapData.error(1, "请登录");
			return swapData;
		}
		swapData.reqState = null;
		swapData.setFuncName("SetPswd");
		swapData.getFuncParm().append("('").append(escapeQuote(swapData.getUserInfo().m_sName)).append("','")
			.append(escapeQuote(oldPswd)).append("','").append(escapeQuote(newPswd)).append("')");
		swapData.send();
		return swapData;
	}
	/*
	 * 生成记住账号用的 cookie 内容
	 */
	public static String getCookie(SwapData swapData,String sCookie,String sName,String sPswd,String sChkd,int nUserCount)
	{		
		UserInfo userInfo = swapData.getUserInfo();
		// Sessions with the id "cops_only_null" get no cookie.
		if ("cops_only_null".equals(userInfo.m_sSessionId)) return null;
		if ("checked".equals(sChkd))
		{
			// When remembered, the stored password field is sessionId@userCode, not the real
			// password.
			sPswd = userInfo.m_sSessionId + "@" + userInfo.m_nCode;
			String sOnly = userInfo.m_sSessionId + "_" + sName;
			String sLoginSign = getConfig(swapData, "login_sign");
			if (sLoginSign == null || "".equals(sLoginSign))
			{
				setConfig(swapData, "login_sign", sOnly);
			}
			else
			{
				// A new sessionId_name entry goes first, followed by at most 10 earlier entries,
				// so login_sign holds at most 11.
				if (sLoginSign.indexOf(sOnly) < 0)
				{
					String[] sLSA = sLoginSign.split("@");
					int nLen = sLSA.length; 
					if (nLen > 10) 
					{
						nLen = 10;
					}
					sLoginSign = sOnly;
					for (int i=0;i<nLen;i++)
					{
						sLoginSign += "@";
						sLoginSign += sLSA[i];
					}
					setConfig(swapData, "login_sign", sLoginSign);
				}
			}
		}
		else
		{
			sPswd = "";
		}
		ObjectMapper mapper = new ObjectMapper();
		ObjectNode node = mapper.createObjectNode();  
		node.put("name", sName);
		node.put("pswd", sPswd);
		node.put("chkd", sChkd);
		ArrayNode retn = mapper.createArrayNode();  
		retn.add(node);
		ArrayNode array;
		JsonNode json;
		// nUserCount caps the array size: with 3, the new entry plus two others with different
		// names are kept, then the loop stops.
		nUserCount--;
		if (sCookie != null)
		{
			// 已经存在的账号要记录时
			JsonNode parsed;
			try {
				parsed = mapper.readTree(sCookie);
			} catch (IOException e) {
				parsed = null;
			}
			// A cookie that fails to parse or is not a JSON array leaves only the new entry.
			if (parsed instanceof ArrayNode)
			{
				array = (ArrayNode) parsed;
				for (int i = 0;i < array.size();i++) 
				{
					json = array.get(i);
					if (!(json.get("name").asText()).equals(sName)) 
					{
						retn.add(json);
						if (--nUserCount <= 0) break;
					}
				}
			}
		}
		return retn.toString();
	}

	/*
	 * 设置头像
	 */
	public SwapData setPhoto(InputStream file, String fileName) {
		// A null stream returns a new SwapData carrying error 1, not the one from getSwapData.
		if (file == null) {
			SwapData copsData = new SwapData();
			copsData.error(1, "未发现文件");
			return copsData;
		}
		SwapData swapData = getSwapData();
		// The file is saved under the given name and no request is sent, so the returned SwapData
		// holds no new response.
		FileUtil.saveFile(fileName, file);
		return swapData;
	}
	/*
	 * 获取头像
	 */
	public String getPhoto(int nUser) {
		SwapData swapData = getSwapData();
		// Returns the USERPIC config value through getConfig, or "" on failure.
		return getConfig(swapData, "USERPIC");
	}

	/**
	 * 获取用户
	 * @param sessionId
	 */
	public static UserInfo getUserInfo(String sessionId) {
		// Returns null when no login stored a UserInfo for this session id.
		UserInfo userInfo = (UserInfo)KqcoRides.get(sessionId);
		return userInfo;
	}
	
	/**
	 * 由用户名获取用户code
	 * @param swapData
	 * @param name
	 */
	public static int getUserIdByName(SwapData swapData,String name) {
		int userId = 0;
		swapData.reqState = null;
		swapData.setFuncName("GetUserId");
		// The name goes inside the parentheses without quotes; the result is the reply's "user" as
		// an int, or 0 on failure.
		swapData.getFuncParm().append("(" + name + ")");
		swapData.send();
		if (swapData.getRespCode() == 0) {
			ObjectNode jsonNodes = swapData.getResponse();
			userId = jsonNodes.get("user").asInt(0);
		}
		return userId;
	}
}
