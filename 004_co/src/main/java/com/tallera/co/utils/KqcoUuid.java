package com.tallera.co.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.UUID;

public class KqcoUuid {
	public static byte[] createUUID() {
		StringBuilder sb =new StringBuilder();
		// "BB" plus 32 hex digits, uppercased at the put, e.g. {"code":"BB3F2A…"}.
		String uuid="BB"+UUID.randomUUID().toString().replaceAll("-","");  
		ObjectMapper mapper = new ObjectMapper();
        ObjectNode objectNode = mapper.createObjectNode();
        objectNode.put("code", uuid.toUpperCase());
        // getBytes() uses the platform default charset.
        return objectNode.toString().getBytes();
	}
}
