/*
 * Declares the user operations: login, logout, user info by current user, name or code, menu
 * lookup and password change, each returning a RespData except logout.
 */
package com.tallera.co.br.user;

import com.tallera.co.core.intf.RespData;

public interface KqcoUser {
	/*
	 * 登录
	 */
	public RespData login(String name,String password,String ip);
	/*
	 * 登出
	 */
	public void logout();
	/*
	 * 获得用户信息
	 */
	public RespData getInfo();
	/*
	 * 获得用户信息
	 */
	public RespData getInfo(String name);
	/*
	 * 获得用户信息
	 */
	public RespData getInfo(int uesrCode);
	/*
	 * 获得菜单
	 */
	public RespData getNavi();
	/*
	 * 获得菜单
	 */
	public RespData getNaviByName(String preName);
	/*
	 * 修改密码
	 */
	public RespData setPswd(String oldPswd,String newPswd);
}
