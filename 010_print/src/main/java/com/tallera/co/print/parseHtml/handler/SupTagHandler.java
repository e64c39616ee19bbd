/*
 * Turns a sup element into one cell of type 7, holding the element's own text and inline style. It
 * registers the cell under a new tag of "sup-" plus a UUID, kept in the static StyleUtil.tag. It
 * sets content and registers the cell even when the text is blank.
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

public class SupTagHandler extends BaseHtmlTagHandler{

	@Override
	public String getMatchTagName() {
		return "sup";
	}

	@Override
	public HandlerOutParams handleHtmlElement(HandlerInParams params) {
		LogsOut.debug("==========================sup=============================");
		String text = params.getEle().ownText();
		String style = params.getEle().attr("style");
		Map<String, String> styleMAP = StyleUtil.parseStyle(style);
		StyleUtil.tag = "sup-"+KqcoUuid.getUuid();
		params.getCell().setContent(text);
		// The sub handler follows the same steps but uses type 8, so the type number is what
		// separates the two cells apart from the tag prefix.
		params.getCell().setType(7);
		if (styleMAP != null) {
			StyleUtil.applyStyle(styleMAP,params.getCell());
		}
		try {
			LogsOut.debug("tag:"+StyleUtil.tag+"    sup："+new ObjectMapper().writeValueAsString(params.getCell()));
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		ParseHtmlUtils.addCellEntityMap(StyleUtil.tag,params.getCell());
		return new HandlerOutParams();
	}

}
