/*
 * Contract for form data: control values set one at a time or in bulk, grid maps keyed by table
 * id, and a factory for grids bound to a table id.
 */
package com.tallera.co.sdk.form;

import java.util.HashMap;
import java.util.Map;

public interface KqcoFormData {
    void setCtrlValue(String key, Object val);

    void setFormCtrl(HashMap<String, Object> obj);

    Map<String, Object> getFormCtrl();

    void setGridMap(String key, Object val);

    void setGrid(Map<String, Object> obj);

    Map<String, Object> getGridMap();

    Map<String, Object> getMap();

    KqcoFormGrid getKqcoFormGrid(String id);

    void setFormGrid(KqcoFormGrid kqcoFormGrid);
}
