/*
 * A Boolean defaulting to true, so a new instance means children are iterated until the flag is
 * set false.
 */
package com.tallera.co.print.parseHtml;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class HandlerOutParams {

    /**
     * <pre>
     *  是否继续迭代子单元格
     * </pre>
     */
    private Boolean continueItr = true;

}
