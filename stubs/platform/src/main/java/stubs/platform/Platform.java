package stubs.platform;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * STAND-IN for the platform's business server (the host program, not rebuilt here).
 * Listens on 127.0.0.1, speaks the frame protocol, keeps each connection open for many requests and
 * serves many connections at once. By default every request is answered with code 0 and a JSON body
 * that reports what was received (func, parm, state, client); the few functions whose replies the
 * SDK's jobs read are answered from a small in-memory state (see the register calls).
 * Start by hand: see README.md.
 */
public class Platform {

    /** One parsed request: [client].[state].func parm */
    public static class Req {
        public String client, state, func, parm, text;
        public List<String> args;

        public int user() {
            String[] s = state.split("\\.");
            return s.length > 2 ? Integer.parseInt(s[2]) : 0;
        }
    }

    /** One reply: code and JSON body */
    public static class Reply {
        public final long code;
        public final String body;

        public Reply(long code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    final Map<String, Function<Req, Reply>> handlers = new ConcurrentHashMap<>();
    private final ServerSocket server;

    private Platform(int port) throws IOException {
        server = new ServerSocket(port, 200, InetAddress.getByName("127.0.0.1"));
        handlers.put("ping", r -> new Reply(0, "{\"ping\":\"pong\"}"));
        UserState.register(handlers);
        FileState.register(handlers);
        FormState.register(handlers);
        PrintState.register(handlers);
        MacroState.register(handlers);
        FlowState.register(handlers);
    }

    public static Platform start(int port) throws IOException {
        Platform p = new Platform(port);
        Thread t = new Thread(p::accept, "platform-accept");
        t.setDaemon(true);
        t.start();
        return p;
    }

    public static void main(String[] args) throws Exception {
        Platform p = start(Integer.parseInt(args[0]));
        System.out.println("platform stand-in listening on 127.0.0.1:" + p.getPort());
        Thread.currentThread().join();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void close() throws IOException {
        server.close();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "platform-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket sock = s) {
            DataInputStream in = new DataInputStream(sock.getInputStream());
            OutputStream out = sock.getOutputStream();
            byte[] head = new byte[12];
            while (true) {
                in.readFully(head);
                byte[] body = new byte[le(head, 4)];
                in.readFully(body);
                out.write(frame(answer(new String(body, StandardCharsets.UTF_8))));
                out.flush();
            }
        } catch (EOFException e) {
            // client closed the connection
        } catch (IOException e) {
            System.err.println("platform stand-in: " + e);
        }
    }

    Reply answer(String text) {
        Req r = parse(text);
        if (r == null) {
            return error(1, "bad request: " + text);
        }
        Function<Req, Reply> h = handlers.get(r.func);
        return h != null ? h.apply(r) : report(r);
    }

    /** An error answer: code er and {"er":er,"msg":msg} */
    static Reply error(int er, String msg) {
        return new Reply(er, "{\"er\":" + er + ",\"msg\":" + q(msg) + "}");
    }

    /** The default answer: code 0 and what was received */
    static Reply report(Req r) {
        return new Reply(0, "{\"er\":0,\"func\":" + q(r.func) + ",\"parm\":" + q(r.parm) + ",\"args\":" + arr(r.args)
                + ",\"state\":" + q(r.state) + ",\"client\":" + q(r.client) + "}");
    }

    static Req parse(String text) {
        if (!text.startsWith("[")) {
            return null;
        }
        int c = text.indexOf("].[");
        int e = c < 0 ? -1 : text.indexOf("].", c + 3);
        if (e < 0) {
            return null;
        }
        Req r = new Req();
        r.text = text;
        r.client = text.substring(1, c);
        r.state = text.substring(c + 3, e);
        String rest = text.substring(e + 2);
        int p = 0;
        while (p < rest.length() && (Character.isLetterOrDigit(rest.charAt(p)) || rest.charAt(p) == '_')) {
            p++;
        }
        r.func = rest.substring(0, p);
        r.parm = rest.substring(p);
        r.args = args(r.parm);
        return r;
    }

    /** Values of the top-level (…) and […] groups, split at commas outside quotes, quotes removed ('' → ') */
    static List<String> args(String parm) {
        List<String> list = new ArrayList<>();
        StringBuilder cur = null;
        boolean quoted = false;
        int depth = 0;
        for (int i = 0; i < parm.length(); i++) {
            char ch = parm.charAt(i);
            if (quoted) {
                if (ch == '\'' && i + 1 < parm.length() && parm.charAt(i + 1) == '\'') {
                    cur.append('\'');
                    i++;
                } else if (ch == '\'') {
                    quoted = false;
                } else {
                    cur.append(ch);
                }
            } else if (depth == 0 && (ch == '(' || ch == '[')) {
                depth = 1;
                cur = new StringBuilder();
            } else if (depth == 0) {
                continue;
            } else if (ch == '\'') {
                quoted = true;
            } else if (ch == '(' || ch == '[' || ch == '<') {
                depth++;
                cur.append(ch);
            } else if ((ch == ')' || ch == ']' || ch == '>') && depth > 1) {
                depth--;
                cur.append(ch);
            } else if (ch == ')' || ch == ']') {
                depth = 0;
                list.add(cur.toString());
            } else if (ch == ',' && depth == 1) {
                list.add(cur.toString());
                cur = new StringBuilder();
            } else {
                cur.append(ch);
            }
        }
        return list;
    }

    static byte[] frame(Reply reply) {
        byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
        String code = reply.code < 0 ? "-" + String.format("%07d", -reply.code) : String.format("%08d", reply.code);
        byte[] buf = new byte[12 + 9 + body.length];
        int n = 9 + body.length;
        for (int i = 0; i < 4; i++) {
            buf[4 + i] = (byte) (n >> (8 * i));
        }
        System.arraycopy(code.getBytes(StandardCharsets.US_ASCII), 0, buf, 12, 8);
        System.arraycopy(body, 0, buf, 21, body.length);
        return buf;
    }

    static int le(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
    }

    /** JSON string literal */
    static String q(String s) {
        if (s == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                b.append('\\').append(ch);
            } else if (ch < 0x20) {
                b.append(String.format("\\u%04x", (int) ch));
            } else {
                b.append(ch);
            }
        }
        return b.append('"').toString();
    }

    static String arr(List<String> list) {
        StringBuilder b = new StringBuilder("[");
        for (String s : list) {
            b.append(b.length() > 1 ? "," : "").append(q(s));
        }
        return b.append(']').toString();
    }
}
