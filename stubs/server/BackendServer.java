// Stand-in for the app's backend (the real one can't be had): see BackendServer.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend (the real one can't be had): a small HTTP server on 127.0.0.1
 * that does the backend's work on in-memory state seeded from the JSON files beside it
 * (config.json, catalog.json, account.json).
 *
 * Start it with {@link #start()} (returns the base URL, e.g. "http://127.0.0.1:PORT/") and point
 * the app at it with the system property api.base.url set to that URL; or run {@link #main} alone
 * (optional argument: the port).
 *
 * Paths: every endpoint of com.calvitec.calvitec.apis that the app's jobs call, relative to the
 * base URL, plus
 * - GET  remote_config                   the Firebase Remote Config stand-in's key/value map;
 * - GET  log/{stream}/?payload=..         the event log (EventTracker's host);
 * - POST 1/indexes/{index}/query, GET 1/indexes/{index}?query=.., POST 1/indexes/* /queries
 *                                        search over the catalog for the app's search client.
 * The caller is the account whose session token comes in the x-session-id header. Errors are
 * answered as {"error":{"title":..,"message":..}} with their HTTP status (a checkout's 3-D Secure step
 * adds its data to "error").
 * Seed account: demo@samplestore.example / password1. Search bodies are {"params":"query=..&page=..
 * &hitsPerPage=.."} and answers {"hits":[products with objectID],"nbHits","page","nbPages",..}.
 * Tests may change the state directly (e.g. get().store.config's "remote_config" or "base_config")
 * and go back to the seed with {@link #reset()}.
 */
public class BackendServer {

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** A failed request: status and the error's title and message. */
    public static class Fail extends RuntimeException {
        public final int status;
        public final String title;
        /** The whole answer, when it says more than the error's title and message (a 3-D Secure step). */
        public JsonObject body;

        public Fail(int status, String title, String message) {
            super(message);
            this.status = status;
            this.title = title;
        }
    }

    /** One request: method, path captures, query and form fields, JSON body, the signed-in account. */
    public static class Req {
        public String method;
        public String path;
        public List<String> args = new ArrayList<>();
        public Map<String, List<String>> query = new LinkedHashMap<>();
        public Map<String, List<String>> form = new LinkedHashMap<>();
        public String body = "";
        public String sessionId;
        public Store store;

        /** Query or form field, or null. */
        public String param(String name) {
            List<String> v = form.containsKey(name) ? form.get(name) : query.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        public List<String> params(String name) {
            List<String> v = form.containsKey(name) ? form.get(name) : query.get(name);
            return v == null ? new ArrayList<>() : v;
        }

        public int intParam(String name, int fallback) {
            String v = param(name);
            try {
                return v == null || v.isEmpty() ? fallback : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw new Fail(422, "Invalid value", name + " must be a number");
            }
        }

        /** A required field: missing or blank is a 422. */
        public String required(String name) {
            String v = param(name);
            if (v == null || v.trim().isEmpty()) throw new Fail(422, "Missing field", name + " can't be blank");
            return v.trim();
        }

        public int arg(int i) {
            try {
                return Integer.parseInt(args.get(i));
            } catch (NumberFormatException e) {
                throw new Fail(404, "Not found", "No such id: " + args.get(i));
            }
        }

        public JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(body.isEmpty() ? "{}" : body);
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (RuntimeException ignored) {
                // not JSON: fall through
            }
            throw new Fail(400, "Bad request", "A JSON object body is required");
        }

        /** The signed-in account, or 401. */
        public JsonObject account() {
            JsonObject a = sessionId == null ? null : store.sessions.get(sessionId);
            if (a == null) throw new Fail(401, "Not signed in", "Please sign in to continue");
            return a;
        }
    }

    public interface Handler {
        Object handle(Req r);
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(path.replace("{id}", "([^/]+)").replace("{s}", "([^/]+)"));
            this.handler = handler;
        }
    }

    private static BackendServer running;

    public Store store = new Store();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;
    private String baseUrl;

    /** Registers a route; the path has no leading or trailing slash, {id} captures a segment. */
    public void on(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    public BackendServer() {
        AccountRoutes.register(this);
        ShopRoutes.register(this);
        CatalogRoutes.register(this);
        BoxRoutes.register(this);
    }

    /**
     * Starts the shared server once, on a free port of 127.0.0.1, and returns its base URL (ending
     * in "/").
     */
    public static synchronized String start() {
        return start(0);
    }

    /** The same on the given port (0: a free one). */
    public static synchronized String start(int port) {
        if (running == null) {
            BackendServer s = new BackendServer();
            s.listen(port);
            running = s;
        }
        return running.baseUrl;
    }

    /** The shared server started by {@link #start()}, or null. */
    public static synchronized BackendServer get() {
        return running;
    }

    /** Back to the seed state: accounts, sessions, carts and all else made since are dropped. */
    public static synchronized void reset() {
        if (running != null) running.store = new Store();
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    public void listen(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public static void main(String[] args) {
        BackendServer s = new BackendServer();
        s.listen(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + s.baseUrl + " (run the app with -Dapi.base.url=" + s.baseUrl + ")");
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String out;
        try {
            Req r = new Req();
            Store store = this.store;
            r.store = store;
            r.method = ex.getRequestMethod();
            String raw = ex.getRequestURI().getRawPath();
            r.path = decode(raw).replaceAll("^/+|/+$", "");
            parse(ex.getRequestURI().getRawQuery(), r.query);
            try (InputStream in = ex.getRequestBody()) {
                r.body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(r.body, r.form);
            r.sessionId = ex.getRequestHeaders().getFirst("x-session-id");
            out = dispatch(r);
        } catch (Fail f) {
            status = f.status;
            out = GSON.toJson(f.body != null ? f.body : error(f.title, f.getMessage()));
        } catch (RuntimeException e) {
            status = 500;
            out = GSON.toJson(error("Server error", String.valueOf(e)));
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Runs the route of the request under the state's lock and answers its JSON. */
    private String dispatch(Req r) {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(r.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(r.method)) continue;
            for (int i = 1; i <= m.groupCount(); i++) r.args.add(m.group(i));
            synchronized (r.store) {
                Object result = route.handler.handle(r);
                return GSON.toJson(result == null ? new JsonObject() : result);
            }
        }
        if (pathKnown) throw new Fail(405, "Method not allowed", r.method + " " + r.path);
        throw new Fail(404, "Not found", "No such endpoint: " + r.path);
    }

    public static JsonObject error(String title, String message) {
        JsonObject inner = new JsonObject();
        inner.addProperty("title", title);
        inner.addProperty("message", message);
        JsonObject o = new JsonObject();
        o.add("error", inner);
        return o;
    }

    static void parse(String raw, Map<String, List<String>> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
