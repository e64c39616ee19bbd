/*
 * Turns an a element into a link cell: its own text becomes the content, its href goes into the
 * cell's expand field, and the type is set to 4. Any inline style is applied on top of that. The
 * cell is logged as JSON and then passed to ParseHtmlUtils.addCellEntityMap under a fresh "a-"
 * tag. That tag is written to the static StyleUtil.tag, which other handlers also read and
 * overwrite.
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
 * a标签解析
 */
public class ATagHandler extends BaseHtmlTagHandler {
	
	@Override
	public String getMatchTagName() {
		return "a";
	}
	
	@Override
	public HandlerOutParams handleHtmlElement(HandlerInParams params) {
		LogsOut.debug("==========================a=============================");
		//获取文本内容、style、href
		String text=params.getEle().ownText();
		String style = params.getEle().attr("style");
		String href=params.getEle().attr("href");
        //全局动态设置标签-值
        Map<String,String> styleMAP =StyleUtil.parseStyle(style);
        // A new uuid is generated for each a element, so each link is registered under its own key
        // rather than a parent's tag.
        StyleUtil.tag = "a-" + KqcoUuid.getUuid();
        params.getCell().setContent(text);
        params.getCell().setType(4);
        params.getCell().setExpand(href);
        // parseStyle may give null, for example when there is no style attribute; the cell then
        // keeps only the content, type and href set above.
        if (styleMAP != null) {
        	StyleUtil.applyStyle(styleMAP, params.getCell());
        }
        try {
			LogsOut.debug("tag:" + StyleUtil.tag + "    a："+new ObjectMapper().writeValueAsString(params.getCell()));
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		// Registration comes last, so the map gets the cell with content, href and style already
		// filled in.
		ParseHtmlUtils.addCellEntityMap(StyleUtil.tag,params.getCell());
		return new HandlerOutParams();
	}
}
