package com.tallera.co.br.db;

import com.tallera.co.core.intf.RespData;

/**
 * kqco平台数据库操作（中心表数据）
 */
public interface KqcoDB {

    /**
     * 查询数据
     * @param componentId 页面ID或页面名称
     * @return 返回消息集合
     */
    public RespData queryData(String componentId, String colNames, String paramNames, int rowCount, int rowStart);
    
    
	/**
	 * 执行sql
	 * @param sql 要执行的sql
	 * @return 执行结果
	 */
	public RespData executeSql(String sql);
}
