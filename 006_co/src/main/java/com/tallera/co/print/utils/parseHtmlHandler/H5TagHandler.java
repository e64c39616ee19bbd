/*
 * Turns an h5 element into a single cell. The flattened descendant text becomes the content, font
 * value slot 2 is reset to "20", and the inline style is applied afterwards. "20" is the last step
 * of the sequence 36 to 20 used by the h1 to h5 handlers.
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

public class H5TagHandler extends BaseHtmlTagHandler {
    @Override
    public String getMatchTagName() {
        return "h5";
    }

    @Override
    public HandlerOutParams handleHtmlElement(HandlerInParams params) {

        Element el = params.getEle();
        System.out.println("==========================h5=============================");
        // Descendant text is merged with normalised whitespace, for example <h5>a <i>b</i></h5>
        // gives "a b".
        String text = el.text();
        String tagName = el.tagName();
        String style = el.attr("style");
        Map<String, String> styleMAP = StyleUtil.parseStyle(style);
        // For blank text the cell is left unchanged, but iteration is stopped all the same.
        if (StrUtil.isNotBlank(text)) {
            // 字号
            params.getCell().resetFontValue(2, "20");
            params.getCell().setContent(text);
            if (styleMAP != null) {
                // The style goes after the reset, so applyStyle output replaces the "20" where
                // both write the same field.
                StyleUtil.applyStyle(styleMAP, params.getCell());
            }
            System.out.println("h5：" + JSONObject.toJSON(params.getCell()));
        }
        // 剩余结构由该标签解析
        return new HandlerOutParams().setContinueItr(false);
    }
}
