package com.solmevex.co.ext.sdk;

/**
 * 宏文件接口：即 com.tallera.co.sdk.KqcoFile（getMacroFile、delMacroFile）
 */
public interface KqcoFile extends com.tallera.co.sdk.KqcoFile {
}
