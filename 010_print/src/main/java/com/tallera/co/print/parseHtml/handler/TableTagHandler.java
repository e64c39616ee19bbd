/*
 * Hands a table element, the current cell and the table's parsed inline style to
 * StyleUtil.parseTable. Before that, it sets StyleUtil.tag to "table-" plus a UUID. It returns
 * with continueItr false.
 */
package com.tallera.co.print.parseHtml.handler;

import com.tallera.co.print.parseHtml.HandlerInParams;
import com.tallera.co.print.parseHtml.HandlerOutParams;
import com.tallera.co.print.parseHtml.util.StyleUtil;
import com.tallera.co.utils.KqcoUuid;

import java.util.Map;

import org.jsoup.nodes.Element;

public class TableTagHandler extends BaseHtmlTagHandler {

	@Override
	public String getMatchTagName() {
		return "table";
	}

	@Override
	public HandlerOutParams handleHtmlElement(HandlerInParams params) {
		//静态表格标识
		StyleUtil.tag = "table-"+KqcoUuid.getUuid();
		Element el = params.getEle();
		// table样式
		String style = el.attr("style");
		Map<String, String> styleMAP = StyleUtil.parseStyle(style);
        // No null check comes before this call, so styleMAP is passed on as parseStyle returned
        // it.
        StyleUtil.parseTable(params.getCell(),styleMAP,el);
		return new HandlerOutParams().setContinueItr(false);
	}
}
