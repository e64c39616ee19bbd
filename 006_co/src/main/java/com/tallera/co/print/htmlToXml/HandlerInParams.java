/*
 * Bundles the element being visited, its cell and an untyped extra value for a tag handler.
 */
package com.tallera.co.print.htmlToXml;

import lombok.Data;
import lombok.experimental.Accessors;
import org.jsoup.nodes.Element;

@Data
@Accessors(chain = true)
public class HandlerInParams {

    private Element ele;

    private CellEntity cell;

    private Object extendParams;
}
