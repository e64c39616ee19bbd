package stubs.platform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN state for the platform's flow functions (part of the business-server stand-in).
 * SetFlowChart<flow inst="…"><tach id="…" name="…" _link="…"/>…</flow> keeps an instance's chart;
 * FlowSend('inst',task) answers its steps as tach[]. SendCommit<form id="inst,task" msg="…">…</form>
 * records one message (type 1, stat 1) for each user, the third level of obj elements; the
 * Get_User_Message, Get_User_Message_Push, Set_User_MsgStat and Del_User_Message functions read and
 * change them.
 */
class FlowState {

    private static final Pattern TAG = Pattern.compile("<(/?)(\\w+)([^>]*?)(/?)>");
    private static final Pattern ATTR = Pattern.compile("([\\w]+)\\s*=\\s*\"([^\"]*)\"");

    private final Map<String, String> charts = new HashMap<>();
    private final Map<Integer, Map<String, String>> messages = new LinkedHashMap<>();
    private int lastId;

    static void register(Map<String, Function<Platform.Req, Platform.Reply>> h) {
        FlowState s = new FlowState();
        h.put("SetFlowChart", s::setChart);
        h.put("FlowSend", s::flowSend);
        h.put("SendCommit", s::sendCommit);
        h.put("Get_User_Message", s::userMessages);
        h.put("Get_User_Message_Push", s::push);
        h.put("Set_User_MsgStat", s::setStat);
        h.put("Del_User_Message", s::delete);
    }

    private synchronized Platform.Reply setChart(Platform.Req r) {
        Matcher m = TAG.matcher(r.parm);
        if (!m.find() || attrs(m.group(3)).get("inst") == null) {
            return Platform.error(1, "inst not found");
        }
        charts.put(attrs(m.group(3)).get("inst"), r.parm);
        return Platform.report(r);
    }

    private synchronized Platform.Reply flowSend(Platform.Req r) {
        String chart = charts.get(r.args.get(0));
        if (chart == null) {
            return Platform.report(r);
        }
        List<Map<String, String>> tach = new ArrayList<>();
        Matcher m = TAG.matcher(chart);
        while (m.find()) {
            if (m.group(2).equals("tach")) {
                tach.add(attrs(m.group(3)));
            }
        }
        return new Platform.Reply(0, "{\"er\":0,\"tach\":" + json(tach) + "}");
    }

    private synchronized Platform.Reply sendCommit(Platform.Req r) {
        Map<String, String> form = null;
        int depth = 0;
        Matcher m = TAG.matcher(r.parm);
        while (m.find()) {
            boolean close = !m.group(1).isEmpty();
            if (m.group(2).equals("form") && !close) {
                form = attrs(m.group(3));
            } else if (m.group(2).equals("obj")) {
                depth += close ? -1 : 1;
                if (!close && depth == 3 && form != null) {
                    Map<String, String> msg = new LinkedHashMap<>();
                    msg.put("id", String.valueOf(++lastId));
                    msg.put("type", "1");
                    msg.put("send", String.valueOf(r.user()));
                    msg.put("recv", attrs(m.group(3)).get("id"));
                    msg.put("umsg", form.get("msg"));
                    msg.put("data", form.get("id"));
                    msg.put("stat", "1");
                    messages.put(lastId, msg);
                }
                if (!m.group(4).isEmpty()) {
                    depth--;
                }
            }
        }
        return Platform.report(r);
    }

    private synchronized Platform.Reply userMessages(Platform.Req r) {
        List<Map<String, String>> data = new ArrayList<>();
        for (Map<String, String> msg : messages.values()) {
            if (msg.get("recv").equals(r.args.get(0)) && msg.get("stat").equals(r.args.get(1))) {
                data.add(msg);
            }
        }
        return new Platform.Reply(0, "{\"er\":0,\"data\":" + json(data) + "}");
    }

    /** Messages newer than max, with the new max */
    private synchronized Platform.Reply push(Platform.Req r) {
        int max = Integer.parseInt(r.args.get(0));
        List<Map<String, String>> data = new ArrayList<>();
        for (Map.Entry<Integer, Map<String, String>> e : messages.entrySet()) {
            if (e.getKey() > max) {
                data.add(Map.of("id", e.getKey().toString(), "user", e.getValue().get("recv")));
            }
        }
        return new Platform.Reply(0, "{\"er\":0,\"max\":" + Math.max(max, lastId) + ",\"data\":" + json(data) + "}");
    }

    private synchronized Platform.Reply setStat(Platform.Req r) {
        Map<String, String> msg = messages.get(Integer.valueOf(r.args.get(1)));
        if (msg == null || !msg.get("recv").equals(r.args.get(0))) {
            return Platform.error(1, "message not found");
        }
        msg.put("stat", r.args.get(2));
        return Platform.report(r);
    }

    private synchronized Platform.Reply delete(Platform.Req r) {
        if (messages.remove(Integer.valueOf(r.args.get(0))) == null) {
            return Platform.error(1, "message not found");
        }
        return Platform.report(r);
    }

    private static Map<String, String> attrs(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        Matcher m = ATTR.matcher(text);
        while (m.find()) {
            map.put(m.group(1), m.group(2));
        }
        return map;
    }

    /** Numbers stay numbers, other values become JSON strings */
    private static String json(List<Map<String, String>> list) {
        StringBuilder b = new StringBuilder("[");
        for (Iterator<Map<String, String>> it = list.iterator(); it.hasNext(); ) {
            StringBuilder o = new StringBuilder("{");
            for (Map.Entry<String, String> e : it.next().entrySet()) {
                String v = e.getValue();
                o.append(o.length() > 1 ? "," : "").append(Platform.q(e.getKey())).append(':')
                        .append(v != null && v.matches("-?\\d{1,9}") ? v : Platform.q(v));
            }
            b.append(o).append('}').append(it.hasNext() ? "," : "");
        }
        return b.append(']').toString();
    }
}
