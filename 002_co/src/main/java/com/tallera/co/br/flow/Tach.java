/*
 * Combines a node of the channel tree, keeping one Role per id in roleArr through addRole, with
 * static senders for channel requests. getRecvUser asks TachSend for receiving users, and commit
 * and tachSend both send TachSendCommit, one with a ready-made argument string and one building it
 * from five values.
 */
package com.tallera.co.br.flow;

import com.tallera.co.core.intf.SwapData;

import java.util.ArrayList;

public class Tach
{
    public int id;
    public ArrayList<Role> roleArr;

    public Tach()
    {
        id = 0;
        roleArr = new ArrayList<Role>();
    }

    public Role addRole(int nRole)
    {
        Role role = null;

        // A role with the same id is reused, so calling addRole(2) twice leaves one entry in
        // roleArr and returns the same object both times.
        role = getRole(nRole);
        if (role == null)
        {
            role = new Role();
            role.id = nRole;
            roleArr.add(role);
        }

        return role;
    }

    private Role getRole(int nRole)
    {
        Role role = null;

        for (int i = 0; i < roleArr.size(); i++)
        {
            if (roleArr.get(i).id == nRole)
            {
                role = roleArr.get(i);
                break;
            }
        }

        return role;
    }
    
    
    //通道发送提交
    public static void commit(SwapData ses_param, int busi, String data)
	{
		ses_param.reqState = null;
		ses_param.setFuncName("TachSendCommit");
		ses_param.getFuncParm().append("("+data+")");
		ses_param.send();
	}
    
    //通过流程和通道找接收用户
    public static void getRecvUser(SwapData ses_param, String inst, String task)
   	{
   		ses_param.reqState = null;
   		ses_param.setFuncName("TachSend");
   		ses_param.getFuncParm().append("("+inst+","+task+")");
   		ses_param.send();
   	}
    
    //通道发送提交
    public static void tachSend(SwapData ses_param, String inst, String task, String recv, 
    		String role, String note)
   	{
   		ses_param.reqState = null;
   		ses_param.setFuncName("TachSendCommit");
   		// Values go in as given, in the order inst, task, recv, role, note, without quoting.
   		ses_param.getFuncParm().append("("+inst+","+task+","+recv+","+role+","+note+")");
   		ses_param.send();
   	}
}
