/*
 * Handles em elements the same way ITagHandler handles i. When there is non-blank own text, the
 * cell gets that text, font value slot 1 is set to "2" (the italic code listed in
 * H1TagHandler.addCell), and the inline style is applied. StyleUtil.parseNodes then runs on the
 * same params. The cell is only logged here: it is not registered, and StyleUtil.tag is left
 * unchanged. When the text is blank, the style map is saved under "em" in the extend-params map
 * instead.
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
 * em标签解析
 */
public class EmTagHandler extends BaseHtmlTagHandler {
	
	@Override
	public String getMatchTagName() {
		return "em";
	}
	
	@Override
	public HandlerOutParams handleHtmlElement(HandlerInParams params) {
		LogsOut.debug("==========================em=============================");
		//获取文本内容、style
		String text=params.getEle().ownText();
		params.getEle().tagName();
		String style = params.getEle().attr("style");
		//有文本eg:<em>标题2config</em>类似
        Map<String,String> styleMAP =StyleUtil.parseStyle(style);

        if (StrUtil.isNotBlank(text)) {//若是直接定义格式的标签
	    	params.getCell().setContent(text);
	    	params.getCell().resetFontValue(1, "2");
            if (styleMAP != null) {
                StyleUtil.applyStyle(styleMAP, params.getCell());
            }
		    // This runs after content, italic and style are set, so parseNodes sees the filled
		    // cell.
		    StyleUtil.parseNodes(params);
		    try {
			LogsOut.debug("em："+new ObjectMapper().writeValueAsString(params.getCell()));
		    }catch (JsonProcessingException e) {
			    e.printStackTrace();
		    }
	}//em标签间的font标签以及em标签是连续的，em嵌套font有格式集合传递
			else{
				// Same map as the one used by BTagHandler and ITagHandler. If a b element already
				// stored its style, this map holds both entries, "b" and "em".
				Map<String, Map<String, String>> temp_MAP=(Map<String, Map<String, String>>) params.getExtendParams();
	        	if(temp_MAP==null){
	        	temp_MAP = new HashMap<String, Map<String, String>>();
	        	}
	        	LogsOut.debug("temp_MAP"+"    em："+params.getExtendParams());
	        	// A later em without text replaces this entry. Only the innermost style per key is
	        	// kept.
	        	temp_MAP.put("em", styleMAP);	
	        	params.setExtendParams(temp_MAP);
			}
		return new HandlerOutParams();
	}
}
