package com.tallera.co.sdk;

import java.io.ByteArrayOutputStream;

/**
 *     功 能： 打印接口
 */
public interface KqcoPrint {


    /**
     *@param eId
     * @param termId 站点id
     * @param kId 数据id
     * @param plugId 外挂接口
     * @return ByteArrayOutputStream
     */
    ByteArrayOutputStream getPdf(int eId, String termId,  String kId, String plugId);

    /**
     *@param basePrintId
     * @param termId 站点id
     * @param kId 数据id
     * @param plugId
     * @return ByteArrayOutputStream
     */
    ByteArrayOutputStream getPdf(String basePrintId, String termId,  String kId, String plugId);

    /**
     *@param basePrintId
     * @param termId 站点id
     * @param kId 数据id
     * @param moduleId 外挂接口
     * @return String
     */
    String getXml(String basePrintId, String termId,  String kId,  String moduleId);

    /**
     *@param eId
     * @param termId 站点id
     * @param kId 数据id
     * @param moduleId 外挂接口
     * @return String
     */
    String getXml(int eId, String termId,  String kId, String moduleId);


}
