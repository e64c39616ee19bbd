package com.tallera.co.flow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallera.co.PlatformSupport;
import com.tallera.co.core.intf.SwapData;
import com.tallera.co.flow.api.FlowApi;
import com.tallera.co.flow.command.Send;
import com.tallera.co.flow.imsg.util.MsgUtil;
import com.tallera.co.flow.imsg.util.WSUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CyclicBarrier;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.websocket.ClientEndpointConfig;
import javax.websocket.ContainerProvider;
import javax.websocket.Endpoint;
import javax.websocket.EndpointConfig;
import javax.websocket.MessageHandler;
import javax.websocket.Session;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/** J24: the started service pushes a new task to the browser connected as its receiver (stand-in, MariaDB, websocket). */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "cologin.type=2")
class MessagePushTest {

    /**
     * One shared mapper parses every received frame and every pushed content.
     */
    private static final ObjectMapper JSON = new ObjectMapper();

    @DynamicPropertySource
    static void platform(DynamicPropertyRegistry registry) throws Exception {
        PlatformSupport.properties(registry);
    }

    @LocalServerPort
    private int port;

    @Autowired
    private JdbcTemplate db;

    /**
     * A thread-safe list, because frames arrive on websocket threads while the test thread scans
     * it.
     */
    private final List<JsonNode> frames = new CopyOnWriteArrayList<>();

    @Test
    void aSendPushesTheTipAndTheTaskRowsToTheReceiver() throws Exception {
        PlatformSupport.initCore();
        // A prefix from nanoTime keeps this run's instance ids apart from rows that earlier runs
        // left in the database.
        String run = "P" + System.nanoTime() + "-";
        List<String> insts = List.of(run + 0, run + 1, run + 2, run + 3, run + 4, run + 5);
        for (String inst : insts) {
            // Each instance gets an open task 1 with stat 1 and the title t plus its id, and a
            // finished task 2 with stat 2 and the title done.
            db.update("INSERT INTO flow_task (task_id, user_id, inst_id, flow_id, tach_id, title, stat, recv_time)"
                    + " VALUES (1, 77, ?, 12, 3, ?, 1, NOW()), (2, 77, ?, 12, 2, 'done', 2, NOW())", inst, "t " + inst, inst);
        }
        Session browser = connect(77);
        // The frames register for the tip and for the box with its FLOW_TASK_TOTAL module, then
        // send a heartbeat; the test waits for the heartbeat answer before any send starts.
        browser.getBasicRemote().sendText("{\"type\":\"FLOW_NEW_TASK_TIP\"}");
        browser.getBasicRemote().sendText("{\"type\":\"FLOW_NEW_TASK_BOX\",\"mess\":[{\"type\":\"FLOW_TASK_TOTAL\"}]}");
        browser.getBasicRemote().sendText("{\"type\":\"SYSTEM_HEARTBEAT\"}");
        await(f -> type(f, "SYSTEM_HEARTBEAT"));
        // an entry that fails (its user part is no number) must not hold up the sends after it
        String bad = "1;127.0.0.1;x;0";
        // The entry goes straight into Send's static map, and near the end gone() waits up to 10 s
        // for it to be removed.
        Send.SENDMESSAGEMAP.put(bad, new ArrayList<>(List.of("", "77", "12", "1", "none")));

        // sends from one user and address at the same time, likely within one millisecond
        CyclicBarrier start = new CyclicBarrier(insts.size());
        // The barrier has one party per instance, so all six sender threads are released together.
        List<Thread> senders = new ArrayList<>();
        for (String inst : insts) {
            senders.add(new Thread(() -> {
                KqcoFlow flow = FlowApi.getKqcoFlow("127.0.0.1", 0, 5, 0);
                try {
                    start.await();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                flow.flowSend(form(inst), "77", "12", "1", inst);
            }));
        }
        senders.forEach(Thread::start);
        for (Thread t : senders) {
            // Every send has returned before the messages are read below.
            t.join();
        }
        String message = null;
        // Keeps the last of 77's stat-1 messages whose data starts with the first instance and a
        // comma, as JSON text; the tip frame must carry exactly that.
        for (JsonNode m : ((SwapData) FlowApi.getKqcoFlow(77).getUserMessage(77, 1)).getResponse().get("data")) {
            message = m.get("data").asText().startsWith(insts.get(0) + ",") ? m.toString() : message;
        }
        // Copied into an effectively final variable so the lambda can use it.
        String tip = message;
        await(f -> type(f, "FLOW_NEW_TASK_TIP") && f.get("toUser").asInt() == 77 && f.get("content").asText().equals(tip));
        for (String inst : insts) {
            // Each instance needs its own box frame whose content is a JSON task row with user 77,
            // task 1 and the seeded title.
            JsonNode row = JSON.readTree(await(f -> type(f, "FLOW_NEW_TASK_BOX") && f.get("content").asText().contains(inst))
                    .get("content").asText());
            assertEquals(77, row.get("userId").asInt());
            assertEquals(1, row.get("taskId").asInt());
            assertEquals("t " + inst, row.get("title").asText());
        }
        // No box frame may carry a finished task, whose title is done.
        assertFalse(frames.stream().anyMatch(f -> type(f, "FLOW_NEW_TASK_BOX") && f.get("content").asText().contains("done")));
        // the registered box module gets the user's task counts
        JsonNode counts = JSON.readTree(await(f -> type(f, "FLOW_TASK_TOTAL")).get("content").asText());
        assertEquals("GetTranTaskCount", counts.get("tran").get("func").asText());
        assertEquals("GetOverTaskCount", counts.get("over").get("func").asText());
        // The entry leaving the map within 10 s shows that processing continued past it.
        assertTrue(gone(() -> Send.SENDMESSAGEMAP.containsKey(bad)));

        // the tip of instance 9R is its own message, though 19R's came later and its id ends with 9R
        String nine = run + "9R";
        FlowApi.getKqcoFlow("127.0.0.1", 0, 5, 0).flowSend(form(nine), "", "12", "1", nine);
        FlowApi.getKqcoFlow("127.0.0.1", 0, 5, 0).flowSend(form("1" + nine), "", "12", "1", "1" + nine);
        String tipNine = Send.parseTipdata(MsgUtil.getUserMessage(77, 1, "127.0.0.1", 5), nine);
        assertEquals(nine + ",1", JSON.readTree(tipNine).get("data").asText());

        // more browsers connecting together while the first one's heartbeats are answered stay open:
        // their online broadcasts and the answers take turns on each connection
        int n = 4;
        // n + 1 parties, so the main thread is released together with the openers.
        CyclicBarrier together = new CyclicBarrier(n + 1);
        List<Session> more = new CopyOnWriteArrayList<>();
        List<Thread> openers = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            openers.add(new Thread(() -> {
                try {
                    together.await();
                    more.add(connect(78));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }));
        }
        openers.forEach(Thread::start);
        // Heartbeat answers counted before the burst, so the wait below expects exactly 100 more
        // from browser plus one from each new session.
        long beats = beats();
        together.await();
        for (int i = 0; i < 100; i++) {
            browser.getBasicRemote().sendText("{\"type\":\"SYSTEM_HEARTBEAT\"}");
        }
        for (Thread t : openers) {
            t.join();
        }
        for (Session s : more) {
            s.getBasicRemote().sendText("{\"type\":\"SYSTEM_HEARTBEAT\"}");
        }
        await(f -> beats() == beats + 100 + n);
        assertTrue(browser.isOpen());
        // Interleaving the online broadcasts with the answers must close none of the sessions.
        assertEquals(n, more.stream().filter(Session::isOpen).count());

        // While 77 is connected, serverMap holds a key starting with 77#, and closing must remove
        // it within 10 s.
        assertTrue(WSUtil.serverMap.keySet().stream().anyMatch(k -> k.startsWith("77#")));
        browser.close();
        assertTrue(gone(() -> WSUtil.serverMap.keySet().stream().anyMatch(k -> k.startsWith("77#"))));
    }

    /**
     * Counts heartbeat answers from every connection, since all sessions share frames.
     */
    private long beats() {
        return frames.stream().filter(f -> type(f, "SYSTEM_HEARTBEAT")).count();
    }

    /** a browser connected as the user; what it receives goes to frames */
    private Session connect(int user) throws Exception {
        // Uses the standard javax.websocket container, and each connection's text frames go into
        // the same frames list.
        return ContainerProvider.getWebSocketContainer().connectToServer(new Endpoint() {
            @Override
            public void onOpen(Session session, EndpointConfig config) {
                session.addMessageHandler(String.class, (MessageHandler.Whole<String>) text -> {
                    try {
                        frames.add(JSON.readTree(text));
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                });
            }
        }, ClientEndpointConfig.Builder.create().build(), URI.create("ws://127.0.0.1:" + port + "/imsg/" + user));
    }

    /** a send from the task of the instance to user 77 (step 3, role 9) */
    private static String form(String inst) {
        // Sends task 1 of the instance to step 3 with _link L3, role 9 and user 77, with the
        // message new plus the instance id.
        return "<form id=\"" + inst + ",1\" value=\"\" msg=\"new " + inst
                + "\"><obj id=\"3\" _link=\"L3\"><obj id=\"9\"><obj id=\"77\" value=\"\"/></obj></obj></form>";
    }

    /** waits up to 10 s for the condition to turn false */
    private static boolean gone(BooleanSupplier there) throws InterruptedException {
        // Polls every 100 ms for at most 100 rounds, then checks once more for the result.
        for (int i = 0; i < 100 && there.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        return !there.getAsBoolean();
    }

    private static boolean type(JsonNode frame, String type) {
        return type.equals(frame.path("type").asText());
    }

    /** the first frame that matches, waiting up to 20 s (the push loop runs every 3 s) */
    private JsonNode await(Predicate<JsonNode> match) throws InterruptedException {
        // 200 rounds of 100 ms give the 20 s limit; frames are scanned in arrival order, so the
        // earliest match is returned.
        for (int i = 0; i < 200; i++) {
            for (JsonNode f : frames) {
                if (match.test(f)) {
                    return f;
                }
            }
            Thread.sleep(100);
        }
        // The failure message lists every frame received, so it shows what did arrive.
        throw new AssertionError("no such frame among " + frames);
    }
}
