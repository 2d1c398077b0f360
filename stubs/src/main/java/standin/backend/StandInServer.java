// Stand-in for the SDK's backend (account, billing, BI, push, banner): one small HTTP server on
// 127.0.0.1 with in-memory state. It checks the request signs as SignUtil makes them and answers
// each path the SDK calls; each area registers its paths through a *Routes class. Settings
// (port, app secret, maintain map, ...) come from settings.json beside this class.
package standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class StandInServer {

    /** Answers one request. */
    public interface Route {
        Reply handle(Request request) throws Exception;
    }

    /** A request as the server received it. */
    public static class Request {
        public final String method;
        public final String path;
        public final String rawQuery;
        public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        public final byte[] body;
        public final String remoteAddress;
        /** The query pairs, URL-decoded, in the order they were sent. */
        public final List<String[]> queryPairs;
        /** The form fields of an application/x-www-form-urlencoded body, in order. */
        public final Map<String, String> form;

        Request(HttpExchange exchange, byte[] body) {
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            this.rawQuery = exchange.getRequestURI().getRawQuery();
            for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
                headers.put(e.getKey(), e.getValue().isEmpty() ? null : e.getValue().get(0));
            }
            this.body = body;
            this.remoteAddress = exchange.getRemoteAddress().getAddress().getHostAddress();
            this.queryPairs = parsePairs(rawQuery);
            Map<String, String> fields = new LinkedHashMap<>();
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                for (String[] pair : parsePairs(bodyText())) {
                    fields.put(pair[0], pair[1]);
                }
            }
            this.form = Collections.unmodifiableMap(fields);
        }

        public String header(String name) {
            return headers.get(name);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public JSONObject json() throws Exception {
            return new JSONObject(bodyText());
        }

        /** The first value of a query parameter, or null. */
        public String query(String name) {
            for (String[] pair : queryPairs) {
                if (pair[0].equals(name)) {
                    return pair[1];
                }
            }
            return null;
        }
    }

    /** A reply: status, content type and body. */
    public static class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(Object json) {
            return json(200, json);
        }

        public static Reply json(int status, Object json) {
            return new Reply(status, "application/json;charset=UTF-8", String.valueOf(json).getBytes(StandardCharsets.UTF_8));
        }

        /** A refusal in the shape the SDK reads: {"client_message": ...}. */
        public static Reply error(int status, String clientMessage) {
            return json(status, new JSONObject(Collections.singletonMap("client_message", clientMessage)));
        }
    }

    private final JSONObject settings;
    private final String appSecret;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private StandInServer(JSONObject settings) throws IOException {
        this.settings = settings;
        this.appSecret = settings.optString("appSecret");
        this.http = HttpServer.create(new InetSocketAddress("127.0.0.1", settings.optInt("port")), 0);
        http.createContext("/", this::serve);
        http.setExecutor(executor);
        CoreRoutes.register(this);
        AccountRoutes.register(this);
        BannerRoutes.register(this);
        CustomerServiceRoutes.register(this);
        PayRoutes.register(this);
        PluginRoutes.register(this);
    }

    private static JSONObject loadSettings() throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("settings.json")) {
            return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    /** Starts a server with the settings beside this class. */
    public static StandInServer start() throws IOException {
        return start(loadSettings());
    }

    /** Starts a server with the given settings. */
    public static StandInServer start(JSONObject settings) throws IOException {
        StandInServer server = new StandInServer(settings);
        server.http.start();
        server.log("stand-in backend listening on 127.0.0.1:" + server.port());
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public JSONObject settings() {
        return settings;
    }

    /** Registers the route for one method and path. */
    public void route(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    /** Writes a line to the server's log (standard output, and kept for log()). */
    public void log(String line) {
        log.add(line);
        System.out.println("[backend] " + line);
    }

    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    // ---- signs: the same rule as the SDK's SignUtil ----

    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A gateway request is signed over its query text (k=v joined with &amp;, decoded, in order) or
     * its JSON body, followed by the app secret, in the "sign" header.
     */
    public boolean gatewaySignOk(Request request) {
        String text;
        if ("GET".equals(request.method)) {
            StringBuilder query = new StringBuilder();
            for (String[] pair : request.queryPairs) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(pair[0]).append('=').append(pair[1]);
            }
            text = query.toString();
        } else {
            text = request.bodyText();
        }
        return md5(text + appSecret).equals(request.header("sign"));
    }

    /** A form post is signed over its fields but sign, sorted by key, joined as k=v with &amp;. */
    public boolean formSignOk(Request request) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(request.form).entrySet()) {
            if (e.getKey().equals("sign")) {
                continue;
            }
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(text + appSecret).equals(request.form.get("sign"));
    }

    /** Wraps a route so that a request with a wrong gateway sign is refused with HTTP 400. */
    public Route signedGateway(Route route) {
        return request -> gatewaySignOk(request) ? route.handle(request) : Reply.error(400, "sign error");
    }

    /** Wraps a route so that a form post with a wrong sign is refused with HTTP 400. */
    public Route signedForm(Route route) {
        return request -> formSignOk(request) ? route.handle(request) : Reply.error(400, "sign error");
    }

    // ---- plumbing ----

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange, readAll(exchange.getRequestBody()));
            Route route = routes.get(request.method + " " + request.path);
            if (route == null) {
                reply = Reply.error(404, "no such path: " + request.path);
            } else {
                reply = route.handle(request);
            }
            log(request.method + " " + request.path + " -> " + reply.status);
        } catch (Exception e) {
            reply = Reply.error(500, String.valueOf(e));
            log("error: " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static List<String[]> parsePairs(String text) {
        List<String[]> pairs = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            return pairs;
        }
        for (String part : text.split("&")) {
            int eq = part.indexOf('=');
            String key = eq < 0 ? part : part.substring(0, eq);
            String value = eq < 0 ? "" : part.substring(eq + 1);
            pairs.add(new String[] {decode(key), decode(value)});
        }
        return pairs;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
