/*
 * Handles i elements in one of two ways. With non-blank own text, the cell gets that text, font
 * slot 1 is set to "2" (the italic code listed in H1TagHandler.addCell), and any inline style is
 * applied. StyleUtil.parseNodes then runs on the same params, and the cell is logged but not
 * registered here. With blank text, the style map is stored under "i" in the extend-params map for
 * nested tags, such as a font inside the i.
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

/**
 * i标签解析
 */
public class ITagHandler extends BaseHtmlTagHandler {
	
	@Override
	public String getMatchTagName() {
		return "i";
	}
	
	@Override
	public HandlerOutParams handleHtmlElement(HandlerInParams params) {
		LogsOut.debug("==========================i=============================");
		//获取文本内容、style
		String text=params.getEle().ownText();
		params.getEle().tagName();
		String style = params.getEle().attr("style");
        Map<String,String> styleMAP =StyleUtil.parseStyle(style);
       //有文本eg:<i>标题2config</i>类似，如正跟在</font>后面
        if (StrUtil.isNotBlank(text)) {
        	params.getCell().setContent(text);
        	params.getCell().resetFontValue(1, "2");
			if (styleMAP != null) {
                StyleUtil.applyStyle(styleMAP, params.getCell());
                }
            // Called only after content, italic and style are set, so it works on the filled cell.
            StyleUtil.parseNodes(params);
			try {
				LogsOut.debug("i："+new ObjectMapper().writeValueAsString(params.getCell()));
			} catch (JsonProcessingException e) {
				e.printStackTrace();
			}
        }
        else{//i标签间的font标签以及em标签是连续的，i嵌套font有格式集合传递
        	// This is the same map that b and em write to, so an i inside an em keeps both the
        	// "em" and "i" entries.
        	Map<String, Map<String, String>> temp_MAP=(Map<String, Map<String, String>>) params.getExtendParams();
        	if(temp_MAP==null){
        	temp_MAP = new HashMap<String, Map<String, String>>();
        	}
        	LogsOut.debug("temp_MAP"+"    i："+params.getExtendParams());
        	// A repeated i without text replaces this entry, so only the latest i style is kept.
        	temp_MAP.put("i", styleMAP);	
        	params.setExtendParams(temp_MAP);
        }
		return new HandlerOutParams();
	}
}
