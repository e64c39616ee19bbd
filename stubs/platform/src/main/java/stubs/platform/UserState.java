package stubs.platform;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * STAND-IN part of the platform's business server: the users and the per-user key/value store that the
 * user jobs read back. Users come from AddUser/Add_User, are found by Login, Chk_User_Login, GetUserInfo,
 * Get_User and GetUserId, changed by SetUser, SetPswd and SetUserPswd, deleted by DelUser.
 * SetValue('k')(v) and GetValue('k') keep one value per key and user (the user of the request state).
 * A wrong password gives code 4103.
 */
class UserState {

    static final int WRONG_PSWD = 4103;

    /** One user: id, name, pswd, alias, auth, note, phone, email, date */
    static class User {
        int id;
        String name, pswd;
        String[] info;

        String json() {
            return "{\"er\":0,\"id\":" + id + ",\"name\":" + Platform.q(name) + ",\"alias\":" + Platform.q(info[0])
                    + ",\"auth\":" + Platform.q(info[1]) + ",\"note\":" + Platform.q(info[2]) + ",\"phone\":"
                    + Platform.q(info[3]) + ",\"email\":" + Platform.q(info[4]) + ",\"date\":" + Platform.q(info[5]) + "}";
        }
    }

    private final Map<Integer, User> users = new HashMap<>();
    private final Map<String, String> values = new HashMap<>();
    private int lastId = 0;

    static void register(Map<String, Function<Platform.Req, Platform.Reply>> h) {
        UserState s = new UserState();
        put(h, "AddUser", s::add);
        put(h, "Add_User", s::add);
        put(h, "Login", s::login);
        put(h, "Chk_User_Login", s::login);
        put(h, "GetUserInfo", s::get);
        put(h, "Get_User", s::get);
        put(h, "GetUserId", s::getId);
        put(h, "SetUser", s::set);
        put(h, "SetPswd", s::setPswd);
        put(h, "SetUserPswd", s::setUserPswd);
        put(h, "DelUser", s::del);
        put(h, "SetValue", s::setValue);
        put(h, "GetValue", s::getValue);
    }

    /** A request with too few parameters gets code 1, not a dropped connection */
    private static void put(Map<String, Function<Platform.Req, Platform.Reply>> h, String func,
            Function<Platform.Req, Platform.Reply> f) {
        h.put(func, r -> {
            try {
                return f.apply(r);
            } catch (IndexOutOfBoundsException e) {
                return Platform.error(1, "bad parameters: " + r.text);
            }
        });
    }

    /** AddUser('name','alias','pswd','auth','note','phone','email','date') */
    synchronized Platform.Reply add(Platform.Req r) {
        List<String> a = r.args;
        if (find(a.get(0)) != null) {
            return Platform.error(1, "user exists: " + a.get(0));
        }
        User u = new User();
        u.id = ++lastId;
        u.name = a.get(0);
        u.pswd = a.get(2);
        u.info = new String[] {a.get(1), a.get(3), a.get(4), a.get(5), a.get(6), a.get(7)};
        users.put(u.id, u);
        return new Platform.Reply(0, u.json());
    }

    /** Login('name','pswd'), Chk_User_Login('name','pswd') */
    synchronized Platform.Reply login(Platform.Req r) {
        User u = find(r.args.get(0));
        if (u == null || !u.pswd.equals(r.args.get(1))) {
            return Platform.error(WRONG_PSWD, "wrong user name or password");
        }
        return new Platform.Reply(0, u.json());
    }

    /** GetUserInfo('name') or (id), Get_User(name) or (id) */
    synchronized Platform.Reply get(Platform.Req r) {
        User u = find(r.args.get(0));
        return u == null ? Platform.error(1, "no such user: " + r.args.get(0)) : new Platform.Reply(0, u.json());
    }

    /** GetUserId(name) */
    synchronized Platform.Reply getId(Platform.Req r) {
        User u = find(r.args.get(0));
        return u == null ? Platform.error(1, "no such user: " + r.args.get(0)) : new Platform.Reply(0, "{\"er\":0,\"user\":" + u.id + "}");
    }

    /** SetUser('id','alias','auth','note','phone','email','date') */
    synchronized Platform.Reply set(Platform.Req r) {
        User u = find(r.args.get(0));
        if (u == null) {
            return Platform.error(1, "no such user: " + r.args.get(0));
        }
        u.info = r.args.subList(1, 7).toArray(new String[0]);
        return new Platform.Reply(0, u.json());
    }

    /** SetPswd('name','old','new'[,'code']) */
    synchronized Platform.Reply setPswd(Platform.Req r) {
        return changePswd(find(r.args.get(0)), r.args.get(1), r.args.get(2));
    }

    /** SetUserPswd('old','new') for the user of the request */
    synchronized Platform.Reply setUserPswd(Platform.Req r) {
        return changePswd(users.get(r.user()), r.args.get(0), r.args.get(1));
    }

    private Platform.Reply changePswd(User u, String oldPswd, String newPswd) {
        if (u == null || !u.pswd.equals(oldPswd)) {
            return Platform.error(WRONG_PSWD, "wrong user name or password");
        }
        u.pswd = newPswd;
        return new Platform.Reply(0, "{\"er\":0}");
    }

    /** DelUser('id') */
    synchronized Platform.Reply del(Platform.Req r) {
        User u = find(r.args.get(0));
        if (u == null) {
            return Platform.error(1, "no such user: " + r.args.get(0));
        }
        users.remove(u.id);
        return new Platform.Reply(0, "{\"er\":0}");
    }

    /** SetValue('key')(value): the value as written, commas included */
    synchronized Platform.Reply setValue(Platform.Req r) {
        int i = r.parm.indexOf(")(");
        values.put(r.user() + ":" + r.args.get(0), i < 0 ? "" : r.parm.substring(i + 2, r.parm.length() - 1));
        return new Platform.Reply(0, "{\"er\":0}");
    }

    /** GetValue('key') → val, "" when never set */
    synchronized Platform.Reply getValue(Platform.Req r) {
        String val = values.getOrDefault(r.user() + ":" + r.args.get(0), "");
        return new Platform.Reply(0, "{\"er\":0,\"val\":" + Platform.q(val) + "}");
    }

    /** By id when the key is a known id, else by name */
    private User find(String key) {
        if (key.matches("\\d+") && users.containsKey(Integer.parseInt(key))) {
            return users.get(Integer.parseInt(key));
        }
        for (User u : users.values()) {
            if (u.name.equals(key)) {
                return u;
            }
        }
        return null;
    }
}
