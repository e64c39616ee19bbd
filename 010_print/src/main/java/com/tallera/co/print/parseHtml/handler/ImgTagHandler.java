/*
 * Turns an img element into one print cell of type 2. The element's own text becomes the content,
 * its src goes into the cell's expand field, and its inline style is applied when parseStyle
 * returns a map. The cell is then registered under a new tag made of "img-" plus a UUID.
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

public class ImgTagHandler extends BaseHtmlTagHandler{

	@Override
	public String getMatchTagName() {
		return "img";
	}

	@Override
	public HandlerOutParams handleHtmlElement(HandlerInParams params) {
		LogsOut.debug("==========================img=============================");
		String text = params.getEle().ownText();
		String style = params.getEle().attr("style");
		String href = params.getEle().attr("src");
		Map<String, String> styleMAP = StyleUtil.parseStyle(style);
		// The tag is kept in the static StyleUtil.tag field, and addCellEntityMap below reads that
		// field as its key, so it has to be set before registration.
		StyleUtil.tag = "img-"+KqcoUuid.getUuid();
		params.getCell().setContent(text);
		params.getCell().setType(2);
		params.getCell().setExpand(href);
		if (styleMAP != null) {
			StyleUtil.applyStyle(styleMAP, params.getCell());
		}
		try {
			LogsOut.debug("tag:"+StyleUtil.tag+"    img："+new ObjectMapper().writeValueAsString(params.getCell()));
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}

		ParseHtmlUtils.addCellEntityMap(StyleUtil.tag,params.getCell());
		return new HandlerOutParams();
	}

}
