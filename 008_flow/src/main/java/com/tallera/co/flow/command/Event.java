/*
 * Sends FlowEvent requests on a SwapData, either with a form payload built by the caller or with a
 * minimal form carrying an event code and srnb. Both paths reject bad input by setting error 1 and
 * logging, without sending. Otherwise they set reqState from the caller's state, or from a default
 * built from the user code and flow number.
 */
package com.tallera.co.flow.command;

import com.tallera.co.core.intf.SwapData;
import com.tallera.co.core.log.LogsOut;

import org.apache.commons.lang3.StringUtils;

public class Event {

    /**
     * - 例：nType=2, data=<form><str id="inst">2012110028</str>
     * <str id="task">2</str><str id="userid">1</str><str
     * id="recvtype">0</str><num id="tach">0</num><str
     * id="exchange"></str></form>
     *
     * @param swapData
     * @param nType
     * @param sFlowName
     * @param sFlowID
     * @param data
     * @param stat
     */
    public static void call(SwapData swapData, int nType, String sFlowName,
                            String sFlowID, String data, String stat) {
        // A flow number of zero or below, or a blank payload, stops the request before reqState is
        // touched.
        if (nType <= 0 || StringUtils.isBlank(data)) {
            swapData.error(1, "parameter error");
            LogsOut.error("流程事件call-->parameter error-->flow:" + nType + " data:" + data);
            return;
        }
        getReqState(stat, swapData, nType);
        swapData.setFuncName("FlowEvent");
        swapData.getFuncParm().append(data);
        swapData.send();
    }

    private static void getReqState(String stat, SwapData swapData, int nType) {
        // Example: with a blank stat, user code 15 and nType 2 give reqState 0.0.15.0.0.2.0.
        if (StringUtils.isNotBlank(stat))
            swapData.reqState = stat;
        else
            swapData.reqState = "0.0." + swapData.userInfo.m_nCode + ".0.0." + nType + ".0";
    }

    /**
     * 按事件编码调用流程事件
     *
     * @param swapData
     * @param nType
     * @param sEvt
     * @param sInst
     * @param sStat
     */
    public static void call(SwapData swapData, int nType, String sEvt, String sInst, String sStat) {
        // All three of nType, sEvt and sInst must be usable; a blank state alone is allowed and
        // falls back to the default.
        if (nType <= 0 || StringUtils.isBlank(sEvt) || StringUtils.isBlank(sInst)) {
            swapData.error(1, "parameter error");
            LogsOut.error("流程事件call-->parameter error-->flow:" + nType + " code:" + sEvt + " srnb:" + sInst);
            return;
        }
        getReqState(sStat, swapData, nType);
        swapData.setFuncName("FlowEvent");
        // The event code and srnb go into single-quoted attributes as given.
        swapData.getFuncParm().append("<form evt='" + sEvt + "' srnb='" + sInst + "'></form>");
        swapData.send();
    }
}
