/*
 * Builds a JSON object whose code field is "BB" followed by a dash-free random UUID, all
 * upper-cased, and returns its bytes in the platform default charset.
 */
package com.tallera.co.br.tool;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.UUID;

public class KqcoUuid {
	public static byte[] createUUID() {
    	StringBuilder sb = new StringBuilder();
    	// Yields 34 characters: the 2-letter prefix plus 32 hex digits.
    	String s = "BB" + UUID.randomUUID().toString().replaceAll("-", "");
    	ObjectMapper mapper = new ObjectMapper();
    	ObjectNode objectNode = mapper.createObjectNode();
    	objectNode.put("code",s.toUpperCase());
    	return objectNode.toString().getBytes();
	}		
}
