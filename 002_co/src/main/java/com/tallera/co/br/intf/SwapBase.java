/*
 * Base for interface classes. setSession fills a SwapData with the session's user, client address
 * and business number. isLogin reports whether that lookup found a user.
 */
package com.tallera.co.br.intf;

import com.tallera.co.br.tool.StringUtils;
import com.tallera.co.br.user.UserImpl;
import com.tallera.co.core.intf.SwapData;

public class SwapBase {

	private SwapData swap = null;
	protected String sessionId = "";
	
	/**
	 * 通过sessionId和业务号，初始化交换的基本类，此类必须被接口类继承
	 * @param sessionId
	 * @param busi
	 */
	public void setSession(String sessionId, int busi)
	{
		// The SwapData is created once and reused on later calls, so fields a call does not set
		// keep their earlier values.
		if (swap == null) swap = new SwapData();
		swap.userInfo = UserImpl.getUserInfo(sessionId);
		//登录用户的请求以其地址开头
		if (swap.userInfo != null) swap.clientIp = swap.userInfo.m_sAddr;
		swap.reqState_0_busi = busi;
		//userInfo为null，但是sessionId是纯数字时，通过用户id获取用户信息
		if(swap.userInfo == null && StringUtils.isInt(sessionId))
		{
			// Used when no session matched but the id is numeric, e.g. "42" becomes user 42.
			swap.reqState_2_User = Integer.parseInt(sessionId);
		}
		this.sessionId = sessionId;
	}
	
	/**
	 * Returns null until setSession has been called.
	 */
	public SwapData getSwapData() { return swap; }
	
	/**
	 * 获取登录状态
	 */
	public boolean isLogin()
	{
		if(swap == null)
		{
			return false;
		}
		if(swap.userInfo == null) 
		{
			return false;
		}
		return true;
	}
	
}
