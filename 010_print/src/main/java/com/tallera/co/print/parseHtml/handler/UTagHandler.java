/*
 * Handles a u element in one of two ways. With non-blank own text, it fills the current cell: the
 * content, font value 3 set to "2", the inline style, then StyleUtil.parseNodes on the params.
 * Without own text, it leaves the cell alone and records the parsed style under key "u" in the
 * params' extend map, creating the map when none is there.
 */
package com.tallera.co.print.parseHtml.handler;

import cn.hutool.core.util.StrUtil;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallera.co.core.log.LogsOut;
import com.tallera.co.print.parseHtml.HandlerInParams;
import com.tallera.co.print.parseHtml.HandlerOutParams;
import com.tallera.co.print.parseHtml.util.StyleUtil;

import java.util.HashMap;
import java.util.Map;

public class UTagHandler extends BaseHtmlTagHandler{

	@Override
	public String getMatchTagName() {
		return "u";
	}

	@Override
	public HandlerOutParams handleHtmlElement(HandlerInParams params) {
		System.out.println("==========================u=============================");
		String text = params.getEle().ownText(); 
		params.getEle().tagName();
		String style = params.getEle().attr("style");
		Map<String, String> styleMAP = StyleUtil.parseStyle(style);
		
		if (StrUtil.isNotBlank(text)) {
			params.getCell().setContent(text);
			// This is the same font slot 3 that the S and strike handlers set, but here it gets
			// "2" instead of "1".
			params.getCell().resetFontValue(3, "2");
			if (styleMAP != null) {
				StyleUtil.applyStyle(styleMAP, params.getCell());
			}
			StyleUtil.parseNodes(params);
			try {
				LogsOut.debug("u："+new ObjectMapper().writeValueAsString(params.getCell()));
			} catch (JsonProcessingException e) {
				e.printStackTrace();
			}
		} else {
			Map<String,Map<String,String>>  temp_MAP = (Map<String,Map<String,String>>)params.getExtendParams();
			if (temp_MAP==null) {
				temp_MAP = new HashMap<String,Map<String,String>>();
			}
			LogsOut.debug("temp_MAP    u："+params.getExtendParams());
			// A later text-less u on the same extend map overwrites this key, and a null style map
			// is stored as null.
			temp_MAP.put("u", styleMAP);
			params.setExtendParams(temp_MAP);
		}
		return new HandlerOutParams();
	}

}
