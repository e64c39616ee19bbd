package com.tallera.co.mapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;

/**
 * 通用的查询，可变条件字段
 *
 */
@Mapper
public interface SqlSelectMapper {

    // 返回多条数据 字段可变
    List<Map<String,Object>> select(Map<String, Object> params);

}
