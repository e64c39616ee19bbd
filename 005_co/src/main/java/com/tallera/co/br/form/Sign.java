package com.tallera.co.br.form;

import com.tallera.co.br.file.converter.Png;
import com.tallera.co.core.intf.SwapData;
import com.tallera.co.core.intf.UserInfo;

import java.io.File;
import java.io.InputStream;

public class Sign {

	/**
	 * 获取用户签章
	 * @param swapData
	 * @param sBusi
	 */
	public static void get(SwapData swapData, int sBusi) {
		swapData.reqState = null;
		swapData.setFuncName("LookSign");
		swapData.getFuncParm().append("('" + sBusi + "')");
		swapData.send();
	}

	/**
	 * 删除签章
	 * @param swapData
	 * @param sBusi
	 * @param data
	 */
	public static void del(SwapData swapData, int sBusi, String data) {
		swapData.reqState = null;
		swapData.setFuncName("DelSign");
		swapData.getFuncParm().append("(" + sBusi + ")" + "(" + data + ",)");
		swapData.send();
	}

	/**
	 * 校验签章
	 * @param swapData
	 * @param sData
	 */
	public static void chk(SwapData swapData, String sData) {
		swapData.reqState = null;
		swapData.setFuncName("CheckSign");
		swapData.getFuncParm().append("('" + sData + "')");
		swapData.send();
	}

	/**
	 * 获取当前用户签章
	 * @param swapData
	 * @param user_id 未使用，取当前登录用户
	 */
	public static void get(SwapData swapData, String user_id) {
		UserInfo userInfo = swapData.getUserInfo();
		swapData.reqState = null;
		swapData.setFuncName("LookSign");
		swapData.getFuncParm().append("(" + userInfo.m_nCode + ")");
		swapData.send();
	}

	/**
	 * 修改签章密码
	 * @param swapData
	 * @param uid
	 * @param oldPwd
	 * @param newPwd
	 */
	public static void setPswd(SwapData swapData, int uid, String oldPwd, String newPwd) {
		swapData.reqState = null;
		swapData.setFuncName("PswdSign");
		swapData.getFuncParm().append("(" + uid + ")" + "(" + oldPwd + ")" + "(" + newPwd + ")");
		swapData.send();
	}

	/**
	 * 重设签章密码
	 * @param swapData
	 * @param user_id
	 * @param Xpass
	 */
	public static void rsetPswd(SwapData swapData, int user_id,String Xpass) {
		swapData.reqState = null;
		swapData.setFuncName("RsetPswdSign");
		swapData.getFuncParm().append("(" + user_id + ")" + "(" + Xpass + ")");
		swapData.send();
	}

	/**
	 * 添加签章
	 * @param swapData
	 * @param f_file 签章图片
	 * @param sBusi
	 * @param sData
	 * @param sUser_id 用户id
	 * @param signname
	 * @param signmark
	 */
	public static void add(SwapData swapData, File f_file, String sBusi, String sData,
			String sUser_id, String signname, String signmark) {
		String sSign = Png.img2base(f_file, true);

		swapData.reqState = null;
		swapData.setFuncName("AddSign");
		swapData.getFuncParm().append("(" + sUser_id + "," + signname + "," + signmark + ","+ sSign + ")");
		swapData.send();
	}

	/**
	 * 添加签章
	 * @param swapData
	 * @param f_file 签章图片流
	 * @param sUser_id
	 * @param signname
	 * @param signmark
	 */
	public static void add(SwapData swapData, InputStream f_file, 
			int sUser_id, String signname, String signmark) {
		String sSign = Png.img2base(f_file);

		swapData.reqState = null;
		swapData.setFuncName("AddSign");
		swapData.getFuncParm().append("(" + sUser_id + "," + signname + "," + signmark + "," + sSign+ ")");
		swapData.send();
	}

}
