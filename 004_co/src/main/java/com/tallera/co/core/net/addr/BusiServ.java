/*
 * Keeps a map from integer business id to the Serv that lists that business's server addresses,
 * filled by Spring from the coservice property. It also holds a shared timestamp that lets callers
 * run a periodic check at most once every three seconds.
 */
package com.tallera.co.core.net.addr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "")
public class BusiServ {

    private static final Logger log= LoggerFactory.getLogger(BusiServ.class);

    private Map<Integer, Serv> coservice;

    public BusiServ(){
        init();
    }

    public Map<Integer, Serv> getCoservice() {
        return coservice;
    }

    public void setCoservice(Map<Integer, Serv> coservice) {
        this.coservice = coservice;
    }

    /**
     * Puts one Serv with a single default Addr under key 0, so the map is never null and id 0
     * resolves before any configuration is bound.
     */
    public void init(){
        List<Addr> list = new ArrayList<>();
        Addr addr = new Addr();
        list.add(addr);
        Serv serv = new Serv();
        serv.setServer(list);

        coservice = new HashMap<>();
        coservice.put(0,serv);
    }

    private long m_nCheck = 0;

    /**
     * Returns null for any id that is not in the map.
     */
    public Serv getAddrList(int nBusi )
    {
        Serv sddrList = coservice.get(nBusi);
        return sddrList;
    }

    /**
     * True once more than 3000 ms have passed since setChkTime. Because m_nCheck starts at 0, the
     * first call always returns true.
     */
    public boolean getChkStat()
    {
        long time = System.currentTimeMillis();
        return ((time - m_nCheck) > 3000);
    }

    public void setChkTime()
    {
        m_nCheck = System.currentTimeMillis();
    }

}
