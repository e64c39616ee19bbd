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

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** J2: a platform call through the pool, failover, and the rules it rests on. */
class CoreTest {

    /**
     * The session values 0, 7 and 2 appear in the request's second bracket as 0.0.7.0.0.0.0.2,
     * with 7 in the third place and 2 in the last.
     */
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
        // The request is the client in brackets, the dotted state in brackets, then the function
        // name with the parameter text appended verbatim.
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
        // Re-initialising with only a dead address makes the next send on the same SwapData fail,
        // and the earlier successful response must not linger.
        PlatformSupport.initCore(PlatformSupport.addr(PlatformSupport.deadPort()));
        sd.send();
        assertNotEquals(0, sd.getRespCode());
        // The failure reply is JSON carrying an er field, and getResponse is null afterwards.
        assertTrue(sd.getRespString().contains("\"er\""), sd.getRespString());
        assertNull(sd.getResponse());
    }

    @Test
    void aReplyArrivingByteByByteIsReadWhole() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            Thread peer = new Thread(() -> {
                try (Socket s = server.accept()) {
                    InputStream in = s.getInputStream();
                    OutputStream out = s.getOutputStream();
                    while (true) {
                        byte[] head = in.readNBytes(12);
                        // Fewer than 12 bytes means the client closed the connection, which ends
                        // the peer.
                        if (head.length < 12) {
                            return;
                        }
                        in.readNBytes(NumberUtil.byte2Int4C(head, 4));
                        // The reply body is an eight-character field, a space, then JSON; only the
                        // JSON reaches getResponse, as the ok check below shows.
                        byte[] body = "00000000 {\"ok\":1}".getBytes(StandardCharsets.UTF_8);
                        byte[] reply = new byte[12 + body.length];
                        // The reply header carries the body length in its middle int, the same
                        // place the peer read the request length from.
                        System.arraycopy(new SocketHeader(0, body.length, 0).getBuf(), 0, reply, 0, 12);
                        System.arraycopy(body, 0, reply, 12, body.length);
                        for (byte b : reply) {
                            out.write(b);
                            out.flush();
                            Thread.sleep(2);
                        }
                    }
                } catch (Exception e) {
                    // the connection ends with the test
                }
            });
            // A daemon thread, so a peer still blocked on a read cannot keep the JVM alive after
            // the test.
            peer.setDaemon(true);
            peer.start();
            PlatformSupport.initCore(PlatformSupport.addr(server.getLocalPort()));
            SwapData sd = session();
            sd.setFuncName("GetUserNaviByName");
            // The reply is 12 header bytes plus 17 body bytes, giving 29 separate one-byte writes
            // that send must gather into one reply.
            sd.getFuncParm().append("('a rather long menu name')");
            sd.send();
            assertEquals(0, sd.getRespCode());
            assertEquals(1, sd.getResponse().get("ok").asInt());
        }
    }

    @Test
    void headerIsThreeLittleEndianInts() {
        // With a middle int of 0x01020304, little-endian order puts the low byte 4 at index 4 and
        // the high byte 1 at index 7.
        byte[] buf = new SocketHeader(0, 0x01020304, 0).getBuf();
        assertEquals(12, buf.length);
        assertEquals(4, buf[4]);
        assertEquals(1, buf[7]);
        assertEquals(0x01020304, NumberUtil.byte2Int4C(buf, 4));
        // byte2Int4C reads a signed value: fe ff ff ff in little-endian order is 0xfffffffe, which
        // is -2.
        assertEquals(-2, NumberUtil.byte2Int4C(new byte[] {(byte) 0xfe, (byte) 0xff, (byte) 0xff, (byte) 0xff}, 0));
    }
}
