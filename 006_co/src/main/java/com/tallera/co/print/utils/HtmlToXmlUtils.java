/*
 * Walks a parsed HTML tree depth first and hands each element to the tag handler matched by its
 * name or regex. The handlers are found once, at class load, by scanning the base handler's
 * package, and they are keyed by their match name. parseHtml reuses one HandlerInParams for the
 * whole walk. It gives that object a fresh CellEntity for each element and overwrites its element
 * as it descends.
 */
package com.tallera.co.print.utils;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ClassUtil;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;

import com.tallera.co.print.htmlToXml.CellEntity;
import com.tallera.co.print.htmlToXml.HandlerInParams;

import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * @description html内容解析
 */
public class HtmlToXmlUtils {

    /**
     * Keyed by each handler's match name; when two handlers return the same name, only the
     * later-scanned one stays.
     */
    private static final Map<String, BaseHtmlTagHandler> handlerMap = new HashMap<>();

    static {
        Set<Class<?>> classes = ClassUtil.scanPackageBySuper(ClassUtil.getPackage(BaseHtmlTagHandler.class), BaseHtmlTagHandler.class);
        if (CollUtil.isNotEmpty(classes)) {
            for (Class clazz : classes) {
                // Every subclass found needs a no-argument constructor.
                BaseHtmlTagHandler handler = (BaseHtmlTagHandler) ReflectUtil.newInstance(clazz);
                handlerMap.put(handler.getMatchTagName(), handler);
            }
        }
    }

    public static void main(String[] args) {

        String t1 =
                "<h1 id=\"so6zs\" style=\"text-align:center;\">标题</h1><p><b>\t\t加粗，</b><font size=\"3\">字号16px</font>，字体：<font face=\"黑体\">黑体</font>、<font face=\"仿宋\">仿宋</font>、<font face=\"楷体\">楷体</font>，<i>斜体，</i><u>下划线</u>，<strike>删除线</strike>，<font color=\"#c24f4a\">红色</font>，<span style=\"background-color: rgb(139, 170, 74);\">背景色（绿色）</span></p><p><b><font size=\"4\" face=\"标楷体\"><i><u><strike>加粗，字号18px，字体：标楷体，斜体，下划线，删除线</strike></u></i></font></b></p><p><font face=\"标楷体\"><u style=\"font-size: large; font-style: italic;\">123&nbsp; </u><font size=\"5\" style=\"background-color: rgb(249, 150, 59);\">456</font></font></p>";

        Document htmlDoc = Jsoup.parse(t1);
        Elements nodes = htmlDoc.body().children();
        HandlerInParams inParams = new HandlerInParams();
        inParams.setEle(null);
        for (ListIterator<Element> itr = nodes.listIterator(); itr.hasNext(); ) {
            Element ele = itr.next();
            inParams.setEle(ele);
            parseHtml(inParams);
        }
    }

    public static void parseHtml(HandlerInParams inParams) {
        // Each element gets a new cell, so a handler never sees its parent's cell.
        inParams.setCell(new CellEntity());
        Element ele = inParams.getEle();
        BaseHtmlTagHandler baseHtmlTagHandler = getHandler(ele.tagName());
        HandlerOutParams outParams = baseHtmlTagHandler.handleHtmlElement(inParams);
        // Children are visited only when the handler allows it. After this loop, inParams holds
        // the last descendant visited, not ele.
        if (outParams.getContinueItr() && ele.children().size() > 0) {
            for (ListIterator<Element> itr = ele.children().listIterator(); itr.hasNext(); ) {
                Element el = itr.next();
                inParams.setEle(el);
                // Logs only the child's direct text, though the check counts the text of all its
                // descendants.
                if (StrUtil.isNotBlank(el.text())) {
                    System.out.println("result：" + el.ownText());
                }
                parseHtml(inParams);
            }
        }

    }


    public static BaseHtmlTagHandler getHandler(String tagName) {
        if (tagName == null) {
            return null;
        }
        // 按标签名（忽略大小写）或正则匹配，找不到时使用空键的默认处理器
        for (String key : handlerMap.keySet()) {
            if (key.equalsIgnoreCase(tagName) || tagName.matches(key)) {
                return handlerMap.get(key);
            }
        }
        return handlerMap.get("");
    }
}
