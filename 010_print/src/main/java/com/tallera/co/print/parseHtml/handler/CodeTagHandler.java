/*
 * Copies a code element's whole text into the current cell, with line breaks kept, and applies its
 * inline style. If the text is blank, the cell is left untouched. No tag is set and nothing is
 * passed to ParseHtmlUtils here.
 */
package com.tallera.co.print.parseHtml.handler;

import com.tallera.co.print.parseHtml.HandlerInParams;
import com.tallera.co.print.parseHtml.HandlerOutParams;
import com.tallera.co.print.parseHtml.util.StyleUtil;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Code标签解析
 */
public class CodeTagHandler  extends BaseHtmlTagHandler {
	
	@Override
	public String getMatchTagName() {
		return "code";
	}
	
	@Override
	public HandlerOutParams handleHtmlElement(HandlerInParams params) {
		String text = params.getEle().wholeText();//保留前端的\n等字符,ownText就没有
		params.getEle().tagName();
		String style = params.getEle().attr("style");
        Map<String,String> styleMAP =StyleUtil.parseStyle(style);
        if (StringUtils.isNotBlank(text)) {
        	params.getCell().setContent(text);
        	if (styleMAP != null) {
                StyleUtil.applyStyle(styleMAP, params.getCell());
            }
        }	
		// continueItr is false because wholeText already includes the text of every descendant.
		return new HandlerOutParams().setContinueItr(false);
	}
}
