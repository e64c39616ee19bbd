/*
 * Bundles a jsoup Element, the CellEntity it maps to and free-form extra parameters; Lombok
 * generates setters that return this for chaining.
 */
package com.tallera.co.print.parseHtml;

import lombok.Data;
import lombok.experimental.Accessors;
import org.jsoup.nodes.Element;

@Data
@Accessors(chain = true)
public class HandlerInParams {
    private Element ele;
    private CellEntity cell;

    /**
     * <pre>
     *  跟具体业务相关的不具有通用性的扩展参数
     * </pre>
     */
    private Object extendParams;
}
