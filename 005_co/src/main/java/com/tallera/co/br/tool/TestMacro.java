/*
 * Demo macro that appends its arguments to a fixed prefix and returns JSON with er 0 and msg
 * holding the result.
 */
package com.tallera.co.br.tool;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

public class TestMacro  {
	public static String callMacro(String[] argv){		
		String sRetn="中文xxx";
		// A null array returns the bare prefix, not JSON.
		if(argv==null)
			return sRetn;
		// Arguments are joined with no separator, so {"a","b"} appends "ab".
		for(int i=0;i<argv.length;i++){
			sRetn +=argv[i];
		}
		
		ObjectMapper mapper = new ObjectMapper();
		ObjectNode json = mapper.createObjectNode();
		json.put("er", 0);
		json.put("msg", sRetn);
		//以上仅为开发demo
		return json.toString();
	}
}
