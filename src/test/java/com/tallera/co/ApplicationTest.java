/*
 * Starts the Spring Boot service on a random port with login type 2. It registers the server entry
 * from PlatformSupport and checks that Config has read that entry and the related settings. It
 * then sends a ping through SwapData and checks the request string and a zero response code.
 * Finally, it confirms the embedded web server answers HTTP.
 */
package com.tallera.co;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.tallera.co.core.Config;
import com.tallera.co.core.intf.SwapData;
import com.tallera.co.core.net.addr.Addr;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/** J1: the service starts against the stand-in, binds coservice and its settings, and serves HTTP. */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "cologin.type=2")
class ApplicationTest {

    @DynamicPropertySource
    static void platform(DynamicPropertyRegistry registry) throws Exception {
        // Registers the server properties before the context starts, so Config binds to the test
        // platform's dynamic port.
        PlatformSupport.properties(registry);
    }

    @Autowired
    private TestRestTemplate http;

    @Test
    void startsBindsAndCallsThePlatform() throws Exception {
        Addr addr = Config.busiServ.getAddrList(0).getServer().get(0);
        assertEquals("127.0.0.1", addr.getAddr());
        assertEquals(PlatformSupport.platform().getPort(), addr.getPort());
        // 7000 is the read timeout registered by PlatformSupport.properties.
        assertEquals(7000, addr.getTime());
        assertEquals(Addr.AddrStat.normal, addr.getStat());
        // The property cologin.type=2 in the annotation maps to multiSiteLogin.
        assertEquals(Config.LoginType.multiSiteLogin, Config.sys_login_type);
        assertEquals("affix/", Config.sys_affix_path);
        assertEquals("127.0.0.1", Config.sys_affix_ftp_addr);
        assertEquals(4, Config.socket_size);

        SwapData sd = new SwapData();
        sd.setFuncName("ping");
        sd.send();
        // The request is the bracketed client, then the bracketed state, then the function name.
        assertEquals("[127.0.0.1].[0.0.0.0.0.0.0.0].ping", sd.request);
        assertEquals(0, sd.getRespCode());
        // Tomcat answers (no controller is mapped at the root)
        assertEquals(404, http.getForEntity("/", String.class).getStatusCodeValue());
    }
}
