package com.tallera.co.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tallera.co.PlatformSupport;
import com.tallera.co.core.intf.SwapBase;
import com.tallera.co.core.intf.SwapData;
import com.tallera.co.core.net.socket.NumberUtil;
import com.tallera.co.core.net.socket.SocketHeader;

import org.junit.jupiter.api.Test;

/** J2: a platform call through the pool, failover, and the rules it rests on. */
class CoreTest {

    private SwapData session() {
        SwapBase base = new SwapBase();
        base.setSession("10.1.2.3", 0, 7, 2);
        return base.getSwapData();
    }

    @Test
    void roundTripSendsTheExactRequestAndReturnsTheReply() throws Exception {
        PlatformSupport.initCore();
        SwapData sd = session();
        sd.setFuncName("GetUserNaviByName");
        sd.getFuncParm().append("('home')");
        sd.send();
        assertEquals("[10.1.2.3].[0.0.7.0.0.0.0.2].GetUserNaviByName('home')", sd.request);
        assertEquals(0, sd.getRespCode());
        assertEquals("GetUserNaviByName", sd.getResponse().get("func").asText());
        assertEquals("('home')", sd.getResponse().get("parm").asText());
        assertEquals("0.0.7.0.0.0.0.2", sd.getResponse().get("state").asText());
        assertEquals("10.1.2.3", sd.getResponse().get("client").asText());
        // parameters are cleared for the next call on the same SwapData
        sd.send();
        assertEquals("[10.1.2.3].[0.0.7.0.0.0.0.2].GetUserNaviByName", sd.request);
    }

    @Test
    void hotStandbyFailsOverFromADeadAddress() throws Exception {
        PlatformSupport.initCore(PlatformSupport.addr(PlatformSupport.deadPort()),
                PlatformSupport.addr(PlatformSupport.platform().getPort()));
        SwapData sd = session();
        sd.setFuncName("ping");
        sd.send();
        assertEquals(0, sd.getRespCode());
        assertEquals("pong", sd.getResponse().get("ping").asText());
    }

    @Test
    void deadPlatformGivesAnErrorAndClearsThePreviousReply() throws Exception {
        PlatformSupport.initCore();
        SwapData sd = session();
        sd.setFuncName("ping");
        sd.send();
        assertEquals(0, sd.getRespCode());
        PlatformSupport.initCore(PlatformSupport.addr(PlatformSupport.deadPort()));
        sd.send();
        assertNotEquals(0, sd.getRespCode());
        assertTrue(sd.getRespString().contains("\"er\""), sd.getRespString());
        assertNull(sd.getResponse());
    }

    @Test
    void headerIsThreeLittleEndianInts() {
        byte[] buf = new SocketHeader(0, 0x01020304, 0).getBuf();
        assertEquals(12, buf.length);
        assertEquals(4, buf[4]);
        assertEquals(1, buf[7]);
        assertEquals(0x01020304, NumberUtil.byte2Int4C(buf, 4));
        assertEquals(-2, NumberUtil.byte2Int4C(new byte[] {(byte) 0xfe, (byte) 0xff, (byte) 0xff, (byte) 0xff}, 0));
    }
}
