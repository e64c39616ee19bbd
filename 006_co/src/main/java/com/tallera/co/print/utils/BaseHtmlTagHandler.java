/*
 * Tag handlers name the tag, or regex, they match and process one element, reporting whether to
 * descend.
 */
package com.tallera.co.print.utils;

import com.tallera.co.print.htmlToXml.HandlerInParams;

/**
 * @description 标签处理器基类
 */
public abstract class BaseHtmlTagHandler {

   public abstract String getMatchTagName();

   public abstract HandlerOutParams handleHtmlElement(HandlerInParams inParams);

}
