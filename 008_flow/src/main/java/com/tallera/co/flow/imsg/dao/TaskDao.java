package com.tallera.co.flow.imsg.dao;

import com.tallera.co.flow.imsg.domain.TaskVo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

/**
 * 待办任务查询（表 flow_task，见 schema.sql）
 */
@Mapper
public interface TaskDao {

    // Oracle、达梦
    @Select("SELECT user_id userId, task_id taskId, inst_id instId, flow_id flowId, tach_id tachId, title, stat,"
            + " TO_CHAR(recv_time, 'yyyy-mm-dd hh24:mi:ss') recvTime"
            + " FROM flow_task WHERE inst_id = #{inst} AND stat = 1 ORDER BY task_id, user_id")
    List<TaskVo> findTaskByInst(String inst);

    // MySQL、人大金仓、神通
    @Select("SELECT user_id userId, task_id taskId, inst_id instId, flow_id flowId, tach_id tachId, title, stat,"
            + " DATE_FORMAT(recv_time, '%Y-%m-%d %H:%i:%s') recvTime"
            + " FROM flow_task WHERE inst_id = #{inst} AND stat = 1 ORDER BY task_id, user_id")
    List<TaskVo> findTaskByInstMysql(String inst);
}
