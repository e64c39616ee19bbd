/*
 * Turns a sub element into one cell of type 8, holding the element's own text and inline style. It
 * registers the cell under a new tag of "sub-" plus a UUID, kept in the static StyleUtil.tag.
 * Unlike the strong and strike handlers, it sets content and registers the cell even when the text
 * is blank.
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

public class SubTagHandler extends BaseHtmlTagHandler{

	@Override
	public String getMatchTagName() {
		return "sub";
	}

	@Override
	public HandlerOutParams handleHtmlElement(HandlerInParams params) {
		LogsOut.debug("==========================sub=============================");
		String text = params.getEle().ownText();
		String style = params.getEle().attr("style");
		Map<String, String> styleMAP = StyleUtil.parseStyle(style);
		// The input handler uses the same "sub-" prefix, so the prefix alone does not tell these
		// cells from input cells.
		StyleUtil.tag = "sub-"+KqcoUuid.getUuid();
		params.getCell().setContent(text);
		params.getCell().setType(8);
		if (styleMAP != null) {
			StyleUtil.applyStyle(styleMAP,params.getCell());
		}
		try {
			LogsOut.debug("tag:"+StyleUtil.tag+"    sub："+new ObjectMapper().writeValueAsString(params.getCell()));
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		ParseHtmlUtils.addCellEntityMap(StyleUtil.tag,params.getCell());
		return new HandlerOutParams();
	}

}
