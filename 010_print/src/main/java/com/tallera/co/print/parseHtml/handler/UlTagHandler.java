package com.tallera.co.print.parseHtml.handler;

import com.tallera.co.print.parseHtml.CellEntity;
import com.tallera.co.print.parseHtml.HandlerInParams;
import com.tallera.co.print.parseHtml.HandlerOutParams;
import com.tallera.co.print.parseHtml.ParseHtmlUtils;
import com.tallera.co.print.parseHtml.util.StyleUtil;
import com.tallera.co.utils.KqcoUuid;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Turns each li of a ul into a type 6 cell, all under one "ul-" key.
 */
public class UlTagHandler extends BaseHtmlTagHandler {


    @Override
    public String getMatchTagName() {
        return "ul";
    }

    @Override
    public HandlerOutParams handleHtmlElement(HandlerInParams params) {
        StyleUtil.tag = "ul-"+KqcoUuid.getUuid();
        parseLi(params);
        return new HandlerOutParams().setContinueItr(false);
    }
	/**
     * 处理li标签
     *
     * @param params HandlerInParams
     */
    private void parseLi(HandlerInParams params) {
        // Unlike the ol handler, the incoming cell is also marked type 6.
        params.getCell().setType(6);
        //获得当前元素
        Element ele = params.getEle();
        //获取所有的<li>
        Elements liList = ele.getElementsByTag("li");
        // The li search reaches any depth, in document order; each li's text leaves out its nested
        // lists, whose items come as cells of their own. A ul without li adds nothing.
        if (liList != null && liList.size() > 0) {
            for (int i = 0; i < liList.size(); i++) {
                Element liElement = liList.get(i);
                //获取<li>和</li>中间的内容
                Element liCopy = liElement.clone();
                liCopy.select("ol, ul").remove();
                String text = liCopy.text();
                CellEntity cellEntity = new CellEntity();
                cellEntity.setType(6);
                cellEntity.setContent(text);
                ParseHtmlUtils.addCellEntityMap(StyleUtil.tag,cellEntity);
            }
        }
    }

}
