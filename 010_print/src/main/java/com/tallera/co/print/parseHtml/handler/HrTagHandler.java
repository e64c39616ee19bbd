/*
 * Turns an hr element into a cell of type 9 and applies any inline style to it. The cell's content
 * is the element's own text, which is empty when the element has none. The cell is logged as JSON
 * and registered under a fresh "hr-" tag.
 */
package com.tallera.co.print.parseHtml.handler;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallera.co.core.log.LogsOut;
import com.tallera.co.print.parseHtml.HandlerInParams;
import com.tallera.co.print.parseHtml.HandlerOutParams;
import com.tallera.co.print.parseHtml.ParseHtmlUtils;
import com.tallera.co.print.parseHtml.util.StyleUtil;
import com.tallera.co.utils.KqcoUuid;

import java.util.Map;

/**
 * hr标签解析
 */
public class HrTagHandler  extends BaseHtmlTagHandler {
	
	@Override
	public String getMatchTagName() {
		return "hr";
	}
	
	@Override
	public HandlerOutParams handleHtmlElement(HandlerInParams params) {
		LogsOut.debug("==========================hr=============================");
		String text = params.getEle().ownText();
		String style = params.getEle().attr("style");
        //全局动态设置标签-值
        Map<String,String> styleMAP =StyleUtil.parseStyle(style);
        StyleUtil.tag = "hr-" + KqcoUuid.getUuid();
        // There is no blank check here, unlike the b, em and i handlers, so each hr registers a
        // cell even with empty content.
        params.getCell().setContent(text);
        params.getCell().setType(9);
        if (styleMAP != null) {
        	StyleUtil.applyStyle(styleMAP, params.getCell());
        }
        try {
			LogsOut.debug("tag:" + StyleUtil.tag + "    hr："+new ObjectMapper().writeValueAsString(params.getCell()));
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		ParseHtmlUtils.addCellEntityMap(StyleUtil.tag,params.getCell());
		// The default HandlerOutParams is returned, leaving continueItr unset, unlike the heading
		// and div handlers.
		return new HandlerOutParams();
	}
}
