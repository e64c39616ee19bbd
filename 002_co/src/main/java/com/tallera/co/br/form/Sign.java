/*
 * Static helpers for signature requests sent through a SwapData that the caller supplies, each
 * clearing reqState first. add converts an image file to a string with Png.img2base before sending
 * it with the user, name and mark. setPswd and rsetPswd put the session user's m_nCode in the
 * first parenthesised group.
 */
package com.tallera.co.br.form;

import com.tallera.co.br.file.converter.Png;
import com.tallera.co.core.intf.SwapData;

import java.io.File;
import java.io.IOException;

//数字签名相关接口操作
public class Sign {		
	
	public static void add(SwapData swapData, File file, String sUser, String sAddr, String sUser2,String signname,String signmark) throws IOException {	
		//先转换成串后再提交
		String baseStr1 = Png.img2base(file, true);
		
		swapData.reqState = null;
		swapData.setFuncName("AddSign");
		// The order is sUser2, signname, signmark, then the image string, all comma-joined.
		swapData.getFuncParm().append("(" + sUser2 + "," + signname + ","+signmark+","+ baseStr1 + ")");
		swapData.send();
	}
	
	//1、获取签章的列表数据
	public static void get(SwapData swapData, String pid) {		
		swapData.reqState = null;
		swapData.setFuncName("LookSign");
		swapData.getFuncParm().append("('" + pid + "')");
		swapData.send();		
	}
	
	/**
	 * 2、删除表示的签章
	 * @param swapData
	 * @param pid 表单实例编号
	 * @param pkey 删除签章的编号Insa值
	 */
	public static void del(SwapData swapData, String pid, String pkey) {
		swapData.reqState = null;
		swapData.setFuncName("DelSign");
		// pid "P1" and pkey "7" give "(P1)(7,)", with a trailing comma inside the second group.
		swapData.getFuncParm().append("(" + pid + ")(" + pkey + ",)");
		swapData.send();					
	}	
	
	//3、验证移动端的签章密码是否正确
	public static void chk(SwapData swapData, String pswd) {
		swapData.reqState = null;
		swapData.setFuncName("CheckSign");
		swapData.getFuncParm().append("('" + pswd + "')");
		swapData.send();		
	}
	
	//4、进行签章密码的修改
	public static void setPswd(SwapData swapData, String oldPswd, String newPswd) {		
		swapData.reqState = null;
		swapData.setFuncName("PswdSign");
		// User code 15 with "a" and "b" gives "(15)(a)(b)".
		swapData.getFuncParm().append("(" + swapData.userInfo.m_nCode + ")(" + oldPswd
				+ ")(" + newPswd + ")");
		swapData.send();		
	}		
	
	//5、重置签章密码，也就是设置签章的新密码
	public static void rsetPswd(SwapData swapData, String pswd) {		
		swapData.reqState =null;
		swapData.setFuncName("RsetPswdSign");
		swapData.getFuncParm().append("(" + swapData.userInfo.m_nCode + ")(" + pswd
				+ ")");
		swapData.send();
	}	
}
