package com.tallera.co.sdk;

import com.tallera.co.br.file.KqcoAffix;
import com.tallera.co.br.file.KqcoImage;
import com.tallera.co.core.intf.CoApi;

/**
 * Static entry points for the SDK. getKqcoParm builds its object here; every other getter
 * delegates to CoApi.
 */
public class KqcoApi {

    /**
     * 构造一个KqcoParm
     * @return KqcoParm
     */
    public static KqcoParm getKqcoParm(){
        // Each call returns a new ParmImpl, so callers never share control values or request
        // state.
        return  new ParmImpl();
    }

    /**
     * 构造一个KqcoUser Api 接口
     * @return KqcoUser
     */
    public static KqcoUser getKqcoUser(){
        return CoApi.getKqcoUser();
    }

    /**
     * 构造一个KqcoFlow Api 接口
     * @return KqcoFlow
     */
    public static KqcoFlow getKqcoFlow(){
        return CoApi.getKqcoFlow();
    }

    /**
     * 构造一个KqcoAffix Api 接口
     * @return KqcoAffix
     */
    public static KqcoAffix getKqcoAffix(){
        return CoApi.getKqcoAffix();
    }

    /**
     * 构造一个KqcoImage Api 接口
     * @return KqcoImage
     */
    public static KqcoImage getKqcoImage(){
        return  CoApi.getKqcoImage();
    }

    /**
     * 构造一个KqcoPrint Api 接口
     * @return KqcoPrint
     */
    public static KqcoPrint getKqcoPrint(){
        return  CoApi.getKqcoPrint();
    }
    /**
     * 构造一个KqcoForm Api 接口
     * @return KqcoForm
     */
    public static KqcoForm getKqcoForm(){
        return  CoApi.getKqcoForm();
    }

    /**
     * 构造一个KqcoFile Api 接口
     * @return KqcoFile
     */
    public static KqcoFile getKqcoFile(){
        return  CoApi.getKqcoFile();
    }
}
