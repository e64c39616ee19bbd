/*
 * Serves menu requests through the SwapData inherited from SwapBase, so setSession must be called
 * first. Lookups set a function name and parameter on that SwapData and send it. Favourite menus
 * are stored in the user's config under "favo_navi", encoded with KqcoBase64.encrypt on save and
 * decoded with decrypt on read.
 */
package com.tallera.co.br.navi;

import com.tallera.co.br.intf.SwapBase;
import com.tallera.co.br.tool.KqcoBase64;
import com.tallera.co.br.tool.StringUtils;
import com.tallera.co.br.user.UserImpl;
import com.tallera.co.core.intf.RespData;
import com.tallera.co.core.intf.SwapData;
import com.tallera.co.core.intf.UserInfo;

import java.io.UnsupportedEncodingException;

public class Navi extends SwapBase {
	
	public Navi() {}
	
	/**
	 * 获取用户所有权限内菜单
	 */
	public RespData getNavi(UserInfo userInfo)
	{
		SwapData swapData = getSwapData();
		swapData.reqState = null;
		swapData.setFuncName("GetUserNavi");
		// The userInfo argument is not read; the request carries a fixed (0) parameter.
		swapData.getFuncParm().append("(0)");
		swapData.send();
		return swapData;
	}
	
	/**
	 * 模糊查询菜单navi名称
	 */
	public RespData getNaviByName(String preName)
	{
		if(StringUtils.isBlank(preName))
		{
			SwapData copsData = new SwapData();
			// A blank name is answered with error 1 on a fresh SwapData that is never sent.
			copsData.error(1, "参数异常");
			return copsData;
		}
		SwapData swapData = getSwapData();
		swapData.reqState = null;
		swapData.setFuncName("GetUserNaviByName");
		// Single quotes are doubled before quoting, e.g. a'b becomes ('a''b').
		swapData.getFuncParm().append("('" + preName.replace("'", "''") + "')");
		swapData.send();
		return swapData;
	}
	
	/**
	 * 获取用户常用菜单接口
	 */
	public RespData getFavoNavi()
	{
		SwapData swapData = getSwapData();
		// Without a logged-in user no config is read.
		if(!isLogin())	{ swapData.error(1, "请登录"); return swapData; }
		String sFavo = UserImpl.getConfig(swapData, "favo_navi");
		
		byte[] favoByte = null;
		try {
			favoByte = KqcoBase64.decrypt(sFavo.getBytes("UTF8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		swapData.setRespByte(favoByte);
		return swapData;
	}
	
	/**
	 * 更新用户常用菜单接口
	 */
	public RespData setFavoNavi(String sData)
	{
		sData = KqcoBase64.encrypt(sData);
		SwapData swapData = getSwapData();
		if(UserImpl.setConfig(swapData, "favo_navi", sData))
		{
			// error is also used to report success, with code 0.
			swapData.error(0, "保存成功");
		} else 
		{
			swapData.error(1, "保存失败");
		}
		return swapData;
	}
	
}
