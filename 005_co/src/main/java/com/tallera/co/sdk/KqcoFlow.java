package com.tallera.co.sdk;

import com.tallera.co.core.intf.RespData;
import com.tallera.co.flow.ext.KqcoFlowData;

/**
 *     功 能： 流程接口
 */
public interface KqcoFlow {
    /**
     * 启动流程
     *@param frmId 表单id
     * @param dataId 流程id
     * @return RespData
     */
    RespData start(String frmId, int dataId);

    /**
     * 获取流程的流程图
     *@param frmId 表单id
     * @return RespData
     */
    RespData getChart(String frmId);

    /**
     * 获取流程日志
     *@param frmId 表单id
     * @return RespData
     */
    RespData getLogs(String frmId);

    /**
     * 提交流程获取信息
     *@param frmId 表单id
     * @param dataId 流程id
     * @return RespData
     */
    RespData getInfoBySend(String frmId, int dataId);
    /**
     * 提交流程
     *@param frmId 表单id
     * @param dataId 流程id
     * @param choseNode 选择节点id
     * @param pub 意见
     * @param roleId 选择角色id
     * @param userId 选择用户id
     * @return RespData
     */
    RespData send(String frmId, int dataId, String choseNode, String pub, String roleId, String userId,String sfull);

    /**
     * 退回获取信息
     *@param frmId 表单id
     * @param dataId 流程id
     * @return RespData
     */
    RespData getInfoByBack(String frmId, int dataId);

    /**
     * 退回流程
     *@param frmId 表单id
     * @param dataId 流程id
     * @return RespData
     */
    RespData back(String frmId, int dataId, String pub);

    /**
     * 跳转退回获取信息
     *@param frmId 表单id
     * @param dataId 流程id
     * @return RespData
     */
    RespData getInforByJumpBack(String frmId, int dataId);

    /**
     * 跳转退回流程
     *@param frmId 表单id
     * @param dataId 流程id
     * @return RespData
     */
    RespData jumpBack(String frmId, int dataId, int choseNode, String pub);

    /**
     * 补办获取信息
     *@param frmId 表单id
     * @param dataId 流程id
     * @return RespData
     */
    RespData getInfoByMend(String frmId, int dataId);

    /**
     * 补办流程
     *@param frmId 表单id
     * @param dataId 流程id
     * @return RespData
     */
    RespData mend(String frmId, int dataId, int choseNode, String pub);

    /**
     * 流程变更
     *@param frmId 表单id
     * @param dataId 流程id
     * @return RespData
     */
    RespData flowAlter(String frmId, int dataId, int techId, int roleId,
                       int userId, String pub);

    /**
     * 流程获取流程拆分信息
     *@param frmId 表单id
     * @param dataId 流程id
     * @return RespData
     */
    RespData getTach(String frmId, int dataId);

    /**
     * 流程获取拆分角色信息
     *@param frmId 表单id
     * @param dataId 流程id
     * @return RespData
     */
    RespData getTachRole(String frmId, int dataId, int nodeNum);

    /**
     * 流程获取拆分角色对应人员
     *@param frmId 表单id
     * @param dataId 流程id
     * @return RespData
     */
    RespData getTachRoleUser(String frmId, int dataId, int nodeNum,
                             int sourSort);

    /**
     * 流程获取列表信息
     * @param data 查询数据
     * @return RespData
     */
    RespData getList(String data);

    /**
     * 流程表单检定
     *@param formId 表单id
     * @param dataId 流程id
     * @return RespData
     */
    RespData checkForm(String formId,String dataId, String opId);

    /**
     * 流程拆分发送获取信息
     *@param frmId 表单id
     * @param dataId 流程id
     * @return RespData
     */
    RespData getInfoByTachSend(String frmId, String dataId);

    /**
     * 流程拆分发送流程
     *@param frmId 表单id
     * @param dataId 流程id
     * @return RespData
     */
    RespData tachSend(String frmId, String dataId, String data, String status,
                      String pub);

    /**
     * 保存流程
     *@param frmId 表单id
     * @param dataId 流程id
     * @return RespData
     */
    RespData flowSave(String frmId, String dataId, String delayData, int saveMode,
                      String pub);

    /**
     * 获取KqcoflwData流程实例对象
     * @return KqcoFlowData
     */
    KqcoFlowData getKqcoFlowData();

    /**
     * 流程提交
     * @param data 流程实例对象
     * @return RespData
     */
    RespData send(KqcoFlowData data);
}
