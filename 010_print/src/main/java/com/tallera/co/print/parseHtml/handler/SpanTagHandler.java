/*
 * Puts a span element's text into the current cell and applies its inline style, both only when
 * that text is not blank. It registers no cell itself and returns with continueItr false.
 */
package com.tallera.co.print.parseHtml.handler;

import com.tallera.co.print.parseHtml.HandlerInParams;
import com.tallera.co.print.parseHtml.HandlerOutParams;
import com.tallera.co.print.parseHtml.util.StyleUtil;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SpanTagHandler extends BaseHtmlTagHandler{

	@Override
	public String getMatchTagName() {
		return "span";
	}

	@Override
	public HandlerOutParams handleHtmlElement(HandlerInParams params) {
		// wholeText also takes the text of nested elements, whitespace kept, where most other
		// handlers read only ownText.
		String text = params.getEle().wholeText(); 
		params.getEle().tagName();
		String style = params.getEle().attr("style");
		
		Map<String, String> styleMAP = StyleUtil.parseStyle(style);
		if (StringUtils.isNotBlank(text)) {
			params.getCell().setContent(text);
			if (styleMAP != null) {
				StyleUtil.applyStyle(styleMAP, params.getCell());
			}
		}
		return new HandlerOutParams().setContinueItr(false);
	}

}
