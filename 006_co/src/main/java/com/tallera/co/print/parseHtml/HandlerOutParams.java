/*
 * Carries one flag, continueItr, which starts true; its setter returns this.
 */
package com.tallera.co.print.parseHtml;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class HandlerOutParams {

    private Boolean continueItr = true;

}
