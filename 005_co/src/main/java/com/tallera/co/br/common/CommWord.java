package com.tallera.co.br.common;

import com.tallera.co.core.intf.SwapData;

public class CommWord {

	/** 通用-Word查询
	 * @param swapData 交换类
	 * @param busi 业务分类
	 * @return 交换类
	 */
	public static SwapData get(SwapData swapData, int busi){
		swapData.reqState = null;
		swapData.setFuncName("Get_CommWord");
		swapData.getFuncParm().append("(").append(swapData.getUserInfo().m_nCode)
			.append(",").append(busi).append(")");
		swapData.send();
		return swapData;
	}
	
	
	/** 通用-添加Word
	 * @param swapData 交换类
	 * @param folderId 分类id
	 * @param word 词语
	 * @return 交换类
	 */
	public static SwapData add(SwapData swapData, String folderId, String word){
		swapData.reqState = null;
		swapData.setFuncName("Add_CommWord");
		swapData.getFuncParm().append("(").append(swapData.getUserInfo().m_nCode)
			.append(",").append(folderId).append(",").append(word).append(")");
		swapData.send();
		return swapData;
	}
	
	
	/** 通用-删除Word
	 * @param swapData 交换类
	 * @param id wordId
	 * @return 交换类
	 */
	public static SwapData del(SwapData swapData, String id){
		swapData.reqState = null;
		swapData.setFuncName("Del_CommWord");
		swapData.getFuncParm().append("(" + id + ")");
		swapData.send();
		return swapData;
	}
	
	/** 通用-修改Word
	 * @param swapData 交换类
	 * @param id wordId
	 * @param word 词语
	 * @return 交换类
	 */
	public static SwapData edit(SwapData swapData, String id, String word){
		swapData.reqState = null;
		swapData.setFuncName("Set_CommWord");
		swapData.getFuncParm().append("(").append(swapData.getUserInfo().m_nCode)
			.append(",").append(id).append(",").append(word).append(")");
		swapData.send();
		return swapData;
	}
}
