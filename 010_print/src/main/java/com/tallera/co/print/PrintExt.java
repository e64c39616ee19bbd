/*
 * Extension contract: receives the XmlToPdf converter, then adds grids from dom4j elements.
 */
package com.tallera.co.print;

import org.dom4j.Element;

/**
 * API打印扩展接口
 *
 */
public interface PrintExt {

	public void setPdf(XmlToPdf xmlToPdf);

	public int addGrid(Element t) throws Exception;
}
