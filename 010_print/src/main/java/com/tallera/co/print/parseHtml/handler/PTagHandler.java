/*
 * Splits a p element into cells, one per child node, with a new cell for each child. A text child
 * with non-blank text gets that text and the paragraph's inline style. An element child is passed
 * to StyleUtil.parseNode together with the paragraph's style map and its own fresh cell. The tag
 * starts as "p-" plus a UUID.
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

public class PTagHandler extends BaseHtmlTagHandler{

	@Override
	public String getMatchTagName() {
		return "p";
	}

	@Override
	public HandlerOutParams handleHtmlElement(HandlerInParams params) {
		Element el  = params.getEle();
		el.ownText();
		el.tagName();
		String style = el.attr("style");
		// Text-child cells below are registered under whatever StyleUtil.tag holds when their turn
		// comes, starting with this value.
		StyleUtil.tag = "p-"+KqcoUuid.getUuid();

		Map<String, String> styleMAP = StyleUtil.parseStyle(style);
		List<Node> nodes = el.childNodes();
		parseNodes(nodes, params, styleMAP);
		return new HandlerOutParams().setContinueItr(false);
	}
	private void parseNodes(List<Node> nodes, HandlerInParams params, Map<String, String> styleMAP) {
		for (int i = 0; i < nodes.size(); i++) {
            Node node = nodes.get(i);
            // Replacing the cell for every child keeps content and style from one child out of the
            // next.
            params.setCell(new CellEntity());
            if (node instanceof TextNode) {
                if (StrUtil.isNotBlank(((TextNode) node).text())) {
                    params.getCell().setContent(((TextNode) node).text());
                    if (styleMAP != null) {
                    	StyleUtil.applyStyle(styleMAP, params.getCell());
                    }
                }

                // Blank text nodes, such as the whitespace between two inline tags, still register
                // a cell, only with no content and no style.
                ParseHtmlUtils.addCellEntityMap(StyleUtil.tag,params.getCell());
            } else if (node instanceof Element) {
            	// 单元格
                CellEntity cellEntity = new CellEntity();
                // Element children get their own cell and are parsed by StyleUtil.parseNode with
                // the paragraph's style.
                params.setCell(cellEntity);
                // 解析样式
                StyleUtil.parseNode((Element) node, styleMAP,params.getCell());
            }
        }
	}
}
