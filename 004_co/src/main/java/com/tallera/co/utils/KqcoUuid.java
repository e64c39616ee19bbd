/*
 * Builds random identifiers from java.util.UUID with the hyphens removed.
 */
package com.tallera.co.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tallera.co.core.intf.SwapData;

import java.util.UUID;

public class KqcoUuid {
	public static byte[] createUUID() {
		StringBuilder sb =new StringBuilder();
		// The code is "BB" plus 32 hex digits, uppercased; the JSON object holding it is encoded
		// with the platform default charset.
		String uuid="BB"+UUID.randomUUID().toString().replaceAll("-","");  
		ObjectMapper mapper = new ObjectMapper();
        ObjectNode objectNode = mapper.createObjectNode();
        objectNode.put("code", uuid.toUpperCase());
        return objectNode.toString().getBytes();
	}

	/**
	 * 32 位无分隔符的唯一标识
	 */
	public static String getUuid() {
		return UUID.randomUUID().toString().replaceAll("-", "");
	}

	/**
	 * 头像文件名（不含后缀）：业务_用户_唯一标识
	 */
	public static String getPhoto(SwapData swapData) {
		// Takes userInfo.m_nCode when userInfo is present, else reqState_2_User.
		int user = swapData.userInfo != null ? swapData.userInfo.m_nCode : swapData.reqState_2_User;
		return swapData.reqState_0_busi + "_" + user + "_" + getUuid();
	}
}
