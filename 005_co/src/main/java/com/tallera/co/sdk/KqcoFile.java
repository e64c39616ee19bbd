package com.tallera.co.sdk;

import java.util.List;

/**
 *     功 能： 文件接口：getMacroFile（获取文件列表）delMacroFile（删除文件）
 */
public interface KqcoFile {

    /**
     * 获取某一文件夹中的文件列表
     * @param macroFile 文件夹
     * @return list
     */
    public List getMacroFile(String macroFile);

    /**
     * 删除宏文件
     * @param macroFile 文件夹
     * @return boolean
     */
    public Boolean delMacroFile(String macroFile);

}
