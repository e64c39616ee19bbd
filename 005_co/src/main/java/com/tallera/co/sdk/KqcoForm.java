package com.tallera.co.sdk;

import com.tallera.co.core.intf.RespData;
import com.tallera.co.sdk.form.KqcoFormData;

/**
 *     功 能： 表单接口
 */
public interface KqcoForm {


    /**
     * 获取表单对象
     * @return KqcoFormData
     */
    KqcoFormData getKqcoFormParm();

    /**
     * 获取保存表单
     *@param Scwt 委托书($等于默认数据库的结构)
     * @param Dsc 盖板单($等于默认数据库结构)
     * @return RespData
     */
    RespData save(String Scwt, String Dsc,KqcoFormData formData);

}
