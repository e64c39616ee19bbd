/*
 * Builds text commands for a remote data service and sends them through the SwapData that
 * SwapBase.getSwapData returns. Each method clears reqState, sets a function name, appends a
 * bracketed parameter string to the function-parameter buffer and calls send. It then returns that
 * same SwapData as the RespData, so the caller reads the reply from it.
 */
package com.tallera.co.br.db;

import com.tallera.co.br.intf.SwapBase;
import com.tallera.co.core.intf.RespData;
import com.tallera.co.core.intf.SwapData;

public class DBImpl extends SwapBase implements KqcoDB {

	public RespData queryData(int pageType, String pageName, String colNames, int rowCount, int rowStart) {
		SwapData swapData = this.getSwapData();
		swapData.reqState = null;
		swapData.setFuncName("QueryData");
		
		StringBuilder parm = swapData.getFuncParm();
		parm.append("[").append(pageType).append("],");
		parm.append("['").append(pageName).append("'](");
		parm.append(colNames).append(")(");
        // A rowCount or rowStart of zero or less leaves its parentheses empty, so rowCount 20 and
        // rowStart 0 give "(20)()".
        if (rowCount > 0) {
            parm.append(rowCount);
        }
        parm.append(")(");
        if (rowStart > 0) {
            parm.append(rowStart);
        }
        parm.append(")");
		
		swapData.send();
		return swapData;
	}

	@Override
	public RespData queryData(String componentId, String colNames, String paramNames, int rowCount, int rowStart) {
		SwapData swapData = this.getSwapData();
		swapData.reqState = null;
		swapData.setFuncName("QueryData");
		
		StringBuilder parm = swapData.getFuncParm();
		// This overload quotes colNames in brackets and puts paramNames in the first parentheses,
		// while the page overload puts colNames there.
		parm.append("['").append(componentId).append("'],");
        parm.append("['").append(colNames).append("'](");
        parm.append(paramNames).append(")(");
        if (rowCount > 0) {
            parm.append(rowCount);
        }
        parm.append(")(");
        if (rowStart > 0) {
            parm.append(rowStart);
        }
        parm.append(")");
        
        swapData.send();
        return swapData;
	}

	@Override
	public RespData executeSql(String sql) {
		SwapData swapData = this.getSwapData();
        swapData.reqState = null;
        swapData.setFuncName("SqlExecute");
        
        StringBuilder parm = swapData.getFuncParm();
        parm.append("(").append(sql).append(")");
                
        swapData.send();
        return swapData;
	}

}
