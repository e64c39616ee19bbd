/*
 * Holds settings for the whole process in static fields. Spring builds this component and injects
 * values through the constructor and the @Value setters, which copy the BusiServ and property
 * values into those statics. Any code can then read them through the class without holding the
 * bean; before the bean is built, readers see the field initializers.
 */
package com.tallera.co.core;

import com.tallera.co.core.net.addr.BusiServ;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class Config {

    public enum LoginType {
        singleSiteLogin,
        multiSiteLogin
    }
    /**
     * SocketSupport reads this when it is constructed and creates its own BusiServ if the
     * constructor here has not run yet.
     */
    public static BusiServ busiServ;
    @Autowired
    public Config(BusiServ busiServ){
        this.busiServ = busiServ;
    }
    public static String  sys_language = "zh_CN";
    public static int sys_skin = 0;
    public static String sys_skin_theme = "default";

    public static String sys_login_sso = null;
    public static LoginType sys_login_type = LoginType.singleSiteLogin; // 默认单点登录
    /**
     * Only the value 2 selects multiSiteLogin; any other integer, such as 0 or 1, gives
     * singleSiteLogin. Unlike the other placeholders here, this one has no default after a colon.
     */
    @Value("${cologin.type}")
    public void setSys_login_type(int sys_login_type) {
        if(2 == sys_login_type){
            this.sys_login_type = LoginType.multiSiteLogin;
        }else{
            this.sys_login_type = LoginType.singleSiteLogin; // 默认单点登录
        }
    }
    public static int sys_login_binding_mac = 0;
    public static int sys_login_error = 0;
    public static int sys_login_error_times = 0;

    @Value("${cologin.errorTimes:0}")
    public void setSys_login_error_times(int sys_login_error_times) {
        this.sys_login_error_times = sys_login_error_times;
    }
    public static int sys_login_error_waiting_time = 0;
    @Value("${cologin.errorWaitingTime:0}")
    public void setSys_login_error_waiting_time(int sys_login_error_waiting_time) {
        this.sys_login_error_waiting_time = sys_login_error_waiting_time;
    }

    public static String sys_message = "0";
    public static String sys_message_chat = "0";
    public static String sys_balance = "0";
    public static String sys_redis = "0";
    public static String sys_common_navi = "0";
    public static String sys_common_flow = "0";

    public static String sys_affix_path;

    /**
     * When cofile.affix is not set, the path falls back to "affix".
     */
    @Value("${cofile.affix:affix}")
    public void setSys_affix_path(String sys_affix_path) {
        this.sys_affix_path = sys_affix_path;
    }

    /**
     * Instance getter over the static field, so every caller sees the same value.
     */
    public String getSys_affix_path() {
        return sys_affix_path;
    }
    public static String sys_affix_ftp = "0";    // 附件是否使用FTP存储
    public static String sys_affix_ftp_addr = "127.0.0.1";
    public static String sys_affix_ftp_port = "21";
    public static String sys_affix_ftp_username = "ftptest";
    public static String sys_affix_ftp_password = "<FTP_PASSWORD>";
}
