package com.tallera.co.sdk;

import com.tallera.co.core.intf.RespData;

/**
 *     功 能：用户操作接口
 */
public interface KqcoUser {
    /**
     * 设置密码方法
     * @param userId userId
     * @param oldPswd 旧密码
     * @param newPswd 新密码
     * @return RespData
     */
    RespData  setPswd(String userId, String oldPswd, String newPswd);

    /**
     * 设置密码方法
     * @param userId userId
     * @param oldPswd 旧密码
     * @param newPswd 新密码
     * @return RespData
     */
    RespData  setPswd(String userId, String oldPswd, String newPswd,String manage);
}
