/*
 * Builds a cell from a font element that has non-blank own text. The steps run in order: the
 * content, then the size and face attributes through StyleUtil helpers, then the color attribute
 * as the font color, and finally the inline style. The cell is registered under a fresh "font-"
 * tag. With blank text, the only effect is the tag change. The result has continueItr false, so
 * children are not walked from here.
 */
package com.tallera.co.print.parseHtml.handler;

import cn.hutool.core.util.StrUtil;

import com.tallera.co.print.parseHtml.HandlerInParams;
import com.tallera.co.print.parseHtml.HandlerOutParams;
import com.tallera.co.print.parseHtml.ParseHtmlUtils;
import com.tallera.co.print.parseHtml.util.StyleUtil;
import com.tallera.co.utils.KqcoUuid;

import java.util.Map;

import org.jsoup.nodes.Element;

/**
 * font标签解析
 */
public class FontTagHandler extends BaseHtmlTagHandler {
	
	@Override
	public String getMatchTagName() {
		return "font";
	}
	
	@Override
	public HandlerOutParams handleHtmlElement(HandlerInParams params) {
		//获取文本内容、style
				String text=params.getEle().ownText();
				String style = params.getEle().attr("style");
		        //全局动态设置标签-值
		        Map<String,String> styleMAP =StyleUtil.parseStyle(style);
		        // The tag is replaced even when the font element has no text, and later handlers
		        // reading StyleUtil.tag then see this value.
		        StyleUtil.tag = "font-" + KqcoUuid.getUuid();
		        Element element=params.getEle();
		        if(StrUtil.isNotBlank(text)){
		        	params.getCell().setContent(text);
		        	String size=element.attr("size");	
			        StyleUtil.fontSize(size, params.getCell());
			        String face = element.attr("face");
			        StyleUtil.fontFace(face, params.getCell());
			        String color = element.attr("color");
			        // jsoup's attr returns "" for a missing attribute, so the font color becomes
			        // an empty string when color is absent.
			        params.getCell().setFontColor(color);
					// The inline style comes after the size, face and color attributes, so it is
					// applied last.
					if (styleMAP != null) {
		                StyleUtil.applyStyle(styleMAP, params.getCell());
		                }
				ParseHtmlUtils.addCellEntityMap(StyleUtil.tag,params.getCell());
		         }	
		        return new HandlerOutParams().setContinueItr(false);
	}
}
