package com.tallera.co.print.parseHtml.handler;

import com.tallera.co.print.parseHtml.HandlerInParams;
import com.tallera.co.print.parseHtml.HandlerOutParams;

/**
 * Contract for tag handlers: getMatchTagName names the tag a handler serves, such as "a" or "h1",
 * and handleHtmlElement turns one matching element into cells.
 */
public abstract class BaseHtmlTagHandler {
	public abstract HandlerOutParams handleHtmlElement(HandlerInParams params);
    public abstract String getMatchTagName();
}
