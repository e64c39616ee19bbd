package com.tallera.co.core.net.addr;

/**
 * 业务服务地址：由 coservice.&lt;busi&gt;.server[i].addr/port/time/id 绑定
 */
public class Addr {

    /**
     * 地址状态 normal：正常；timeout：超时；offline：离线
     */
    public enum AddrStat {
        normal,
        timeout,
        offline
    }

    private String addr = "127.0.0.1";
    /**
     * port, time and id stay 0 until bound.
     */
    private int port;
    //读超时（毫秒）
    private int time;
    private int id;
    private AddrStat stat = AddrStat.normal;

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public AddrStat getStat() {
        return stat;
    }

    public void setStat(AddrStat stat) {
        this.stat = stat;
    }
}
