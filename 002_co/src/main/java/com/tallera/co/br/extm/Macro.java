package com.tallera.co.br.extm;

import com.tallera.co.core.intf.UserInfo;

/**
 * Implementations are beans in coExtend.xml whose id is the macro name.
 */
public interface Macro {
	/**
	 * 
	 * @param userInfo 当前用户信息
	 * @param macName  宏名称
	 * @param parData  参数
	 * @return 返回要做的操作或要传回客户端的值
	 */
	public Result run(UserInfo userInfo, String macName, String parData);
}
