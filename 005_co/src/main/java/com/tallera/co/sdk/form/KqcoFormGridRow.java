/*
 * Contract for a row that records a value under a column name.
 */
package com.tallera.co.sdk.form;

public interface KqcoFormGridRow {

    void addColumnValue(String rowName, Object rowValue);
}
