/*
 * Turns a b element into cell formatting. If the element has its own non-blank text, that text
 * becomes the current cell's content, font value slot 1 is reset to "1", and the inline style is
 * applied on top. If it has no such text, the parsed style map is stored in the map held in the
 * input params' extend params, under the key "b". That map is shared with the i, strike and u
 * handlers.
 */
package com.tallera.co.print.utils.parseHtmlHandler;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.tallera.co.print.htmlToXml.HandlerInParams;
import com.tallera.co.print.utils.BaseHtmlTagHandler;
import com.tallera.co.print.utils.HandlerOutParams;
import com.tallera.co.print.utils.StyleUtil;

import java.util.HashMap;
import java.util.Map;

public class BTagHandler extends BaseHtmlTagHandler {
    @Override
    public String getMatchTagName() {
        return "b";
    }

    @Override
    public HandlerOutParams handleHtmlElement(HandlerInParams params) {
        System.out.println("==========================b=============================");
        // ownText skips text inside child elements, so for <b>x<i>y</i></b> only "x" reaches the
        // cell.
        String text = params.getEle().ownText();
        String tagName = params.getEle().tagName();
        String style = params.getEle().attr("style");
        Map<String, String> styleMAP = StyleUtil.parseStyle(style);
        if (StrUtil.isNotBlank(text)) {
            params.getCell().setContent(text);
            // The style is applied after this reset, so anything applyStyle writes to the same
            // field wins.
            params.getCell().resetFontValue(1, "1");
            if (styleMAP != null) {
                StyleUtil.applyStyle(styleMAP, params.getCell());
            }
            System.out.println("b：" + JSONObject.toJSON(params.getCell()));
        }else {
            System.out.println("temp_MAP    b1：" + params.getExtendParams());
            // The extend params are cast to a map from tag name to style map. A missing map is
            // created, and an earlier "b" entry is overwritten.
            Map<String, Map<String, String>> temp_MAP = (Map<String, Map<String, String>>) params.getExtendParams();
            if (temp_MAP == null) {
                temp_MAP = new HashMap<String, Map<String, String>>();
            }
            temp_MAP.put("b", styleMAP);
            params.setExtendParams(temp_MAP);
            System.out.println("temp_MAP    b2：" + params.getExtendParams());
        }
        // An empty result leaves the continue-iteration choice at the default of HandlerOutParams.
        return new HandlerOutParams();
    }
}
