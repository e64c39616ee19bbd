package com.tallera.co.br.common;

import com.tallera.co.core.intf.RespData;

public interface KqcoCommon {


	/** 通用-添加Word
	 * @param folderId 分类id
	 * @param word 词语
	 * @param userId 用户Id
	 * @return 交换类
	 */
	public RespData addWord(String folderId, String word, int userId);
	
	/** 通用-删除Word
	 * @param id wordId
	 * @param userId 用户Id
	 * @return 交换类
	 */
	public RespData delWord(String id, int userId);
	
	/** 通用-修改Word
	 * @param id wordId
	 * @param word 词语
	 * @param userId 用户Id
	 * @return 交换类
	 */
	public RespData upWord(String id, String word, int userId);
	
	/** 通用-Word查询
	 * @param busi 业务分类
	 * @param userId 用户Id
	 * @return 交换类
	 */
	public RespData getWord(int busi, int userId);
}
