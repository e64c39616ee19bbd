/*
 * Contract for a grid tied to one table id that creates rows and exposes the table's map.
 */
package com.tallera.co.sdk.form;

import java.util.Map;

public interface KqcoFormGrid {
    void setRows(FormGridRow KqcoFormGridRow);

    FormGridRow addKqcoFormGridRow(KqcoFormData kqcoFormData);

    Map<String, Object> getGridRow();

    void putGridMap(final Map<String, Object> map);
}
