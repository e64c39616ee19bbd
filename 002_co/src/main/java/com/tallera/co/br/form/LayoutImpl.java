/*
 * Sends layout and component requests through the SwapData from getSwapData, returning it as the
 * RespData. Each method clears reqState and passes its one name quoted in brackets.
 */
package com.tallera.co.br.form;

import com.tallera.co.br.intf.SwapBase;
import com.tallera.co.core.intf.RespData;
import com.tallera.co.core.intf.SwapData;
import com.tallera.co.core.intf.UserInfo;

/**  
 * PackageName: com.tallera.co.br.form  
 */

public class LayoutImpl extends SwapBase {

    /**
     * @name 打开布局
     * @describe 主要用于打开布局文件layout.js文件
     * @param layoutName 布局名称
     * @return
     */ 
    public RespData openLayout(String layoutName) {
        SwapData swapData = getSwapData();
        swapData.reqState = null;
        swapData.setFuncName("OpenLayout");
        StringBuilder parm = swapData.getFuncParm();
        // For example, "main" gives "['main']". getLayoutStyle and getComponent use the same form.
        parm.append("['").append(layoutName).append("']");
        swapData.send();
        return swapData;
    }

    /**
     * @name 获取布局风格
     * @describe 获取当前布局的风格样式,需要进行解析成json
     * @param 布局名称
     * @return
     */ 
    public RespData getLayoutStyle(String layoutName) {
        SwapData swapData = getSwapData();
        swapData.reqState = null;
        swapData.setFuncName("GetLayoutStyle");
        StringBuilder parm = swapData.getFuncParm();
        parm.append("['").append(layoutName).append("']");
        swapData.send();
        return swapData;
    }

    /**
     * @name 获取组件信息
     * @param 用户信息，组件名称
     * @return
     */ 
    public RespData getComponent(UserInfo userInfo, String componentName) {
        SwapData swapData = getSwapData();
        swapData.reqState = null;
        swapData.setFuncName("GetComponent");
        StringBuilder parm = swapData.getFuncParm();
        parm.append("['").append(componentName).append("']");
        swapData.send();
        return swapData;
    }

}
