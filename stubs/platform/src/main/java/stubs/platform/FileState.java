package stubs.platform;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

/**
 * STAND-IN state of the platform's attachment and image records (part of the platform stand-in).
 * AddAffixFile(parent,name,path) stores a path under a new id (reply "id"), GetAffixPath(id) returns it
 * as "url", GetAffixView(parent) lists the parent's files, DelAffixFile(id) removes it.
 * AddImageFile(id,name,path) stores a path under the caller's id, GetImagePath/DelImageFile read and remove it
 * (GetImagePath also gives an empty "skey", the drive prefix that print reads).
 * An unknown id gives an empty "url".
 */
class FileState {

    /** id → {parent, name, path} */
    private static final Map<String, String[]> affix = new ConcurrentHashMap<>();
    private static final Map<String, String> image = new ConcurrentHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger(1000);

    static void register(Map<String, Function<Platform.Req, Platform.Reply>> h) {
        h.put("AddAffixFile", r -> {
            String id = String.valueOf(ids.incrementAndGet());
            affix.put(id, new String[] {r.args.get(0), r.args.get(1), r.args.get(2)});
            return new Platform.Reply(0, "{\"er\":0,\"id\":" + id + "}");
        });
        h.put("GetAffixPath", r -> url(affix.containsKey(r.args.get(0)) ? affix.get(r.args.get(0))[2] : ""));
        h.put("DelAffixFile", r -> deleted(affix.remove(r.args.get(0)) != null));
        h.put("GetAffixView", r -> {
            StringBuilder b = new StringBuilder();
            affix.forEach((id, f) -> {
                if (f[0].equals(r.args.get(0))) {
                    b.append(b.length() > 0 ? "," : "").append("{\"id\":").append(id).append(",\"name\":").append(Platform.q(f[1])).append('}');
                }
            });
            return new Platform.Reply(0, "{\"er\":0,\"data\":[" + b + "]}");
        });
        h.put("AddImageFile", r -> {
            image.put(r.args.get(0), r.args.get(2));
            return new Platform.Reply(0, "{\"er\":0}");
        });
        h.put("GetImagePath", r -> new Platform.Reply(0,
                "{\"er\":0,\"url\":" + Platform.q(image.getOrDefault(r.args.get(0), "")) + ",\"skey\":\"\"}"));
        h.put("DelImageFile", r -> deleted(image.remove(r.args.get(0)) != null));
    }

    private static Platform.Reply url(String path) {
        return new Platform.Reply(0, "{\"er\":0,\"url\":" + Platform.q(path) + "}");
    }

    private static Platform.Reply deleted(boolean found) {
        return found ? new Platform.Reply(0, "{\"er\":0}") : Platform.error(1, "not found");
    }
}
