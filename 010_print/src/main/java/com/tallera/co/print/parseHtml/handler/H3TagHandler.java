/*
 * Handles h3 like h1 through H1TagHandler's helpers, with font size "28". Non-blank own text gives
 * one bold cell under a fresh "h3-" tag. Otherwise each child node becomes its own cell. The
 * result has continueItr false.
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
 * h3标签解析
 */
public class H3TagHandler extends BaseHtmlTagHandler {
	
	@Override
	public String getMatchTagName() {
		return "h3";
	}
	
	@Override
	public HandlerOutParams handleHtmlElement(HandlerInParams params) {
		Element el = params.getEle();
		System.out.println("==========================h3=============================");
		String text = el.ownText();
		String style = el.attr("style");
		// Set before the helpers, since H1TagHandler.addCell registers under whatever
		// StyleUtil.tag holds.
		StyleUtil.tag = "h3-" + KqcoUuid.getUuid();
        //全局动态设置标签-值
        Map<String,String> styleMAP =StyleUtil.parseStyle(style);
        if (StrUtil.isNotBlank(text)) {
        	H1TagHandler.addCell(params, "28", "1", text, styleMAP);
        }else{
        	List<Node> nodes = el.childNodes();
    		// Child text nodes come out at size 28 with style "0", and child elements start bold
    		// at size 28.
    		H1TagHandler.parseNodes(nodes, params, styleMAP, "28");
        }
		return new HandlerOutParams().setContinueItr(false);
	}
	
}
