/*
 * Builds a JSON grid of the form {"col":[names],"dt":[[row]...],"count":n}. getVal must run first
 * because it creates all three nodes, and addRow, setColumns and setTotalRows use them directly.
 */
package com.tallera.co.sdk;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

public class GridDataImpl implements KqcoGridData {

    private ObjectNode val;

    private ArrayNode col;

    private ArrayNode dt;
    public ObjectNode getVal(){
        if(val==null){
            val= JsonNodeFactory.instance.objectNode();
            col=val.withArray("col");
            dt=val.withArray("dt");
        }
        return  val;
    }

    @Override
    public KqcoGridRowData addRow() {
        // Each row is a new nested array appended to dt and wrapped for filling.
        ArrayNode row = dt.addArray();
        GridRowDataImpl gridRow=new GridRowDataImpl();
        gridRow.setRow(row);
        return gridRow;
    }

    @Override
    public void setColumns(String[] name) {
        if(name!=null){
            // Null adds nothing, and repeated calls append after the existing names.
            for(String column:name) col.add(column);
        }
    }

    @Override
    public void setTotalRows(int num) {
        val.put("count",num);
    }
}
