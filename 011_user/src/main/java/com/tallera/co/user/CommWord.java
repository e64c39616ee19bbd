/*
 * Builds and sends remote calls that read, add, delete, edit and reorder a user's common words.
 * Each static method clears reqState, sets a function name and appends a parenthesised argument
 * list to the function parameters. It then calls send and returns the same SwapData, so the caller
 * reads the result from the object it passed in. Text values go through quote and are wrapped in
 * single quotes; ids are appended as they are given.
 */
package com.tallera.co.user;

import com.tallera.co.core.intf.SwapData;

public class CommWord{

	/**
	 * Passes the session user's m_nCode and busi, so code 7 with busi 2 appends "(7,2)".
	 */
	public static SwapData get(SwapData sdata, int busi) {
		sdata.reqState=null;
		sdata.setFuncName("Get_CommWord");
		sdata.getFuncParm()
		     .append("(").append(sdata.getUserInfo().m_nCode).append(",")
		     			 .append(busi).append(")");
		
		sdata.send();
		return sdata;
	}

	/**
	 * For code 7, folder 3 and the word it's, the appended text is "(7,3,'it''s')".
	 */
	public static SwapData add(SwapData sdata, String folderId, String word) {
		sdata.reqState=null;
		sdata.setFuncName("Add_CommWord");
		sdata.getFuncParm()
		     .append("(").append(sdata.getUserInfo().m_nCode).append(",")
		     			 .append(folderId)
		     			 .append(",'").append(quote(word)).append("')");
		
		
		sdata.send();

		return sdata;
	}

	/**
	 * Unlike the other calls, this one sends only the id, with no user code.
	 */
	public static SwapData del(SwapData sdata, String id) {
		sdata.reqState=null;
		sdata.setFuncName("Del_CommWord");
		
		sdata.getFuncParm().append("("+id+")");
		
		sdata.send();

		return sdata;
	}

	public static SwapData edit(SwapData sdata, String id, String word) {
		sdata.reqState=null;
		sdata.setFuncName("Set_CommWord");

		sdata.getFuncParm()
			 .append("(").append(sdata.getUserInfo().m_nCode).append(",")
			 			 .append(id)
			 			 .append(",'").append(quote(word)).append("')");
		sdata.send();

		return sdata;
	}

	/**
	 * beforId is appended unquoted after id, so it is expected to be a plain id.
	 */
	public static SwapData mov(SwapData sdata, String id, String beforId) {
		sdata.reqState=null;
		sdata.setFuncName("Mov_CommWord");
		
		sdata.getFuncParm()
			 .append("(").append(sdata.getUserInfo().m_nCode).append(",")
			 			 .append(id).append(",")
			 			 .append(beforId).append(")");
		sdata.send();

		return sdata;        
	}

	/**
	 * Doubles each single quote so the text fits inside a quoted literal, for example O'Neil
	 * becomes O''Neil; null is returned as null.
	 */
	static String quote(String text) {
		return text == null ? null : text.replace("'", "''");
	}

}
