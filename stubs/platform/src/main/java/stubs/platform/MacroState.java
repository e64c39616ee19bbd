package stubs.platform;

import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN part of the platform's business server: a form event handed to a plug-in macro.
 * When the CallEvent data names a macro, as <mac id="Name">parameters</mac>, the platform answers code -1
 * with {"mac":"Name","par":"parameters"} and the old br layer runs that macro (declared in coExtend.xml).
 * Any other event goes to the CallEvent handler registered before this one (or the default report).
 */
class MacroState {

    private static final Pattern MAC = Pattern.compile("<mac id=\"([^\"]*)\">(.*?)</mac>", Pattern.DOTALL);

    static void register(Map<String, Function<Platform.Req, Platform.Reply>> h) {
        Function<Platform.Req, Platform.Reply> before = h.getOrDefault("CallEvent", Platform::report);
        h.put("CallEvent", r -> {
            Matcher m = MAC.matcher(r.parm);
            return m.find() ? new Platform.Reply(-1, "{\"mac\":" + Platform.q(m.group(1)) + ",\"par\":" + Platform.q(m.group(2)) + "}")
                    : before.apply(r);
        });
    }
}
