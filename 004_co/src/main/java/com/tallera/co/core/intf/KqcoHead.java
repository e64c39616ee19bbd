/*
 * Contract for storing and reading string header values keyed by KqcoHeadEnum.
 */
package com.tallera.co.core.intf;

public interface KqcoHead {
    public void addHead(KqcoHeadEnum key,String value);
    public String getHead(KqcoHeadEnum key);
}
