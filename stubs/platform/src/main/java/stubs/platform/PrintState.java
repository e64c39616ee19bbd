package stubs.platform;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Pattern;

/**
 * STAND-IN answers for printing: Print[code](column)(param)(value) and Print['name'](…) return the layout XML of the
 * template whose root element has that id or name, read from the data files in stubs/platform/print/ (paths relative to
 * the project root, where the tests and the README's start command run). No such template: code 1.
 */
class PrintState {

    static final Path DIR = Paths.get("stubs", "platform", "print");

    static void register(Map<String, Function<Platform.Req, Platform.Reply>> h) {
        h.put("Print", PrintState::print);
    }

    static Platform.Reply print(Platform.Req r) {
        String key = r.args.isEmpty() ? "" : r.args.get(0);
        Pattern root = Pattern.compile("<temp[^>]*\\s(id|name)=\"" + Pattern.quote(key) + "\"");
        try (DirectoryStream<Path> files = Files.newDirectoryStream(DIR, "*.xml")) {
            for (Path file : files) {
                String xml = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                if (root.matcher(xml).find()) {
                    return new Platform.Reply(0, xml);
                }
            }
        } catch (IOException e) {
            return Platform.error(1, e.toString());
        }
        return Platform.error(1, "print template not found: " + key);
    }
}
