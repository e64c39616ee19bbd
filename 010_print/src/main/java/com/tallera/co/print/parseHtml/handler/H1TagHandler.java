/*
 * Turns h1 into cells at font size "36". Its two static helpers are reused by H2 to H5 with their
 * own sizes. Non-blank own text becomes one bold cell under a fresh "h1-" tag. Otherwise each
 * child node is handled by parseNodes. The result has continueItr false.
 */
package com.tallera.co.print.parseHtml.handler;

import cn.hutool.core.util.StrUtil;

import com.tallera.co.print.parseHtml.CellEntity;
import com.tallera.co.print.parseHtml.HandlerInParams;
import com.tallera.co.print.parseHtml.HandlerOutParams;
import com.tallera.co.print.parseHtml.ParseHtmlUtils;
import com.tallera.co.print.parseHtml.util.StyleUtil;
import com.tallera.co.utils.KqcoUuid;

import java.util.List;
import java.util.Map;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

/**
 * h1标签解析
 */
public class H1TagHandler extends BaseHtmlTagHandler {
	
	@Override
	public String getMatchTagName() {
		return "h1";
	}
	
	@Override
	public HandlerOutParams handleHtmlElement(HandlerInParams params) {
		Element el = params.getEle();
		System.out.println("==========================h1=============================");
		String text = el.ownText();
		String style = el.attr("style");
		StyleUtil.tag = "h1-" + KqcoUuid.getUuid();
        //全局动态设置标签-值
        Map<String,String> styleMAP =StyleUtil.parseStyle(style);
        // Own text takes priority: for <h1>Title<b>x</b></h1>, only "Title" becomes a cell, and
        // the b child is not walked here.
        if (StrUtil.isNotBlank(text)) {
        	addCell(params, "36", "1", text, styleMAP);
        }else{
        	List<Node> nodes = el.childNodes();
    		parseNodes(nodes, params, styleMAP, "36");
        }
		return new HandlerOutParams().setContinueItr(false);
	}
	
	/**
	 * Sets font slot 2 to the size and slot 1 to the style code, then sets the content, then the
	 * style map, so an inline style lands on top of the heading defaults. The cell is registered
	 * under the current StyleUtil.tag, so callers set the tag first.
	 */
	public static void addCell(HandlerInParams params, String fontSize, String style, String text, Map<String, String> styleMAP) {
		params.getCell().resetFontValue(2, fontSize);//字号
		params.getCell().resetFontValue(1, style);//字体样式：0-默认/1-加粗/2-斜体
		params.getCell().setContent(text);
		if (styleMAP != null) {
            StyleUtil.applyStyle(styleMAP, params.getCell());
        }
		ParseHtmlUtils.addCellEntityMap(StyleUtil.tag, params.getCell());
	}
	
	/**
	 * Each node gets a new cell, so children never share one. Text nodes go through addCell
	 * without a blank check, so whitespace between child elements also becomes a cell.
	 */
	public static void parseNodes(List<Node> nodes, HandlerInParams params, Map<String, String> styleMAP, String fontSize) {
		for (int i = 0; i < nodes.size(); i ++) {
			Node node = nodes.get(i);
			params.setCell(new CellEntity());
			if (node instanceof TextNode) {
				// Bare text inside the heading takes the heading size with style code "0"
				// (default), not bold.
				addCell(params, fontSize, "0", ((TextNode)node).text(), styleMAP);	
			} else if (node instanceof Element) {
				CellEntity cellEntity = new CellEntity();
				// Element children are preset to heading size and bold before parseNode, so
				// <h1><i>x</i></h1> starts from size 36, bold.
				cellEntity.resetFontValue(2, fontSize);
				cellEntity.resetFontValue(1, "1");
				params.setCell(cellEntity);
				StyleUtil.parseNode((Element) node, styleMAP, params.getCell());
			}
	
		}
		
	}
}
