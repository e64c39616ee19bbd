package stubs.platform;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN state of the platform's form grids (part of the platform stand-in).
 * SaveForm[form]<data>…<obj id="grid"><row><col id="c">v</col>…</row>…</obj>…</data> keeps the rows of each grid;
 * GetFormGridHead(form,'grid') answers the grid head (data[] of title, width, type; the stand-in keeps no
 * designer settings, so every column is a visible text column) and CallEvent on that form answers the rows
 * of its grids (obj[] of id and val.count, val.dt), one page from the event data's ROWCOUNT and POSITION.
 * A CallEvent on a form without saved grids gets the default report.
 */
class FormState {

    private static final Pattern OBJ = Pattern.compile("<obj id=\"([^\"]*)\">(.*?)</obj>", Pattern.DOTALL);
    private static final Pattern ROW = Pattern.compile("<row>(.*?)</row>", Pattern.DOTALL);
    private static final Pattern COL = Pattern.compile("<col id=\"([^\"]*)\">(.*?)</col>", Pattern.DOTALL);

    /** a grid: its column names and rows (values in column order) */
    static class Grid {
        final List<String> cols = new ArrayList<>();
        final List<List<String>> rows = new ArrayList<>();
    }

    /** form → grid id → grid */
    private static final Map<String, Map<String, Grid>> forms = new ConcurrentHashMap<>();

    static void register(Map<String, Function<Platform.Req, Platform.Reply>> h) {
        h.put("SaveForm", FormState::saveForm);
        h.put("GetFormGridHead", FormState::gridHead);
        h.put("CallEvent", FormState::callEvent);
    }

    static Platform.Reply saveForm(Platform.Req r) {
        String form = r.args.isEmpty() ? "" : r.args.get(0);
        Matcher obj = OBJ.matcher(r.parm);
        while (obj.find()) {
            if (!obj.group(2).contains("<row>")) {
                continue;
            }
            Grid grid = new Grid();
            List<Map<String, String>> rows = new ArrayList<>();
            Matcher row = ROW.matcher(obj.group(2));
            while (row.find()) {
                Map<String, String> vals = new LinkedHashMap<>();
                Matcher col = COL.matcher(row.group(1));
                while (col.find()) {
                    vals.put(col.group(1), col.group(2));
                    if (!grid.cols.contains(col.group(1))) {
                        grid.cols.add(col.group(1));
                    }
                }
                rows.add(vals);
            }
            for (Map<String, String> vals : rows) {
                List<String> line = new ArrayList<>();
                grid.cols.forEach(c -> line.add(vals.getOrDefault(c, "")));
                grid.rows.add(line);
            }
            forms.computeIfAbsent(form, k -> new ConcurrentHashMap<>()).put(obj.group(1), grid);
        }
        return Platform.report(r);
    }

    static Platform.Reply gridHead(Platform.Req r) {
        Grid grid = forms.getOrDefault(r.args.get(0), Map.of()).get(r.args.get(1));
        StringBuilder b = new StringBuilder();
        for (String c : grid == null ? List.<String>of() : grid.cols) {
            b.append(b.length() > 0 ? "," : "").append("{\"title\":").append(Platform.q(c)).append(",\"width\":100,\"type\":0}");
        }
        return new Platform.Reply(0, "{\"er\":0,\"data\":[" + b + "]}");
    }

    static Platform.Reply callEvent(Platform.Req r) {
        Matcher id = Pattern.compile("^<form id=\"([^\"]*)\"").matcher(r.parm);
        Map<String, Grid> grids = id.find() ? forms.get(id.group(1)) : null;
        if (grids == null) {
            return Platform.report(r);
        }
        int count = number(r.parm, "ROWCOUNT", Integer.MAX_VALUE);
        int pos = number(r.parm, "POSITION", 0);
        StringBuilder b = new StringBuilder();
        grids.forEach((name, grid) -> {
            StringBuilder dt = new StringBuilder();
            List<List<String>> page = grid.rows.subList(Math.min(pos, grid.rows.size()), (int) Math.min((long) pos + count, grid.rows.size()));
            for (List<String> row : page) {
                dt.append(dt.length() > 0 ? "," : "").append(Platform.arr(row));
            }
            b.append(b.length() > 0 ? "," : "").append("{\"id\":").append(Platform.q(name)).append(",\"val\":{\"count\":")
                    .append(grid.rows.size()).append(",\"dt\":[").append(dt).append("]}}");
        });
        return new Platform.Reply(0, "{\"er\":0,\"obj\":[" + b + "]}");
    }

    private static int number(String text, String col, int dflt) {
        Matcher m = Pattern.compile("\"" + col + "\">(\\d+)<").matcher(text);
        return m.find() ? Integer.parseInt(m.group(1)) : dflt;
    }
}
