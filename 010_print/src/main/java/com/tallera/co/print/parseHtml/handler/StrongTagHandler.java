/*
 * Handles a strong element in one of two ways. With non-blank own text, it fills the current cell
 * with that text, sets font value 1 to "1", applies the inline style and registers the cell under
 * a new tag of "strong-" plus a UUID. Without own text, it registers nothing and records the style
 * under key "bstrong" in the params' extend map, creating the map when none is there.
 */
package com.tallera.co.print.parseHtml.handler;

import cn.hutool.core.util.StrUtil;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallera.co.core.log.LogsOut;
import com.tallera.co.print.parseHtml.HandlerInParams;
import com.tallera.co.print.parseHtml.HandlerOutParams;
import com.tallera.co.print.parseHtml.ParseHtmlUtils;
import com.tallera.co.print.parseHtml.util.StyleUtil;
import com.tallera.co.utils.KqcoUuid;

import java.util.HashMap;
import java.util.Map;

public class StrongTagHandler extends BaseHtmlTagHandler{

	@Override
	public String getMatchTagName() {
		return "strong";
	}

	@Override
	public HandlerOutParams handleHtmlElement(HandlerInParams params) {
		System.out.println("==========================strong=============================");
		String text = params.getEle().ownText(); 
		params.getEle().tagName();
		String style = params.getEle().attr("style");
		Map<String, String> styleMAP = StyleUtil.parseStyle(style);
		// The tag is replaced even on the text-less path, which registers no cell, so
		// StyleUtil.tag still changes for whatever reads it next.
		StyleUtil.tag = "strong-"+ KqcoUuid.getUuid();
		if (StrUtil.isNotBlank(text)) {
			params.getCell().setContent(text);
			params.getCell().resetFontValue(1, "1");
			if (styleMAP != null) {
				StyleUtil.applyStyle(styleMAP, params.getCell());
			}
			try {
				LogsOut.debug("tag:"+StyleUtil.tag+"    strong0："+new ObjectMapper().writeValueAsString(params.getCell()));
			} catch (JsonProcessingException e) {
				e.printStackTrace();
			}
			ParseHtmlUtils.addCellEntityMap(StyleUtil.tag,params.getCell());
		} else {
			LogsOut.debug("temp_MAP    strong1："+params.getExtendParams());
			Map<String,Map<String,String>>  temp_MAP = (Map<String,Map<String,String>>)params.getExtendParams();
			if (temp_MAP==null) {
				temp_MAP = new HashMap<String,Map<String,String>>();
			}
			temp_MAP.put("bstrong", styleMAP);
			params.setExtendParams(temp_MAP);
			LogsOut.debug("temp_MAP    strong2："+params.getExtendParams());
		}

		return new HandlerOutParams();
	}

}
