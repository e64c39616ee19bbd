/*
 * Creates a fresh ObjectMapper and returns whatever Jackson's readTree yields for an empty string.
 */
package com.tallera.co.br.tool;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class KqcoJson {
	public JsonNode getObj() throws IOException {
		ObjectMapper mapper = new ObjectMapper();  
		JsonNode obj = mapper.readTree("");
		return obj;
	}
}
