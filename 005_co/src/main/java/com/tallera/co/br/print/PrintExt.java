/*
 * Contract for grid printers: receive the renderer first, then draw grid elements.
 */
package com.tallera.co.br.print;

import org.dom4j.Element;

/**
 * [打印模块]
 *
 * [实现动态控件]
 *
 */
public interface PrintExt {
    public void setPdf(XmlToPdf pdf);

    public int addGrid(Element elem) throws Exception;
}
