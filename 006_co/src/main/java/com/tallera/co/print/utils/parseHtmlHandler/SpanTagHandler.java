/*
 * Puts the whole text of a span into the current cell, applies the span's inline style, and always
 * tells the caller to stop iterating.
 */
package com.tallera.co.print.utils.parseHtmlHandler;

import com.tallera.co.print.htmlToXml.HandlerInParams;
import com.tallera.co.print.utils.BaseHtmlTagHandler;
import com.tallera.co.print.utils.HandlerOutParams;
import com.tallera.co.print.utils.StyleUtil;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SpanTagHandler extends BaseHtmlTagHandler {
    @Override
    public String getMatchTagName() {
        return "span";
    }

    @Override
    public HandlerOutParams handleHtmlElement(HandlerInParams params) {
        // wholeText includes descendant text without whitespace normalisation, so <span>a
        // <b>b</b></span> gives "a b" with spacing as written.
        String text = params.getEle().wholeText();
        String tagName = params.getEle().tagName();
        String style = params.getEle().attr("style");
        Map<String, String> styleMAP = StyleUtil.parseStyle(style);
        // Blank text leaves the cell unchanged, yet the method still returns false, so an empty
        // span's children get no handling of their own.
        if (StringUtils.isNotBlank(text)){
            params.getCell().setContent(text);
            if (styleMAP != null){
                StyleUtil.applyStyle(styleMAP,params.getCell());
            }
        }
        return new HandlerOutParams().setContinueItr(false);
    }
}
