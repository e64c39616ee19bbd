package com.tallera.co;

import com.tallera.co.core.Config;
import com.tallera.co.core.net.addr.Addr;
import com.tallera.co.core.net.addr.BusiServ;
import com.tallera.co.core.net.addr.Serv;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Map;

import org.springframework.test.context.DynamicPropertyRegistry;

import stubs.platform.Platform;

/**
 * Test helper: one platform stand-in per JVM, and the core set up without Spring (design.md §6).
 */
public class PlatformSupport {

    private static Platform platform;

    public static synchronized Platform platform() throws Exception {
        if (platform == null) {
            platform = Platform.start(0);
        }
        return platform;
    }

    /** For a started service: points coservice.0.server[0] at the stand-in, read timeout 7000 ms. */
    public static void properties(DynamicPropertyRegistry registry) throws Exception {
        int port = platform().getPort();
        // a list is bound from one property source only: give the whole entry here
        registry.add("coservice.0.server[0].addr", () -> "127.0.0.1");
        registry.add("coservice.0.server[0].port", () -> port);
        registry.add("coservice.0.server[0].time", () -> 7000);
    }

    /** Points busi 0 at the stand-in. */
    public static void initCore() throws Exception {
        initCore(addr(platform().getPort()));
    }

    public static void initCore(Addr... addrs) {
        Serv serv = new Serv();
        serv.setServer(Arrays.asList(addrs));
        BusiServ busiServ = new BusiServ();
        busiServ.setCoservice(Map.of(0, serv));
        Config config = new Config(busiServ);
        config.setSocket_size(2);
        config.setSys_affix_path(System.getProperty("java.io.tmpdir") + "/co-affix/");
        config.setSys_affix_ftp("0");
        config.init();
    }

    public static Addr addr(int port) {
        Addr addr = new Addr();
        addr.setPort(port);
        addr.setTime(5000);
        return addr;
    }

    /** A port on which nothing listens. */
    public static int deadPort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }
}
