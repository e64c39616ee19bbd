/*
 * Sends workflow forwarding requests: getRecv asks FlowSend for the receiving side, and two commit
 * overloads send SendCommit, then call Msger.getImsg once per id in a comma-separated receiver
 * list. The longer overload must call getRecv first, since it reads the _link of the first tach
 * entry from that response to fill its form XML.
 */
package com.tallera.co.br.flow;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tallera.co.br.imsg.Msger;
import com.tallera.co.core.intf.SwapData;

/*
 * 流程过程发送
 */

public class Send
{
    /*
     * 接受方信息
     * 
     * @param ses_param
     *
     * @param sInst
     *
     * @param sTask
     */
    public static void getRecv(SwapData ses_param, String sInst,
                               String sTask)
    {
        ses_param.reqState = null;
        ses_param.setFuncName("FlowSend");
        ses_param.getFuncParm().append("(" + sInst + "," + sTask + ")");
        ses_param.send();
    }

    /*
     * 发送提交
     * 
     * @param ses_param 
     * 
     * @param data
     * 
     * @param sRecv
     */
    public static void commit(SwapData ses_param, String data, String sRecv)
    {
        ses_param.reqState = null;
        ses_param.setFuncName("SendCommit");
        ses_param.getFuncParm().append(data);
        ses_param.send();

        // An empty or null receiver list skips the Msger step; the commit itself has already been
        // sent.
        if (sRecv == null || sRecv.equals(""))
            return;
        String[] sUserId = sRecv.split(",");
        Msger msger = new Msger();
        for (int i = 0; i < sUserId.length; i++)
        {
            // Each id must parse as an int: 3,8 calls getImsg(3) then getImsg(8), while 3, 8 or
            // 3,,8 throws NumberFormatException after SendCommit has gone out.
            msger.getImsg(Integer.parseInt(sUserId[i]));
        }
    }

    public static void commit(SwapData ses_param, 
            String instanceId, 
            String taskId, 
            String message, 
            String tachId, 
            String roleId, 
            String userId, 
            String sRecv)
    {
        getRecv(ses_param, instanceId, taskId);
        ObjectNode node = ses_param.getResponse();
        JsonNode tachParam = node.get("tach");
        // With no tach entries the method returns before SendCommit and before any Msger call.
        if (tachParam == null || tachParam.size() == 0) {
            return;
        }
        JsonNode jsonObject1 = tachParam.get(0);
        String link = jsonObject1.get("_link").asText();

        String template = "<form id=\"%s,%s\" value=\"\" msg=\"%s\" >"
                        + "<obj id=\"%s\" name=\"\" _link=\"%s\"  ><obj id=\"%s\" ><obj id=\"%s\" value=\"\"/></obj></obj></form>";
        // Only message is escaped: instance 10, task 4 and message a<b give form id 10,4 with msg
        // a&lt;b, and a null message is written as null.
        final String data = String.format(template, instanceId, taskId, escapeXml(message), tachId, link, roleId, userId);

        ses_param.reqState = null;
        ses_param.setFuncName("SendCommit");
        ses_param.getFuncParm().append(data);
        ses_param.send();

        if (sRecv == null || sRecv.equals(""))
            return;
        String[] sUserId = sRecv.split(",");
        Msger msger = new Msger();
        for (int i = 0; i < sUserId.length; i++)
        {
            msger.getImsg(Integer.parseInt(sUserId[i]));
        }
    }
    
    private static String escapeXml(String s) {
        if (s == null)
            return null;
        // The ampersand is replaced first so the entities made by later replacements stay intact:
        // < becomes &lt;, not &amp;lt;.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    public static void getTachUser(SwapData ses_param, String flowId, String tachId) {
		ses_param.reqState = null;
		ses_param.setFuncName("GetTachUser");
		ses_param.getFuncParm().append("(" + flowId + "," + tachId + ")");
		ses_param.send();
	}
    
    public static void sendSubp(SwapData ses_param, String subp_parr) {
		ses_param.reqState = null;
		ses_param.setFuncName("FlowSendBySubp");
		ses_param.getFuncParm().append("(" + subp_parr + ")");
		ses_param.send();
	}
}// end class
