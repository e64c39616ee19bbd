/*
 * Sends the server requests for a user's common words. Each method clears the request state, names
 * a server function and appends a bracketed argument list to the parameter buffer. It then calls
 * send and returns the same SwapData so the caller can read the reply.
 */
package com.tallera.co.user;

import com.tallera.co.core.intf.SwapData;

public class CommWord {


    public static SwapData get(SwapData swapData,int busi) {
        swapData.reqState = null;
        swapData.setFuncName("Get_CommWord");
        // get, add and edit take the user code from the SwapData's UserInfo, so they act for the
        // current user; del passes only the word id.
        swapData.getFuncParm().append("(").append(swapData.getUserInfo().m_nCode).append(",").append(busi).append(")");
        swapData.send();
        return swapData;
    }

    public static SwapData add(SwapData swapData,String folderId, String word){
        swapData.reqState = null;
        swapData.setFuncName("Add_CommWord");
        swapData.getFuncParm().append("(").append(swapData.getUserInfo().m_nCode).append(",")
                .append(folderId).append(",'").append(quote(word)).append("')");
        swapData.send();
        return swapData;
    }

    public static SwapData del(SwapData swapData,String id){
        swapData.reqState = null;
        swapData.setFuncName("Del_CommWord");
        swapData.getFuncParm().append("("+id+")");
        swapData.send();
        return swapData;
    }

    public static SwapData edit(SwapData swapData,String id, String word){
        swapData.reqState = null;
        swapData.setFuncName("Set_CommWord");
        swapData.getFuncParm().append("(").append(swapData.getUserInfo().m_nCode).append(",").append(id).append(",'").append(quote(word)).append("')");
        swapData.send();
        return swapData;
    }

    /**
     * Doubles single quotes so the word fits inside the quoted literal built by add and edit: it's
     * becomes it''s. Null stays null.
     */
    private static String quote(String s) {
        return s == null ? null : s.replace("'", "''");
    }
}
