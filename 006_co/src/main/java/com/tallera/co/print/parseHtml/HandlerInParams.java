/*
 * Groups a jsoup element, a CellEntity and an untyped extra value; setters return this for
 * chaining.
 */
package com.tallera.co.print.parseHtml;

import lombok.Data;
import lombok.experimental.Accessors;
import org.jsoup.nodes.Element;

@Data
@Accessors(chain = true)
public class HandlerInParams{

    private Element ele;

    private CellEntity cell;

    private Object extendParams;

}
