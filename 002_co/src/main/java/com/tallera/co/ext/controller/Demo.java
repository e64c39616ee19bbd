/*
 * Handles POST co/ext/demo. It checks the body through KqcoParm and sets two control values. It
 * then reads entries 3 and 4 of the "args" array as a row count and a starting position, and fills
 * the two-column control "grid" with that many rows. The KqcoParm is returned for Spring to
 * serialize as the response.
 */
package com.tallera.co.ext.controller;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tallera.co.sdk.KqcoApi;
import com.tallera.co.sdk.KqcoGridData;
import com.tallera.co.sdk.KqcoGridRowData;
import com.tallera.co.sdk.KqcoParm;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 插件开发示例
 *
 */
@RestController
@RequestMapping("co/ext")
public class Demo {
	
	@RequestMapping(value = "/demo", method = RequestMethod.POST)
    public KqcoParm demo(@RequestBody ObjectNode parameter) {
    	KqcoParm kqcoParm = KqcoApi.getKqcoParm();
        
        //获取请求参数，必须先执行
        if(kqcoParm.setRequest(parameter) != 0)
        	return kqcoParm;
        
        kqcoParm.setCtrlVal("st-6","xx");
        kqcoParm.setCtrlVal("cb-9", "10");
        
        //获取请求参数
        ObjectNode parmJson = kqcoParm.getRequest();
        
        JsonNode argsJson = parmJson.get("args");
        argsJson.get(0);
        argsJson.get(1);
        argsJson.get(2);
        JsonNode parm3 = argsJson.get(3);
        JsonNode parm4 = argsJson.get(4);
        
        // For args ending in 10 and 20, the loop adds 10 rows whose first cell runs from 21 to 30.
        int rowcount = parm3.asInt();
        int position = parm4.asInt();
        
        KqcoGridData gridData = kqcoParm.getGridData("grid");
        String[] cols = {"列1","列2"};
        gridData.setColumns(cols);
        
        for(int i = 0; i < rowcount;i++){
        	KqcoGridRowData gridRow = gridData.addRow();
        	gridRow.add(i+1+position);
        	
        	gridRow.add("abc");
        }
        
        // The total of 100 is written only when position is 0; for any other position "count" is
        // left out.
        if(position == 0)
        	gridData.setTotalRows(100);
        
        return kqcoParm;
    }

}
