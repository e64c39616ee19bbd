/*
 * Database kinds by which dialect-specific SQL, such as TaskDao's, is chosen.
 */
package com.tallera.co.flow.enums;

/**
 * 数据库类型（mybatis.configuration-properties.databaseType）
 */
public enum DatabaseTypeEnum {
    ORACLE, DAMENG, MYSQL, KINGBASE, OSCAR
}
