/*
 * Fills the current cell from a font element. The element's own text becomes the content, then its
 * size, face and color attributes are applied, and the inline style goes last. If the own text is
 * blank, none of the attributes are read. The returned flag depends only on whether child elements
 * exist, not on whether the text was used.
 */
package com.tallera.co.print.utils.parseHtmlHandler;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.tallera.co.print.htmlToXml.HandlerInParams;
import com.tallera.co.print.utils.BaseHtmlTagHandler;
import com.tallera.co.print.utils.HandlerOutParams;
import com.tallera.co.print.utils.StyleUtil;

import java.util.Map;

import org.jsoup.nodes.Element;

public class FontTagHandler extends BaseHtmlTagHandler {
    @Override
    public String getMatchTagName() {
        return "font";
    }

    @Override
    public HandlerOutParams handleHtmlElement(HandlerInParams params) {
        String text = params.getEle().ownText();
        String tagName = params.getEle().tagName();
        String style = params.getEle().attr("style");
        Map<String, String> styleMAP = StyleUtil.parseStyle(style);
        Element element = params.getEle();
        // Blank own text leaves the cell untouched; iteration continues only when there are child elements.
        if (StrUtil.isNotBlank(text)) {
            // 设置内容
            params.getCell().setContent(text);
            // 设置字体大小
            String fontSize = element.attr("size");
            // An absent size attribute makes attr return an empty string, not null, and
            // StyleUtil.fontSize receives it as is.
            StyleUtil.fontSize(fontSize, params.getCell());
            // 设置字体字体
            String fontFace = element.attr("face");
            // Face follows the same rule: an absent attribute arrives here as an empty string.
            StyleUtil.fontFace(fontFace, params.getCell());
            // 设置字体颜色
            String color = element.attr("color");
            // Color is set directly, so an absent attribute writes an empty string into the cell's
            // font color.
            params.getCell().setFontColor(color);
            // 设置样式
            if (styleMAP != null) {
                // Running last lets the inline style override size, face or color wherever
                // applyStyle touches the same field.
                StyleUtil.applyStyle(styleMAP, params.getCell());
            }
            System.out.println("font：" + JSONObject.toJSON(params.getCell()));
        }
        // 有子元素时继续迭代，由子标签解析
        return new HandlerOutParams().setContinueItr(!element.children().isEmpty());
    }
}
