package com.tallera.co.utils;

/**
 * 常量工具包
 */
public class ConstantUtil {
	/**
	 * 协同的ticket常量
	 */
	public static final String SSO_TICKET = "ssoTicket";

	/**
	 * 协同的access_token
	 */
	public static final String ACCESS_TOKEN = "access_token";

	/**
	 * client_id 常量
	 */
	public static final String CLIENT_ID = "client_id";

	/**
	 * 到期时间常量
	 */
	public static final String EXP = "exp";


}
