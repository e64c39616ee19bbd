/*
 * Looks up macro beans by name in a Spring context loaded from a classpath XML resource and runs
 * them with the caller's user info and parameter text. getApplicationContext has to succeed before
 * call can return anything but null. Names whose lookup failed are remembered, so later calls for
 * them return null without asking the context again.
 */
package com.tallera.co.br.extm;

import com.tallera.co.core.intf.UserInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class Center {

	private ApplicationContext applicationContext = null; 
	
	/**
	 * Bean names whose lookup threw BeansException; a name is added at most once, since remembered
	 * names never reach the context again.
	 */
	private List<String> list = new ArrayList<String>();
	
	

	/** 调用宏命令
	 * @param ui 用户信息
	 * @param macName 命令名
	 * @param parData 参数(数据或json)
	 * @return Result 执行结果
	 */
	public Result call(UserInfo ui, String macName, String parData) {
		Object obj = getBean(macName);
		if (obj==null)
			return null;
		// The cast assumes every bean reached by name implements Macro; any other bean type throws
		// ClassCastException here.
		Macro mac = (Macro) obj;
		Result retn = mac.run(ui, macName, parData);
		return retn;
	}
	
	/** 载入宏资源描述配置文件
	 * @param xml xml文件名
	 *  */
	public void getApplicationContext(String xml) {
		// The context is built at most once; later calls with a different xml name leave the first
		// context in place.
		if (applicationContext == null) {
			boolean bFind = false;
			try {
				// The resource is only probed and closed, so a missing file leaves the context
				// null and the constructor below is never reached.
				InputStream inputStream = Center.class.getResourceAsStream("/"
						+ xml);
				if (inputStream != null) {
					inputStream.close();
					inputStream = null;
					bFind = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (bFind)
				applicationContext = new ClassPathXmlApplicationContext(xml);
		}
	}
	
	/** 获取宏资源描述对象
	 * @param beanName 宏命令名
	 * @return Object 宏资源描述对象
	 * */
	private Object getBean(String beanName) {
		if (applicationContext == null)
			return null;
		boolean find = false;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).equals(beanName)) {
				find = true;
				break;
			}
		}
		if (find)
			return null;
		Object obj = null;
		try {
			obj = applicationContext.getBean(beanName);
		} catch (BeansException e) {
			list.add(beanName);
		}
		return obj;
	}
}
