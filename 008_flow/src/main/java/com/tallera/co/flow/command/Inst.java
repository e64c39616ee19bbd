/*
 * Builds instance-level requests on a SwapData, FlowRefact, ChangeInstFlow and FlowForm, each
 * clearing reqState before setting the function, appending the argument list and sending.
 */
package com.tallera.co.flow.command;

import com.tallera.co.core.intf.SwapData;

public class Inst {

    /**
     * 一致性处理 FlowRefact(InstCode)
     * @param swapData
     * @param busi
     * @param sInst
     */
    public static void refact(SwapData swapData, int busi, String sInst) {

        swapData.reqState = null;
        swapData.setFuncName("FlowRefact");
        swapData.getFuncParm().append("(" + sInst + ")");
        swapData.send();
    }

    /**
     * 流程切换功能
     * @param swapData
     * @param InstCode
     * @param TaskCode
     * @param FlowCodeName
     * @param FlowCodeCode
     */
    public static void changeFlow(SwapData swapData, String InstCode, String TaskCode, String FlowCodeName, String FlowCodeCode) {
        // Only the name or only the code may be set. A name alone gives a quoted name, a code
        // alone gives the bare code. If both are set, both are empty, or either is null, the slot
        // stays empty, as in ('I','T',).
        String FlowCode = "";
        if (FlowCodeName == null || FlowCodeCode == null) {

        } else if (FlowCodeName.equals("") && !FlowCodeCode.equals("")) {
            FlowCode = FlowCodeCode;
        } else if (!FlowCodeName.equals("") && FlowCodeCode.equals("")) {
            FlowCode = "'" + FlowCodeName + "'";
        }
        swapData.reqState = null;
        swapData.setFuncName("ChangeInstFlow");
        swapData.getFuncParm().append("('" + InstCode + "','" + TaskCode + "'," + FlowCode + ")");
        swapData.send();
    }

    public static void query(SwapData swapData, int busi,String instCode,String folder, String form, String exChange) {
        swapData.reqState = null;
        swapData.setFuncName("FlowForm");
        // instCode, folder and form are appended bare, separated by commas.
        swapData.getFuncParm().append("("+instCode+","+folder+","+form+")");
        swapData.send();
    }
}
