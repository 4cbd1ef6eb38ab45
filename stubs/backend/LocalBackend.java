// Stand-in for the app's server (the Meridian backend, which no one can run here): a small HTTP
// server on loopback (127.0.0.1, a free port) that the host's setup (Page) starts for the start
// command and the tests. The app reaches it because the credential's apiBase names it (the host
// writes "$BACKEND" in a call's options and Page puts base() there).
//
// It keeps every request it receives (received()), answers the health sync's paths from what it
// was told and what it received (HealthRoutes), and can answer a path's next request with an
// error body {"ok":false,"code":...} (failNext).
//
// Other stand-in files add their own paths: call route("/path.php", handler) on the instance
// Page holds (Page.backend), after Page's setup, e.g. from that file's install(LocalBackend).
// A handler gets the Request (method, path, query, JSON body, headers) and returns an Answer
// (HTTP status and JSON body); a path without a handler answers 404. start() clears the paths,
// the received requests and the scripted errors, and puts the health sync's paths back.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class LocalBackend {
    /** What a path's handler answers: an HTTP status and a JSON body. */
    public static final class Answer {
        public final int status;
        public final JSONObject body;

        public Answer(int status, JSONObject body) {
            this.status = status;
            this.body = body;
        }
    }

    /** One request as received: method, path, query parameters, JSON body (null when none). */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final JSONObject body;
        public final Map<String, String> headers;

        Request(String method, String path, Map<String, String> query, JSONObject body, Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.headers = headers;
        }

        @Override
        public String toString() {
            String text = method + " " + path + (query.isEmpty() ? "" : " " + new JSONObject(query));
            return body == null ? text : text + " " + body;
        }
    }

    public interface Handler {
        Answer handle(Request request) throws Exception;
    }

    private static LocalBackend instance;

    private final HttpServer server;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Deque<Answer>> failures = new HashMap<>();
    private final List<Request> received = new ArrayList<>();
    /** The health sync's paths and what they keep. */
    public HealthRoutes health;

    private LocalBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "local-backend");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    /** Starts the server once per process, and returns it with a fresh state. */
    public static synchronized LocalBackend start() throws IOException {
        if (instance == null) instance = new LocalBackend();
        synchronized (instance) {
            instance.routes.clear();
            instance.failures.clear();
            instance.received.clear();
            instance.health = new HealthRoutes();
            instance.health.install(instance);
        }
        return instance;
    }

    /** The base URL to use as a credential's apiBase. */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Serves path (without its query) with handler, in place of an earlier one. */
    public synchronized void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The next request to path gets this status and {"ok":false,"code":code} (code left out when null). */
    public synchronized void failNext(String path, int status, String code) {
        JSONObject body = new JSONObject();
        try {
            body.put("ok", false);
            if (code != null) body.put("code", code);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        failures.computeIfAbsent(path, key -> new ArrayDeque<>()).add(new Answer(status, body));
    }

    /** The requests received so far, oldest first. */
    public synchronized List<Request> received() {
        return new ArrayList<>(received);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = new LinkedHashMap<>();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int equals = pair.indexOf('=');
                    String name = equals < 0 ? pair : pair.substring(0, equals);
                    String value = equals < 0 ? "" : pair.substring(equals + 1);
                    query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
                }
            }
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> headers = new LinkedHashMap<>();
            exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), values.get(0)));
            Request request = new Request(method, path, query, text.isEmpty() ? null : new JSONObject(text), headers);
            Handler handler;
            synchronized (this) {
                received.add(request);
                Deque<Answer> scripted = failures.get(path);
                answer = scripted == null ? null : scripted.poll();
                handler = routes.get(path);
            }
            if (answer == null) {
                answer = handler == null
                        ? new Answer(404, new JSONObject().put("ok", false).put("code", "not_found"))
                        : handler.handle(request);
            }
        } catch (Exception e) {
            answer = new Answer(500, null);
        }
        byte[] bytes = answer.body == null ? new byte[0] : answer.body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
