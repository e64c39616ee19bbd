/*
 * Wraps workflow delegation requests on a shared SwapData: each method clears reqState, names a
 * remote function, appends a parenthesised argument list to the function parameters and calls
 * send. With type 1, getMyTask also reads the response and replaces its bytes with a compact
 * nested array built from the returned children.
 */
package com.tallera.co.br.flow;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tallera.co.core.intf.SwapData;

/*流程代办*/
public class Agent
{
    /*获取用户列表*/
    public static void getUser(SwapData ses_param)
    {
        // Clearing reqState keeps a value left on this shared SwapData by an earlier call, such as
        // the bracketed state Event.call sets, out of this request.
        ses_param.reqState = null;
        ses_param.setFuncName("GetAllUser");
        ses_param.send();
    }

    public static void getList(SwapData ses_param, String sWhere)
    {
        ses_param.reqState = null;
        ses_param.setFuncName("GetAgent");
        // sWhere goes in as given, so a filter a=1 yields the text (a=1); any quoting must already
        // be in the argument.
        ses_param.getFuncParm().append("(" + sWhere + ")");
        ses_param.send();
    }


    public static void getMyTask(SwapData ses_param, int busi, int nType)
    {
        // Type 0 sends the current user's code to GetMyTask, type 1 runs FlowTest and rewrites its
        // response, and any other type sends nothing.
        switch (nType)
        {
            case 0:
                ses_param.reqState = null;
                ses_param.setFuncName("GetMyTask");
                ses_param.getFuncParm().append("(" + ses_param.getUserInfo().m_nCode
                        + ")");
                ses_param.send();
                break;

            case 1:
                StringBuilder sb = new StringBuilder();
                sb.append("[");

                ses_param.reqState = null;
                ses_param.setFuncName("FlowTest");
                ses_param.getFuncParm().append("(2)");
                ses_param.send();

                ObjectNode node = ses_param.getResponse();
                // The rewrite happens only when er reads as 0 and data exists; otherwise the
                // response stays as received. data must then hold a children array whose entries
                // carry id and text.
                if (node.get("er") != null && node.get("er").asInt(0) == 0 && node.get("data") != null)
                {
                    String sData = node.get("data").asText();

                    JsonNode data = node.get("data");
                    JsonNode oChild = data.get("children");

                    for (int j = 0; j < oChild.size(); j++)
                    {
                        JsonNode oJson = oChild.get(j);

                        sb.append("['");
                        sb.append(oJson.get("id").asText() + "','" + oJson.get("text").asText());
                        sb.append("'],");
                    }

                    // Drops the trailing comma: children (5,A) and (7,B) give
                    // [['5','A'],['7','B']], while no children leave only [ so nothing is deleted
                    // and the result is [].
                    if (sb.length() > 1)
                        sb.deleteCharAt(sb.length() - 1);
                    sb.append("]");

                    sData = sb.toString();

                    ses_param.setRespByte(sData.getBytes());
                }
                break;

            default:
                break;

        }
    }

    public static void add(SwapData ses_param, int busi, String sData)
    {
        // Limit -1 keeps trailing empty fields, so 12;34;s;e; still yields five entries with an
        // empty last one; fewer than five fields throw ArrayIndexOutOfBoundsException.
        String[] dataarr = sData.split(";", -1);
        String dlUser = dataarr[0];
        String dlTask = dataarr[1];
        String stime = dataarr[2];
        String etime = dataarr[3];
        String rend = dataarr[4];

        ses_param.reqState = null;
        ses_param.setFuncName("FlowAgent");
        ses_param.getFuncParm().append("(" + ses_param.getUserInfo().m_nCode + "," + dlUser + "," + dlTask + "," + stime + "," + etime + "," + rend + ")");
        ses_param.send();
    }

    public static void del(SwapData ses_param, int busi, String sIndex)
    {
        ses_param.reqState = null;
        ses_param.setFuncName("AgentCancel");
        ses_param.getFuncParm().append("(" + sIndex + ")");
        ses_param.send();
    }

}
