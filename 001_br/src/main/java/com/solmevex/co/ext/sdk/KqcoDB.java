package com.solmevex.co.ext.sdk;

/**
 * kqco平台数据库操作（中心表数据），返回平台应答的JSON字符串
 */
public interface KqcoDB {

    /**
     * 查询数据
     * @param c_col_code 页面编码
     * @param c_sql_ctrl 列名
     * @param field      参数
     * @param limit      行数
     * @param startIndex 起始行
     * @return 平台应答
     */
    public String queryData(String c_col_code, String c_sql_ctrl, String field, int limit, int startIndex);

    /**
     * 执行sql
     * @param sql 要执行的sql
     * @return 平台应答
     */
    public String executeSql(String sql);
}
