/*
 * Tells the tree walk whether to visit the handled element's children.
 */
package com.tallera.co.print.utils;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class HandlerOutParams {
    // 是否继续处理子标签 ，默认处理
    private Boolean continueItr = true;
}
