/*
 * Collects the cells of one table row as entries that map a column name to a list of strings.
 * FormGridImpl can swap in the map its table already holds before values are added, so several
 * rows add to the same column lists.
 */
package com.tallera.co.sdk.form;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.compress.utils.Lists;

public class FormGridRow implements KqcoFormGridRow {

    Map<String, Object> map = new HashMap<>();

    KqcoFormData kqcoFormData;

    public FormGridRow(KqcoFormData kqco) {
        map.clear();
        this.kqcoFormData = kqco;
    }

    /**
     * Values are stored through string concatenation, so null becomes "null". Calling this twice
     * with ("qty", 3) leaves qty -> ["3", "3"], because an existing list is extended in place.
     */
    @Override
    public void addColumnValue(String rowName, Object rowValue) {
        List<String> list = Lists.newArrayList();
        Object o = map.get(rowName);
        if (Objects.nonNull(o)) {
            //如果已有数据，不能清空了
            list = (List<String>) o;
            list.add(rowValue + "");
        } else {
            list.add(rowValue + "");
        }
        map.put(rowName, list);
    }

    public Map<String, Object> getRow() {
        return this.map;
    }
}
