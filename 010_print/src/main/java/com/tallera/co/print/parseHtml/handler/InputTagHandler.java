/*
 * Fills the current cell from an input element and registers it under a new tag held in the static
 * StyleUtil.tag. The content is the element's own text, and the inline style is applied when
 * parseStyle returns a map. StyleUtil.applyInput then adds whatever it takes from the element
 * itself. Like the sub handler, the tag is "sub-" plus a UUID.
 */
package com.tallera.co.print.parseHtml.handler;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallera.co.core.log.LogsOut;
import com.tallera.co.print.parseHtml.CellEntity;
import com.tallera.co.print.parseHtml.HandlerInParams;
import com.tallera.co.print.parseHtml.HandlerOutParams;
import com.tallera.co.print.parseHtml.ParseHtmlUtils;
import com.tallera.co.print.parseHtml.util.StyleUtil;
import com.tallera.co.utils.KqcoUuid;

import java.util.Map;

import org.jsoup.nodes.Element;

public class InputTagHandler extends BaseHtmlTagHandler{

	@Override
	public String getMatchTagName() {
		return "input";
	}

	@Override
	public HandlerOutParams handleHtmlElement(HandlerInParams params) {
		LogsOut.debug("==========================sub=============================");
		Element element=params.getEle();
		String text = element.ownText();
		String style = params.getEle().attr("style");
		Map<String, String> styleMAP = StyleUtil.parseStyle(style);
		StyleUtil.tag = "sub-"+KqcoUuid.getUuid();
		CellEntity cell = params.getCell();
		cell.setContent(text);
		if (styleMAP != null) {
			StyleUtil.applyStyle(styleMAP,cell);
		}
		// This runs after applyStyle, so where both set the same cell field, the value from
		// applyInput is the one that stays.
		StyleUtil.applyInput(element,cell);

		try {
			LogsOut.debug("tag:"+StyleUtil.tag+"    sub："+new ObjectMapper().writeValueAsString(cell));
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		ParseHtmlUtils.addCellEntityMap(StyleUtil.tag,cell);
		return new HandlerOutParams();
	}

}
