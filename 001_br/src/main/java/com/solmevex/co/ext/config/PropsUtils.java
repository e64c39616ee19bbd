/*
 * Spring calls the instance setter to copy props.localUrl, default macro/, into a static field, so
 * static code can read it.
 */
package com.solmevex.co.ext.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 扩展配置：静态字段由 Spring 通过实例 setter 填入（同 Config）
 */
@Component
public class PropsUtils {

    //宏文件本地根目录（以分隔符结尾）
    public static String localUrl;

    @Value("${props.localUrl:macro/}")
    public void setLocalUrl(String localUrl) {
        PropsUtils.localUrl = localUrl;
    }
}
