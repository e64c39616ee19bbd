/*
 * Builds agent requests on a SwapData: each method clears reqState, sets a function name, appends
 * a parenthesised argument list and sends. getMyTask type 1 also reads the response and replaces
 * it with a compact array of id/text pairs.
 */
package com.tallera.co.flow.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tallera.co.core.intf.SwapData;

public class Agent {

	/**
	 * 查询所有用户
	 * @param swapData
	 */
	public static void getUser(SwapData swapData) {
		swapData.reqState = null;
		swapData.setFuncName("GetAllUser");
		swapData.send();
	}

	/**
	 * GetAgent(sWhere)
	 * @param swapData
	 * @param sWhere
	 */
	public static void getList(SwapData swapData, String sWhere) {
		swapData.reqState = null;
		swapData.setFuncName("GetAgent");
		// sWhere is inserted verbatim between the parentheses.
		swapData.getFuncParm().append("(" + sWhere + ")");
		swapData.send();
	}

	/**
	 * GetMyTask(sData)
	 * @param swapData
	 * @param nType
	 */
	public static void getMyTask(SwapData swapData,int busi,int nType) {
		// Only types 0 and 1 are handled; any other nType sends nothing.
		switch (nType) {
		case 0:
			swapData.reqState = null;
			swapData.setFuncName("GetMyTask");
			swapData.getFuncParm().append("(" + swapData.getUserInfo().m_nCode + ")");
			swapData.send();
			break;
		case 1:
			StringBuilder sb=new StringBuilder();
			sb.append("[");

			swapData.reqState = null;
			swapData.setFuncName("FlowTest");
			swapData.getFuncParm().append("("+2+")");
			swapData.send();
			ObjectNode node = swapData.getResponse();
			// The response is rewritten only when er is present and zero and data exists;
			// otherwise it is left as the server sent it.
			if(node.get("er")!=null && node.get("er").asInt(0)==0){
				if(node.get("data")!=null){
					String sData = node.get("data").asText();
					JsonNode data = node.get("data");
					JsonNode oChild = data.get("children");
					for(int j=0;j<oChild.size();j++){
						JsonNode oJson = oChild.get(j);
						sb.append("['");
						// Example: children [{id:"7",text:"A"},{id:"9",text:"B"}] produce
						// [['7','A'],['9','B']].
						sb.append(oJson.get("id").asText()+"','"+oJson.get("text").asText());
						sb.append("'],");
					}
					// This drops the trailing comma. With no children the builder holds only "["
					// (length 1), so nothing is removed and the result is [].
					if(sb.length()>1)
						sb.deleteCharAt(sb.length()-1);

					sb.append("]");
					sData = sb.toString();
					swapData.setRespByte(sData.getBytes());
				}
			}
			break;
		}
	}

	/**
	 * FlowAgent(dlUser;dlTask;stime;etime;rend)
	 * @param swapData
	 * @param sData
	 */
	public static void add(SwapData swapData, int busi,String sData) {
		// The -1 limit keeps trailing empty fields, so "5;3;;;" still yields five entries. Input
		// with fewer than four separators throws ArrayIndexOutOfBoundsException.
		String[] dataarr = sData.split(";", -1);
		String dlUser = dataarr[0];
		String dlTask = dataarr[1];
		String stime = dataarr[2];
		String etime = dataarr[3];
		String rend = dataarr[4];

		swapData.reqState = null;
		swapData.setFuncName("FlowAgent");
		// The current user's code comes first, and every field is appended unquoted.
		swapData.getFuncParm().append("("+swapData.getUserInfo().m_nCode+","+dlUser+","+dlTask+","+stime+","+etime+","+rend+")");
		swapData.send();
	}

	/**
	 * 删除
	 * @param swapData
	 * @param sIndex
	 */
	public static void del(SwapData swapData, int busi,String sIndex) {
		swapData.reqState = null;
		swapData.setFuncName("AgentCancel");
		swapData.getFuncParm().append("(" + sIndex + ")");
		swapData.send();
	}
}
