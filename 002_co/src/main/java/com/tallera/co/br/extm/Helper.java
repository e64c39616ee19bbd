package com.tallera.co.br.extm;

import com.tallera.co.core.intf.UserInfo;

/***
* 		1.在项目中新建一个类实现 Macro接口(实现 run 方法)
* 		2.在classpath中找到并打开 coExtend.xml
* 		3.在coExtend.xml 新建 bean,指向第1步中实现macro的类，示例如下：
* 		<bean id=""	class=""></bean>
* 		id的值，要与服务器的主调的id一致，如：配置表中写的是 XOpen或 XXXX 那么 此处要写 XOpen 或 XXXX
 */
public class Helper {
	private static Center macCenter = null;
	/**
	 * 调用配置的服务
	 * @param userInfo 当前用户信息
	 * @param macName  要调用的宏名称
	 * @param parData  要传入的参数
	 * @return 返回要做的操作或要传回客户端的值
	 */
	public static Result callExtend(UserInfo userInfo, String macName, String parData) {
		// Built on the first call only; if coExtend.xml is absent then, every later call returns
		// null.
		if (macCenter == null) {
			macCenter = new Center();
			macCenter.getApplicationContext("coExtend.xml");
		}
		return macCenter.call(userInfo, macName, parData);
	}
}
