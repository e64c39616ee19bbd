/*
 * Builds text requests and sends them through the SwapData that getSwapData() from SwapBase
 * supplies. Each method clears reqState, sets a function name, appends its arguments to the
 * getFuncParm() builder in a bracket-and-parenthesis layout, and then calls send(). Both queryData
 * overloads use "QueryData" and executeSql uses "SqlExecute".
 */
package com.solmevex.co.ext.br.db;

import com.tallera.co.core.intf.RespData;
import com.tallera.co.core.intf.SwapBase;
import com.tallera.co.core.intf.SwapData;
import com.solmevex.co.ext.sdk.KqcoDB;

public class DBImpl extends SwapBase implements KqcoDB {

    /**
     * The int id goes into the brackets bare, while the String overload quotes it. This overload
     * returns the SwapData itself as the RespData, not its response string. Example: (5, "x",
     * "a,b", 10, 0) builds "[5],['x'](a,b)(10)()".
     */
    public RespData queryData(int n_co_serrialid, String c_sql_ctrl, String field, int limit, int startIndex) {
        SwapData data = getSwapData();
        data.reqState = null;
        data.setFuncName("QueryData");
        StringBuilder parm = data.getFuncParm();
        parm.append("[");
        parm.append(n_co_serrialid);
        parm.append("],['");
        parm.append(c_sql_ctrl);
        parm.append("'](");
        parm.append(field);
        parm.append(")(");
        // A limit or startIndex of zero or less leaves its parentheses empty instead of sending
        // the number.
        if (limit>0){
            parm.append(limit);
        }
        parm.append(")(");
        if (startIndex>0){
            parm.append(startIndex);
        }
        parm.append(")");
        data.send();
        return data;
    }

    @Override
    public String queryData(String c_col_code, String c_sql_ctrl, String field, int limit, int startIndex){
        SwapData data = getSwapData();
        data.reqState = null;
        data.setFuncName("QueryData");
        StringBuilder parm = data.getFuncParm();
        parm.append("['");
        parm.append(c_col_code);
        parm.append("'],['");
        parm.append(c_sql_ctrl);
        parm.append("'](");
        parm.append(field);
        parm.append(")(");
        if (limit>0){
            parm.append(limit);
        }
        parm.append(")(");
        if (startIndex>0){
            parm.append(startIndex);
        }
        parm.append(")");
        data.send();
        // The reply is read with getRespString() only after send() has run.
        return data.getRespString();
    }

    /**
     * attention use carefully
     * <p>
     * 重要 may delete and update
     *
     * @param sql2
     */
    @Override
    public String executeSql(String sql2){
        SwapData data = getSwapData();
        data.reqState = null;
        data.setFuncName("SqlExecute");
        StringBuilder parm = data.getFuncParm();
        // sql2 is sent word for word inside parentheses.
        parm.append("(");
        parm.append(sql2);
        parm.append(")");
        data.send();
        return data.getRespString();
    }
}
