package com.tallera.co.form;

import com.tallera.co.core.intf.SwapData;
import com.tallera.co.core.intf.UserInfo;
import com.tallera.co.utils.convert.Png;

import java.io.File;
import java.io.InputStream;

public class Sign {
	/**
	 *
	 * get:获取签章
	 *
	 * @param swapData	交换命令类对象
	 * @param uid	用户UID
	 */
	public static void get(SwapData swapData, int uid) {
		swapData.reqState = null;
        swapData.setFuncName("LookSign");
		swapData.getFuncParm().append("('" + uid + "')");
		swapData.send();
	}

	/**
	 * 删除签章
	 *
	 * @param swapData	交换命令类对象
	 * @param uid		用户UID
	 * @param name		名称
	 */
	public static void del(SwapData swapData, int uid, String name) {
		swapData.reqState = null;
        swapData.setFuncName("DelSign");
		swapData.getFuncParm().append("(" + uid + ")(" + name + ",)");
		swapData.send();
		
	}
	/**
	 * 签章密码检查
	 *
	 * @param swapData	交换命令类对象
	 * @param pass      密码字符串
	 */
	public static void chk(SwapData swapData, String pass) {
		swapData.reqState = null;
        swapData.setFuncName("CheckSign");
		swapData.getFuncParm().append("('"+pass+"')");
		swapData.send();
	}
	/**
	 *
	 * get:获取当前用户的签章
	 *
	 * @param swapData	交换命令类对象
	 * @param loadUserId 未使用
	 */
	public static void get(SwapData swapData, String loadUserId) {
		UserInfo userInfo = swapData.getUserInfo();
		swapData.reqState = null;
        swapData.setFuncName("LookSign");
		swapData.getFuncParm().append("(" + userInfo.m_nCode + ")");
		swapData.send();
	}
	/**
	 *
	 * setPswd:修改签章密码
	 *
	 * @param swapData		交换命令类对象
	 * @param odlPswd		旧密码
	 * @param newPswd		新密码
	 */
	public static void setPswd(SwapData swapData, String odlPswd, String newPswd) {
		swapData.reqState = null;
		swapData.setFuncName("PswdSign");
		swapData.getFuncParm().append("("+swapData.userInfo.m_nCode+")("+odlPswd+")("+newPswd+")");		
		swapData.send();
	}
	
	/**
	 * 重置当前用户的签章密码
	 */
	public static void rsetPswd(SwapData swapData,String Xpass) {
		swapData.reqState = null;
		swapData.setFuncName("RsetPswdSign");
		swapData.getFuncParm().append("("+swapData.userInfo.m_nCode+")("+Xpass+")");		
		swapData.send();
	}

	/**
	 * 添加图片签配置类
	 *
	 * @param swapData	交换命令类对象
	 * @param file	    图片文件
	 * @param sSignName		未使用
	 * @param sSignMark		未使用
	 * @param sUser			签章用户
	 * @param signname		签章名称
	 * @param signmark		签章备注
	 */
	public static void add(SwapData swapData, File file, String sSignName, String sSignMark, String sUser, String signname, String signmark) {
		String baseStr1 = Png.img2base(file, true);
		swapData.reqState = null;
        swapData.setFuncName("AddSign");
		swapData.getFuncParm().append("(" + sUser + "," + signname + "," + signmark + "," + baseStr1 + ")");
		swapData.send();
		
	}
	public static void add(SwapData swapData, InputStream fileIS, int sUser, String signname, String signmark) {
		String baseStr1 = Png.img2base(fileIS);
		swapData.reqState = null;
        swapData.setFuncName("AddSign");
		swapData.getFuncParm().append("(" + sUser + "," + signname + "," + signmark + "," + baseStr1 + ")");
		swapData.send();
	
	}
}
