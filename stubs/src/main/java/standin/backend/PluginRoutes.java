// Stand-in backend paths of the SDK's plugins: the MBI upload (a zip of .log files, one JSON record
// a line) and the push token registration and push reply. What they received is kept per server,
// for whoever checks it: PluginRoutes.of(server).
package standin.backend;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public final class PluginRoutes {
    private static final Map<StandInServer, PluginRoutes> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    /** The MBI records taken, each with "log": the name of the log file it came in. */
    public final List<JSONObject> mbiRecords = Collections.synchronizedList(new ArrayList<>());
    /** The push registrations taken, as posted. */
    public final List<JSONObject> pushRegistrations = Collections.synchronizedList(new ArrayList<>());
    /** The push replies taken, as posted. */
    public final List<JSONObject> pushReplies = Collections.synchronizedList(new ArrayList<>());

    private PluginRoutes() {
    }

    /** What this server's plugin paths have taken. */
    public static PluginRoutes of(StandInServer server) {
        return STATES.computeIfAbsent(server, s -> new PluginRoutes());
    }

    /** Registers (again, if a test replaced one) the plugin paths; what was taken stays. */
    public static void register(StandInServer server) {
        PluginRoutes state = of(server);

        // A multipart post whose file part is a zip of .log files: every line is kept as a record.
        server.route("POST", "/mbi/upload", request -> {
            byte[] zip = filePart(request);
            if (zip == null) {
                return StandInServer.Reply.error(400, "no file part");
            }
            int count = 0;
            try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
                for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                    String text = new String(StandInServer.readAll(in), StandardCharsets.UTF_8);
                    for (String line : text.split("\n")) {
                        if (!line.isEmpty()) {
                            state.mbiRecords.add(new JSONObject(line).put("log", entry.getName()));
                            count++;
                        }
                    }
                }
            }
            server.log("MBI records taken: " + count);
            return StandInServer.Reply.json(new JSONObject().put("code", 0).put("records", count));
        });

        // {code: device, token, ...}: the device's push token.
        server.route("POST", "/push/regist", request -> {
            JSONObject body = request.json();
            if (body.optString("token").isEmpty()) {
                return StandInServer.Reply.error(400, "token is required");
            }
            state.pushRegistrations.add(body);
            return StandInServer.Reply.json(new JSONObject().put("code", 0).put("device", body.getString("code")));
        });

        // {sendId or messageId, token, code, appKey}: a push message that arrived or was opened.
        server.route("POST", "/push/reply", request -> {
            JSONObject body = request.json();
            String message = body.has("sendId") ? body.optString("sendId") : body.optString("messageId");
            if (message.isEmpty()) {
                return StandInServer.Reply.error(400, "sendId or messageId is required");
            }
            state.pushReplies.add(body);
            return StandInServer.Reply.json(new JSONObject().put("code", 0).put("message", message));
        });
    }

    /** The bytes of the part with a filename in a multipart/form-data body, or null. */
    private static byte[] filePart(StandInServer.Request request) {
        String type = request.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String delimiter = "\r\n--" + type.substring(at + 9).replace("\"", "");
        String body = "\r\n" + new String(request.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote(delimiter))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd > 0 && part.substring(0, headersEnd).contains("filename=")) {
                return part.substring(headersEnd + 4).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }
}
