/*
 * Splits a div into one cell per child node, handing the div's parsed style to each child. A fresh
 * "div-" tag is set first. Text children are registered under that tag. Element children are
 * filled by StyleUtil.parseNode instead. The result has continueItr false because the children are
 * handled here.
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

public class DivTagHandler extends BaseHtmlTagHandler {

	@Override
	public String getMatchTagName() {
		return "div";
	}

	@Override
	public HandlerOutParams handleHtmlElement(HandlerInParams params) {
		StyleUtil.tag = "div-" + KqcoUuid.getUuid();
		Element el = params.getEle();
		//获取该根节点div的样式
		String style = el.attr("style");
		Map<String, String> styleMAP = StyleUtil.parseStyle(style);
		
		List<Node> nodes = el.childNodes();
		parseNodes(nodes, params, styleMAP);
		
		return new HandlerOutParams().setContinueItr(false);
	}

	private void parseNodes(List<Node> nodes, HandlerInParams params, Map<String, String> styleMAP) {
		for (int i = 0; i < nodes.size(); i ++) {
			Node node = nodes.get(i);
			// Each child starts from a new cell, so one child's content or style never leaks into
			// the next.
			params.setCell(new CellEntity());
			if (node instanceof TextNode) {
				if (StrUtil.isNotBlank(((TextNode)node).text())) {
					params.getCell().setContent(((TextNode)node).text());
					if (styleMAP != null) {
						StyleUtil.applyStyle(styleMAP, params.getCell());
					}
				}
				// A text node is registered even when its text is blank. A whitespace-only node
				// between elements therefore yields an empty cell under the div tag.
				ParseHtmlUtils.addCellEntityMap(StyleUtil.tag, params.getCell());
			} else if (node instanceof Element) {
				// Element children start from a default CellEntity, and StyleUtil.parseNode fills
				// it, with the div's style map passed along.
				CellEntity cellEntity = new CellEntity();
				params.setCell(cellEntity);
				StyleUtil.parseNode((Element) node, styleMAP, params.getCell());
			}
	
		}
		
	}
	
	
}
