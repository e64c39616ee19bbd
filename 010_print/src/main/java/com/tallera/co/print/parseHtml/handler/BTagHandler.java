/*
 * Handles b elements in one of two ways, depending on whether they have their own text. With
 * non-blank own text, the text becomes the cell content, font value slot 1 is set to "1", the
 * style is applied, and the cell is registered under a fresh "b-" tag. With blank text, no cell is
 * registered. Instead, the parsed style map is kept in params' extend params under the key "b",
 * for whatever reads those params next.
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

/**
 * b标签解析
 */
public class BTagHandler extends BaseHtmlTagHandler  {
	@Override
	public String getMatchTagName() {
		return "b";
	}

	@Override
	public HandlerOutParams handleHtmlElement(HandlerInParams params) {
		System.out.println("==========================b=============================");
		//获取文本内容、style属性、生成随机tag字符串
		String text=params.getEle().ownText();
		params.getEle().tagName();
		String style = params.getEle().attr("style");
        //全局动态设置标签-值
        Map<String,String> styleMAP =StyleUtil.parseStyle(style);
        // The tag is set before the branch, so a b element with no text of its own still replaces
        // StyleUtil.tag.
        StyleUtil.tag = "b-" + KqcoUuid.getUuid();
        if (StrUtil.isNotBlank(text)) {
        	params.getCell().setContent(text);
        	// Slot 1 gets "1", which is the bold code listed in H1TagHandler.addCell. An inline
        	// style applied afterwards can still change it.
        	params.getCell().resetFontValue(1, "1");
        	if (styleMAP != null) {
                StyleUtil.applyStyle(styleMAP, params.getCell());
            }
		try {
				LogsOut.debug("tag:" + StyleUtil.tag + "    b0："+new ObjectMapper().writeValueAsString(params.getCell()));
			} catch (JsonProcessingException e) {
				e.printStackTrace();
			}
		ParseHtmlUtils.addCellEntityMap(StyleUtil.tag,params.getCell());
        }else{
        	LogsOut.debug("temp_MAP"+"    b1："+params.getExtendParams());
        	// The extend params are treated as a map from tag name to style map. Any other type
        	// stored there fails this cast with a ClassCastException.
        	Map<String, Map<String, String>> temp_MAP=(Map<String, Map<String, String>>) params.getExtendParams();
        	if(temp_MAP==null){
        	temp_MAP = new HashMap<String, Map<String, String>>();
        	}
        	// put replaces an earlier "b" entry, so with b nested inside b, only the latest style
        	// map stays in the shared map.
        	temp_MAP.put("b", styleMAP);	
    		params.setExtendParams(temp_MAP);
    		LogsOut.debug("temp_MAP"+"    b2："+params.getExtendParams());
        }	
		
		return new HandlerOutParams();
		
	}
}
