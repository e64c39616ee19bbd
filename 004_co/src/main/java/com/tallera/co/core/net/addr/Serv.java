/*
 * Describes one business service. It holds the list of Addr endpoints, whether they are used as
 * hot standby or load balanced, and which balancing strategy applies. Model and strategy default
 * to hot standby and round robin when they are never set.
 */
package com.tallera.co.core.net.addr;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Serv {

    private static final Logger log = LoggerFactory.getLogger(Serv.class);

    /**
     * 启用模式 hotStandby：热备；balancing：负载均衡
     */
    public enum ServerType {
        hotStandby,
        balancing
    }

    /**
     * 负载均衡算法 round：轮询；random：随机；hash：哈希
     */
    public enum StrategyType {
        round,
        random,
        hash
    }

    private ServerType model = ServerType.hotStandby;
    private StrategyType strategy= StrategyType.round;
    private List<Addr> server;

    public Serv(){
    }

    public ServerType getModel() {
        return model;
    }

    public void setModel(ServerType model) {
        this.model = model;
    }

    public StrategyType getStrategy() {
        return strategy;
    }

    public void setStrategy(StrategyType strategy) {
        this.strategy = strategy;
    }

    public List<Addr> getServer() {
        return server;
    }

    public void setServer(List<Addr> server) {
        this.server = server;
    }

    private int nIndex = 0;
    private int nIndex2 = 0;
    /**
     * setServer must have been called with a non-null list first; otherwise size() throws
     * NullPointerException.
     */
    public int getCount()
    {
        return server.size();
    }

}
