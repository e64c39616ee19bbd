/*
 * Sends SetPswd requests through SwapData to change a user's password and returns the reply via
 * Result.returnSwapData. Each single quote in every argument is doubled so values stay inside the
 * quoted parameter list.
 */
package com.tallera.co.br.user;

import com.tallera.co.br.extm.Result;
import com.tallera.co.core.intf.RespData;
import com.tallera.co.core.intf.SwapBase;
import com.tallera.co.core.intf.SwapData;
import com.tallera.co.sdk.KqcoUser;

import org.apache.commons.lang3.StringUtils;

public class UserImpl extends SwapBase implements KqcoUser{

	@Override
	public RespData setPswd(String oldPswd,String newPswd,String userName,String userCode) {
		// This overload reuses the instance's SwapData from getSwapData, while the three-argument
		// one creates a fresh SwapData.
		SwapData swapData=this.getSwapData();
		swapData.reqState=null;
		swapData.setFuncName("SetPswd");
		// Order is userName, oldPswd, newPswd, userCode; a name a'b is sent as 'a''b'.
		swapData.getFuncParm().append("('").append(StringUtils.replace(userName, "'", "''")).append("','").append(StringUtils.replace(oldPswd, "'", "''")).append("','").append(StringUtils.replace(newPswd, "'", "''"))
							  .append("',").append("'"+StringUtils.replace(userCode, "'", "''")+"')");
		swapData.send();
		return Result.returnSwapData(swapData);
	}
	
	/**
	 * 修改密码接口（不含用户编码）
	 */
	@Override
	public RespData setPswd(String oldPswd,String newPswd,String userName) {
		SwapData swapData=new SwapData();
		swapData.reqState=null;
		swapData.setFuncName("SetPswd");
		// Same order without userCode; StringUtils.replace returns null for null input, which is
		// then written as the text null.
		swapData.getFuncParm().append("('").append(StringUtils.replace(userName, "'", "''")).append("','").append(StringUtils.replace(oldPswd, "'", "''"))
							  .append("','").append(StringUtils.replace(newPswd, "'", "''")+"')");
		swapData.send();
		return Result.returnSwapData(swapData);	
	}

}
