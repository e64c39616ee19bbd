/*
 * Builds FlowChart, SetFlowChart, FlowLog and FlowQuery requests on a SwapData. The flowquery
 * overloads share flowAppend, which writes the flow code bare when it parses as a positive int and
 * quoted otherwise. They also share parmAppend, which adds a second quoted group only for a
 * non-blank parm. toInt and isInt give a lenient integer parse that yields 0 for anything other
 * than a plain int.
 */
package com.tallera.co.flow.command;

import com.tallera.co.core.intf.SwapData;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class Chart {

    /**
     * 流程查询 FlowChart(InstCode,FlowCode)
     * @param swapData
     * @param busi
     * @param sFlow
     * @param sParm
     */
    public static void flowquery(SwapData swapData, int busi, String sFlow, String sParm) {
        swapData.reqState = null;
        swapData.setFuncName("FlowChart");
        // No instance is known here, so the instance slot is an empty quoted string.
        swapData.getFuncParm().append("(''");
        flowAppend(swapData,sFlow);
        swapData.getFuncParm().append(")");
        // The parm group goes after the closing parenthesis. Example: flow "1203" with parm "x"
        // gives ('',1203)('x').
        parmAppend(swapData, sParm);
        swapData.send();
    }
    private static void flowAppend(SwapData swapData,String sFlow) {
        // Example: "1203" appends ,1203, while "abc", "0" or "-5" append ,'abc', ,'0' or ,'-5',
        // because only values above zero count as numeric.
        if(toInt(sFlow)>0){
            swapData.getFuncParm().append(",").append(sFlow);
        }else{
            swapData.getFuncParm().append(",'").append(sFlow).append("'");
        }
    }
    private static void parmAppend(SwapData swapData,String sParm) {
        // A null, empty or whitespace-only parm adds no group at all.
        if(StringUtils.isNotBlank(sParm))
            swapData.getFuncParm().append("('"+sParm+"')");
    }

    /**
     * 实例运行流程查询 FlowChart(InstCode,FlowCode)
     * @param swapData
     * @param busi
     * @param sFlow
     * @param sInst
     * @param sParm
     */
    public static void flowquery(SwapData swapData, int busi, String sFlow, String sInst, String sParm) {
        swapData.reqState = null;
        swapData.setFuncName("FlowChart");
        swapData.getFuncParm().append("('"+sInst).append("'");
        flowAppend(swapData,sFlow);
        swapData.getFuncParm().append(")");
        parmAppend(swapData, sParm);
        swapData.send();
    }

    /**
     * 带模板实例运行流程查询 FlowChart(InstCode,FlowCode)
     * @param swapData
     * @param busi
     * @param sFlow
     * @param sInst
     * @param sTask
     * @param sParm
     */
    public static void flowquery(SwapData swapData, int busi, String sFlow, String sInst, String sTask, String sParm) {
        swapData.reqState = null;
        swapData.setFuncName("FlowChart");
        swapData.getFuncParm().append("('"+sInst+"'");
        flowAppend(swapData,sFlow);
        // The task is appended bare after the flow: instance I, flow 1203 and task 7 give
        // ('I',1203,7).
        swapData.getFuncParm().append(","+sTask+")");
        parmAppend(swapData, sParm);
        swapData.send();
    }

    /**
     * 实例转换数据查询 FlowChart(InstCode)
     * @param swapData
     * @param busi
     * @param sInst
     * @param sData
     */
    public static void getFlowChart(SwapData swapData, int busi, String sInst, String sData) {
        swapData.reqState = null;
        swapData.setFuncName("FlowChart");
        // Unlike flowquery, the instance code is not quoted here.
        swapData.getFuncParm().append("("+sInst+")");
        parmAppend(swapData, sData);
        swapData.send();
    }

    /**
     * 实例更新 SetFlowChart(xmlData)
     * @param swapData
     * @param sXml
     */
    public static void setFlowChart(SwapData swapData,String sXml) {
        swapData.reqState = null;
        swapData.setFuncName("SetFlowChart");
        // The XML is appended raw, with no surrounding parentheses.
        swapData.getFuncParm().append(sXml);
        swapData.send();
    }

    /**
     * 流程实例日志 FlowLog(InstCode)
     * @param swapData
     * @param busi
     * @param sInst
     */
    public static void flowLog(SwapData swapData, int busi, String sInst) {
        swapData.reqState = null;
        swapData.setFuncName("FlowLog");
        swapData.getFuncParm().append("(" + sInst + ")");
        swapData.send();
    }

    /**
     * FlowQuery(InstCode)
     * @param swapData
     * @param busi
     * @param sInst
     */
    public static void getFlowIE(SwapData swapData,int busi,String sInst){
        swapData.reqState = null;
        swapData.setFuncName("FlowQuery");
        swapData.getFuncParm().append("("+sInst+")");
        swapData.send();
    }

    /**
     * 转换为整数，非数字返回0
     * @param sid
     * @return
     */
    public static int toInt(String sid) {
        if (sid == null)
            return 0;
        else if ("".equals(sid))
            return 0;
        // The pattern also accepts "+", "-" and digit strings too long for an int. parseInt throws
        // on these, and the catch turns them into 0.
        if (isInt(sid)) {
            try {
                return Integer.parseInt(sid);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Compiled once and shared. The * lets a sign with no digits match, and "" would match too,
     * but toInt filters "" out first.
     */
    private static Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");

    public static boolean isInt(String str) {
        // matches() requires the whole string to fit the pattern, not just a prefix.
        return pattern.matcher(str).matches();
    }
}
