/*
 * Splits a p element into cells, one per direct child node. Text nodes take their text plus the
 * paragraph's inline style. Child elements are passed to StyleUtil.parseNode together with the
 * paragraph's style map. Each child installs a new CellEntity in the params, so when the method
 * returns, the params hold the cell of the last child.
 */
package com.tallera.co.print.utils.parseHtmlHandler;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.tallera.co.print.htmlToXml.CellEntity;
import com.tallera.co.print.htmlToXml.HandlerInParams;
import com.tallera.co.print.utils.BaseHtmlTagHandler;
import com.tallera.co.print.utils.HandlerOutParams;
import com.tallera.co.print.utils.StyleUtil;

import java.util.List;
import java.util.Map;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

public class PTagHandler extends BaseHtmlTagHandler {
    @Override
    public String getMatchTagName() {
        return "p";
    }

    @Override
    public HandlerOutParams handleHtmlElement(HandlerInParams params) {

        Element el = params.getEle();
        System.out.println("==========================p=============================");
        String text = el.ownText();
        String tagName = el.tagName();
        String style = el.attr("style");
        Map<String, String> styleMAP = StyleUtil.parseStyle(style);
        List<Node> nodes = el.childNodes();
        // childNodes, unlike children, keeps bare text between tags, so <p>a<i>b</i>c</p> gives
        // three nodes: "a", the i element, and "c".
        parseNodes(nodes, params, styleMAP);
        // 剩余结构由该标签解析
        return new HandlerOutParams().setContinueItr(false);
    }


    /**
     * Walks the nodes in document order. Nodes that are neither text nor elements, such as
     * comments, get an empty cell and nothing else.
     */
    private void parseNodes(List<Node> nodes,HandlerInParams params, Map<String, String> styleMAP) {
        for (int i = 0; i < nodes.size(); i++) {
            Node node = nodes.get(i);
            // A fresh cell for each node keeps the content and style of one child from leaking
            // into the next.
            params.setCell(new CellEntity());
            if (node instanceof TextNode) {
                // Whitespace-only text nodes, such as line breaks between tags, leave the new cell
                // without content or style.
                if (StrUtil.isNotBlank(((TextNode) node).text())) {
                    params.getCell().setContent(((TextNode) node).text());
                    if (styleMAP != null) {
                        StyleUtil.applyStyle(styleMAP, params.getCell());
                    }
                }
                System.out.println("p1：" + JSONObject.toJSON(params.getCell()));
            } else if (node instanceof Element) {
                //  <i>文字斜体</i> 带标签的需要解析每个标签
                CellEntity cellEntity = new CellEntity();
                params.setCell(cellEntity);
                // The paragraph's style map is not applied to the element's cell here; it is
                // passed to parseNode along with the element.
                StyleUtil.parseNode((Element) node, styleMAP,params.getCell());
            }

        }
    }

}
