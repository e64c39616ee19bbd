/*
 * Each word operation builds its own SwapData, attaches a UserInfo made from the caller's id,
 * passes both to SwapBase's setSwapData, and then lets CommWord write the function name and
 * parameter list and send the request. The same SwapData, now carrying the response, goes through
 * Result.returnSwapData. No SwapData is kept between calls, so the four methods share no request
 * state.
 */
package com.tallera.co.br.common;

import com.tallera.co.br.extm.Result;
import com.tallera.co.core.intf.RespData;
import com.tallera.co.core.intf.SwapBase;
import com.tallera.co.core.intf.SwapData;
import com.tallera.co.core.intf.UserInfo;

public class CommonImpl extends SwapBase implements KqcoCommon{

	@Override
	public RespData addWord(String folderId, String word, int userId) {
		SwapData swapData = new SwapData();
		swapData.setUserInfo(new UserInfo(userId));
		// setSwapData gets the UserInfo just attached, before CommWord reads its code into the
		// parameter list.
		setSwapData(swapData, swapData.getUserInfo());
		CommWord.add(swapData, folderId, word);
		return Result.returnSwapData(swapData);
	}

	@Override
	public RespData delWord(String id, int userId) {
		SwapData swapData = new SwapData();
		swapData.setUserInfo(new UserInfo(userId));
		setSwapData(swapData, swapData.getUserInfo());
		CommWord.del(swapData, id);
		return Result.returnSwapData(swapData);
	}

	@Override
	public RespData upWord(String id, String word, int userId) {
		SwapData swapData = new SwapData();
		swapData.setUserInfo(new UserInfo(userId));
		setSwapData(swapData, swapData.getUserInfo());
		CommWord.edit(swapData, id, word);
		return Result.returnSwapData(swapData);
	}

	@Override
	public RespData getWord(int busi, int userId) {
		SwapData swapData = new SwapData();
		swapData.setUserInfo(new UserInfo(userId));
		setSwapData(swapData, swapData.getUserInfo());
		CommWord.get(swapData, busi);
		return Result.returnSwapData(swapData);
	}

}
