/*
 * Sends the given table text to the remote Set_Phys_Table function as its only, unchanged
 * parameter.
 */
package com.tallera.co.user;

import com.tallera.co.core.intf.SwapData;

public class DataModel{

	public static SwapData setPhys(SwapData sdata, String XmlTable) {
		sdata.reqState=null;
		sdata.setFuncName("Set_Phys_Table");		
		sdata.getFuncParm().append(XmlTable);
		sdata.send();
        return sdata;
	}

}
