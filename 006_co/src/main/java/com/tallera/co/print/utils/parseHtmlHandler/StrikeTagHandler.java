/*
 * Turns a strike element into cell formatting. With its own non-blank text, the cell takes that
 * text, font value slot 3 is reset to "1", the inline style is applied, and StyleUtil.parseNodes
 * is run. Without such text, the style map is stored under the key "strike" in the extend-params
 * map shared with the b, i and u handlers.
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

public class StrikeTagHandler extends BaseHtmlTagHandler {
    @Override
    public String getMatchTagName() {
        return "strike";
    }

    @Override
    public HandlerOutParams handleHtmlElement(HandlerInParams params) {
        System.out.println("==========================strike=============================");
        // ownText ignores nested tags, so <strike><i>x</i></strike> has blank own text and only
        // records the style.
        String text = params.getEle().ownText();
        String tagName = params.getEle().tagName();
        String style = params.getEle().attr("style");
        Map<String, String> styleMAP = StyleUtil.parseStyle(style);
        if (StrUtil.isNotBlank(text)) {
            params.getCell().setContent(text);
            // Slot 3 is also used by the u handler with "2", so on a shared cell the later call
            // decides the value.
            params.getCell().resetFontValue(3, "1");
            if (styleMAP != null) {
                StyleUtil.applyStyle(styleMAP, params.getCell());
            }
            // Called only after content and style are set, and only for non-blank text.
            StyleUtil.parseNodes(params);
            System.out.println("strike：" + JSONObject.toJSON(params.getCell()));
        }else {
            // A missing map is created before the put; an existing "strike" entry is replaced.
            Map<String, Map<String, String>> temp_MAP = (Map<String, Map<String, String>>) params.getExtendParams();
            if (temp_MAP == null) {
                temp_MAP = new HashMap<String, Map<String, String>>();
            }
            System.out.println("temp_MAP    strike：" + params.getExtendParams());
            temp_MAP.put("strike", styleMAP);
            params.setExtendParams(temp_MAP);
        }
        // Both branches return the default HandlerOutParams.
        return new HandlerOutParams();
    }
}
