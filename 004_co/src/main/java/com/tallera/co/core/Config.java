/*
 * Keeps application-wide settings in public static fields that other code reads directly. Spring
 * builds this component at start-up: the constructor stores the BusiServ bean, the @Value setter
 * methods copy properties into the statics (using the default after the colon when a key is
 * missing), and the @PostConstruct method then calls SocketSupport. Until then the statics hold
 * only their field initialisers, or null, 0 and false where none is given.
 */
package com.tallera.co.core;

import com.tallera.co.core.net.SocketSupport;
import com.tallera.co.core.net.addr.BusiServ;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class Config {
    private static final Logger logger = LoggerFactory.getLogger( Config.class );

    @Autowired
    public Config( BusiServ busiServ ) {
        Config.busiServ = busiServ;
    }

    public static BusiServ busiServ;

    public enum LoginType {
        singleSiteLogin,
        multiSiteLogin
    }

    public static String sys_language = "zh_CN";
    public static int sys_skin = 0;
    public static String sys_skin_theme = "default";

    public static String sys_login_sso = null;
    public static LoginType sys_login_type = LoginType.singleSiteLogin; // 默认单点登录

    /**
     * 2 选多点登录，其他值为单点登录；无默认值
     */
    @Value( "${cologin.type}" )
    public void setSys_login_type( int sys_login_type ) {
        // Only the exact value 2 selects multiSiteLogin, so 1, 0 or -2 all give singleSiteLogin.
        // Whatever the property holds, this replaces the field initialiser each time the bean is
        // built.
        if ( 2 == sys_login_type ) {
            Config.sys_login_type = LoginType.multiSiteLogin;
        } else {
            Config.sys_login_type = LoginType.singleSiteLogin; // 默认单点登录
        }
    }

    /**
     * sys_login_binding_mac and sys_login_error have no setter in this class, so they stay 0
     * unless other code assigns them.
     */
    public static int sys_login_binding_mac = 0;
    public static int sys_login_error = 0;
    public static int sys_login_error_times = 0;

    /**
     * Spring calls these instance setters after construction, and each one writes a static field,
     * so static readers see the configured value only once the bean exists.
     */
    @Value( "${cologin.errorTimes:0}" )
    public void setSys_login_error_times( int sys_login_error_times ) {
        Config.sys_login_error_times = sys_login_error_times;
    }

    public static int sys_login_error_waiting_time = 0;

    @Value( "${cologin.errorWaitingTime:0}" )
    public void setSys_login_error_waiting_time( int sys_login_error_waiting_time ) {
        Config.sys_login_error_waiting_time = sys_login_error_waiting_time;
    }

    /**
     * These string flags start as "0" and have no setter here.
     */
    public static String sys_message = "0";
    public static String sys_message_chat = "0";
    public static String sys_balance = "0";
    public static String sys_redis = "0";
    public static String sys_common_navi = "0";
    public static String sys_common_flow = "0";

    //文件路径
    public static String sys_affix_path;

    @Value( "${cofile.affix:affix}" )
    public void setSys_affix_path( String sys_affix_path ) {
        Config.sys_affix_path = sys_affix_path;
    }

    /**
     * The instance getters return the shared statics, so every Config instance reports the same
     * values.
     */
    public String getSys_affix_path() {
        return sys_affix_path;
    }

    //ftp 0 关闭 1 开启
    public static String sys_affix_ftp;

    @Value( "${props.ftp.switch:0}" )
    public void setSys_affix_ftp( String sys_affix_ftp ) {
        logger.debug( "==================sys_affix_ftp======================" + sys_affix_ftp );
        Config.sys_affix_ftp = sys_affix_ftp;
    }

    public String getSys_affix_ftp() {
        return sys_affix_ftp;
    }

    //ftp地址
    public static String sys_affix_ftp_addr;

    @Value( "${props.ftp.ip:192.168.1.151}" )
    public void setSys_affix_ftp_addr( String sys_affix_ftp_addr ) {
        Config.sys_affix_ftp_addr = sys_affix_ftp_addr;
    }

    public String getSys_affix_ftp_addr() {
        return sys_affix_ftp_addr;
    }

    //ftp_端口号
    public static String sys_affix_ftp_port;

    @Value( "${props.ftp.port:21}" )
    public void setSys_affix_ftp_port( String sys_affix_ftp_port ) {
        Config.sys_affix_ftp_port = sys_affix_ftp_port;
    }

    public String getSys_affix_ftp_port() {
        return sys_affix_ftp_port;
    }

    //ftp_用户名
    public static String sys_affix_ftp_username;

    @Value( "${props.ftp.user:root}" )
    public void setSys_affix_ftp_username( String sys_affix_ftp_username ) {
        Config.sys_affix_ftp_username = sys_affix_ftp_username;
    }

    public String getSys_affix_ftp_username() {
        return sys_affix_ftp_username;
    }

    //ftp_密码
    public static String sys_affix_ftp_password;

    @Value( "${props.ftp.password:CHANGE_ME}" )
    public void setSys_affix_ftp_password( String sys_affix_ftp_password ) {
        Config.sys_affix_ftp_password = sys_affix_ftp_password;
    }

    public String getSys_affix_ftp_password() {
        return sys_affix_ftp_password;
    }

    //两步验证（TOTP）域名
    public static String jotpDomain;

    /**
     * This value has no getter, so it is read only through the static field.
     */
    @Value( "${jotp.domain:co}" )
    public void setJotpDomain( String jotpDomain ) {
        Config.jotpDomain = jotpDomain;
    }

    //jodConverter 文件转换
    public static boolean jodconverter_use;

    /**
     * Spring converts the property text to a boolean before this setter runs.
     */
    @Value( "${jodconverter.use:false}" )
    public void setJodconverter_use( boolean jodconverter_use ) {
        Config.jodconverter_use = jodconverter_use;
    }

    public boolean getJodconverter_use() {
        return jodconverter_use;
    }

    //socket 链接池配置
    public static int socket_size;

    @Value( "${coservice-pool.size:4}" )
    public void setSocket_size( int socket_size ) {
        // Sizes above 100 are capped, so 150 is stored as 100. Values of 100 or less, including 0
        // or negatives, pass through unchanged.
        if ( socket_size > 100 ) {
            socket_size = 100;
        }
        Config.socket_size = socket_size;
    }

    public int getSocket_size() {
        return socket_size;
    }

    @PostConstruct
    public void init() {
        SocketSupport.init();
    }

}
