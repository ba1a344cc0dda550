/*
 * Stand-in for the app's HTTP API (the real service is not reachable here): a small server on the
 * JDK's com.sun.net.httpserver, bound to localhost on the port it is given. It holds the catalogue
 * loaded from catalogue.json beside it, and each area adds the paths its jobs call as routes.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiServer {

    /** The system property the app reads its API host from (AppConfig.HOST_SETTING). */
    public static final String HOST_SETTING = "vr.api.host";

    /** One path's work: returns the object that becomes the JSON answer, or a byte[] to send as is. */
    public interface Route {
        Object handle(Call call) throws Exception;
    }

    /** One request: its path, the groups the route's pattern matched, and its parameters. */
    public static final class Call {
        public final String method;
        public final String path;
        public final Matcher match;
        public final Map<String, String> params;
        public final Map<String, String> cookies;
        public final byte[] body;
        public int status = 200;
        public String contentType = "application/json; charset=utf-8";

        Call(String method, String path, Matcher match, Map<String, String> params,
                Map<String, String> cookies, byte[] body) {
            this.method = method;
            this.path = path;
            this.match = match;
            this.params = params;
            this.cookies = cookies;
            this.body = body;
        }

        public String param(String name, String fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        public long longParam(String name, long fallback) {
            try {
                return Long.parseLong(param(name, String.valueOf(fallback)));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** The signed-in user the request names (userId cookie or g_sn), or null for a visitor. */
        public String user() {
            String user = cookies.get("userId");
            return user != null ? user : params.get("g_sn");
        }
    }

    private static final Gson GSON = new Gson();
    private static ApiServer shared;

    private final HttpServer server;
    private final Map<Pattern, Route> routes = new LinkedHashMap<>();
    /** The catalogue as loaded; routes change it as calls come (comments, orders…). */
    public final JsonObject catalogue;

    private ApiServer(int port) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("catalogue.json")) {
            catalogue = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
    }

    /** Starts a server on the port (0 picks a free one) with every area's routes. */
    public static ApiServer start(int port) throws IOException {
        ApiServer api = new ApiServer(port);
        // Each area's routes, one line each.
        StoreRoutes.register(api);

        AccountRoutes.register(api);

        BackgroundRoutes.register(api);

        LibraryRoutes.register(api);

        // devices

        // settings

        AppSdkRoutes.register(api);

        // unity

        api.server.start();
        return api;
    }

    /**
     * The one server of this process: started on a free port on first use, with the host setting
     * pointed at it unless the setting already names a host.
     */
    public static synchronized ApiServer shared() throws IOException {
        if (shared == null) {
            shared = start(0);
            if (System.getProperty(HOST_SETTING, "").isEmpty()) {
                System.setProperty(HOST_SETTING, shared.host());
            }
        }
        return shared;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** host:port, as the host setting takes it. */
    public String host() {
        return "localhost:" + port();
    }

    public String baseUrl() {
        return "http://" + host();
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds a route for the paths the regular expression matches whole. */
    public void route(String pathPattern, Route route) {
        routes.put(Pattern.compile(pathPattern), route);
    }

    /** The answer every API call gets: code 0 and the data as the model classes read it. */
    public static JsonObject ok(Object data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", "ok");
        if (data != null) {
            answer.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        }
        return answer;
    }

    public static JsonObject error(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> params = new HashMap<>();
            parseQuery(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            }
            Map<String, String> cookies = new HashMap<>();
            List<String> cookieHeaders = exchange.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>());
            for (String header : cookieHeaders) {
                for (String pair : header.split(";")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                    }
                }
            }
            com.xiaomi.accountsdk.utils.a_2 coder = SignedCalls.coderOf(params, cookies);
            if (coder != null) {
                SignedCalls.decode(coder, params);
            }
            Object answer = null;
            Call call = null;
            for (Map.Entry<Pattern, Route> entry : routes.entrySet()) {
                Matcher matcher = entry.getKey().matcher(path);
                if (matcher.matches()) {
                    call = new Call(exchange.getRequestMethod(), path, matcher, params, cookies, body);
                    synchronized (this) {
                        answer = entry.getValue().handle(call);
                    }
                    break;
                }
            }
            if (call == null) {
                send(exchange, 404, "application/json", GSON.toJson(error(404, "no such path: " + path)).getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof byte[]) {
                send(exchange, call.status, call.contentType, (byte[]) answer);
            } else {
                String text = answer instanceof String ? (String) answer : GSON.toJson(answer);
                if (coder != null) {
                    text = coder.b(text);
                }
                send(exchange, call.status, call.contentType, text.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "application/json", GSON.toJson(error(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static void parseQuery(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(name, value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
