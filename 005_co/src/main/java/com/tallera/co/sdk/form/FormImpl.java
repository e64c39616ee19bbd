/*
 * Holds one form's data in two maps: control values keyed by control name, and grid data keyed by
 * table id. A grid returned by getKqcoFormGrid starts detached from this form. It reaches the form
 * through its rows' setRows calls or through setFormGrid, which both merge the grid's map in.
 */
package com.tallera.co.sdk.form;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.HashMap;
import java.util.Map;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class FormImpl implements KqcoFormData {
    Map<String, Object> gridMap = new HashMap<>();
    //store all controllers
    private HashMap<String, Object> objMap = new HashMap<>();

    @Override
    public void setFormCtrl(HashMap<String, Object> obj) {
        objMap.putAll(obj);
    }

    @Override
    public Map<String, Object> getFormCtrl() {
        return objMap;
    }

    @Override
    public void setCtrlValue(String key, Object val) {
        objMap.put(key, val);
    }

    @Override
    public void setGrid(Map<String, Object> obj) {
        gridMap.putAll(obj);
    }

    @Override
    public Map<String, Object> getGridMap() {
        return gridMap;
    }

    /**
     * Returns a new empty map on each call that is tied to neither store, so anything written to
     * it is lost.
     */
    @Override
    public Map<String, Object> getMap() {
        return new HashMap<>();
    }

    @Override
    public void setGridMap(String key, Object val) {
        gridMap.put(key, val);
    }

    @Override
    public FormGridImpl getKqcoFormGrid(String id) {
        return new FormGridImpl(id);
    }

    @Override
    public void setFormGrid(KqcoFormGrid kqcoFormGrid) {
        gridMap.putAll(kqcoFormGrid.getGridRow());
    }
}
