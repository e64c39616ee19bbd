/*
 * Handles h2 exactly like h1 through H1TagHandler's static helpers, but at font size "32".
 * Non-blank own text becomes a single bold cell under a fresh "h2-" tag. Otherwise each child node
 * is parsed separately. The result has continueItr false.
 */
package com.tallera.co.print.parseHtml.handler;

import cn.hutool.core.util.StrUtil;

import com.tallera.co.print.parseHtml.HandlerInParams;
import com.tallera.co.print.parseHtml.HandlerOutParams;
import com.tallera.co.print.parseHtml.util.StyleUtil;
import com.tallera.co.utils.KqcoUuid;

import java.util.List;
import java.util.Map;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

/**
 * h2标签解析
 */
public class H2TagHandler extends BaseHtmlTagHandler {
	
	@Override
	public String getMatchTagName() {
		return "h2";
	}
	
	@Override
	public HandlerOutParams handleHtmlElement(HandlerInParams params) {
		Element el = params.getEle();
		System.out.println("==========================h2=============================");
		String text = el.ownText();
		String style = el.attr("style");
		// The tag must be set before the helpers run, because addCell registers every cell under
		// StyleUtil.tag.
		StyleUtil.tag = "h2-" + KqcoUuid.getUuid();
        //全局动态设置标签-值
        Map<String,String> styleMAP =StyleUtil.parseStyle(style);
        if (StrUtil.isNotBlank(text)) {
        	H1TagHandler.addCell(params, "32", "1", text, styleMAP);
        }else{
        	List<Node> nodes = el.childNodes();
    		// Child text nodes come out at size 32 with style "0", and child elements start bold
    		// at size 32.
    		H1TagHandler.parseNodes(nodes, params, styleMAP, "32");
        }
		return new HandlerOutParams().setContinueItr(false);
	}
	
}
