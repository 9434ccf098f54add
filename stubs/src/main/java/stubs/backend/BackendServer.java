// Stand-in for the app's own backend server (it cannot be had): a small HTTP server answering the endpoints of
// com.pridadex.dorvafen.http.ApiUrls in the envelope {"code", "msg", "data"} with the JSON shapes the app's beans read, and
// (OldApi) those of the older generation, com.valvavo.ucarselfdrive.utils.ApiUrls, in NetworkManager's envelope.
// Start: `mvn -q -pl stubs exec:java` (see README) or BackendServer.main; tests: new BackendServer().start(0) / stop().
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The backend stand-in: routes, request reading and the answer envelope. Endpoints are in {@link Api}. */
public class BackendServer {

    public static final int DEFAULT_PORT = 18080;
    /** Prefix of the API paths (ApiUrls constants are relative paths such as "api/v1/cities"). */
    public static final String PREFIX = "/api/v1/";
    /** Token header the app's HttpClient sends: "Authorization: DORVAFEN_APP_<token>". */
    public static final String TOKEN_PREFIX = "DORVAFEN_APP_";

    /** One request as the endpoints see it. */
    public static class Request {
        public String method;
        public String path;
        /** What follows the route in the path ("" when nothing), e.g. the id of "order-by-id/90001". */
        public String tail = "";
        public final Map<String, String> params = new LinkedHashMap<>();
        public String body = "";
        /** The files of a multipart body by part name. */
        public final Map<String, BackendState.Upload> files = new LinkedHashMap<>();
        public BackendState.User user;
        /** The address the request came to, "http://host:port/": full addresses the app is given start with it. */
        public String base;

        public String param(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        public long longParam(String key) {
            return parseLong(params.get(key));
        }

        public int intParam(String key) {
            return (int) parseLong(params.get(key));
        }

        public double doubleParam(String key) {
            try {
                return Double.parseDouble(params.get(key));
            } catch (RuntimeException e) {
                return Double.NaN;
            }
        }

        public long tailId() {
            return parseLong(tail);
        }

        static long parseLong(String s) {
            if (s == null || s.trim().isEmpty()) {
                return 0;
            }
            try {
                return Long.parseLong(s.trim());
            } catch (NumberFormatException e) {
                try {
                    return (long) Double.parseDouble(s.trim());
                } catch (NumberFormatException e2) {
                    throw new BackendState.ApiException(1000, "参数错误: " + s);
                }
            }
        }
    }

    /** An endpoint: gives the data of the answer, or throws ApiException for a business error. */
    public interface Handler {
        Object handle(Request request) throws IOException;
    }

    /** Raw bytes answered as they are (downloads), not in the envelope. */
    public static class Raw {
        final byte[] bytes;
        final String contentType;

        public Raw(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final BackendState state;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Boolean> needsLogin = new LinkedHashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private final OldApi oldApi;
    private final ObjectStore objectStore;
    private int objectStorePort = -1;

    public BackendServer() {
        this(BackendState.loadSeed());
    }

    public BackendServer(BackendState state) {
        this.state = state;
        state.setLog(this::log);
        new Api(state).register(this);
        oldApi = new OldApi(state);
        objectStore = new ObjectStore(state);
    }

    /** Adds an endpoint; a path ending in "/" also takes what follows it (request.tail). */
    void route(String path, boolean login, Handler handler) {
        String key = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        routes.put(key, handler);
        needsLogin.put(key, login);
    }

    /** Starts listening on 127.0.0.1 (port 0: any free port); returns the port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        // the older generation's API and web pages (com.valvavo.ucarselfdrive.utils.ApiUrls)
        server.createContext(OldApi.PREFIX, oldApi::serve);
        server.createContext("/resources/", BackendServer::page);
        server.createContext("/middleware/", BackendServer::page);
        server.createContext("/img/", BackendServer::picture);
        server.start();
        objectStorePort = objectStore.start(port == 0 ? 0 : port + 1);
        log("backend stand-in listening on http://127.0.0.1:" + getPort() + "/, object storage on port " + objectStorePort);
        return getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            try {
                objectStore.stop();
            } catch (IOException ignored) {
            }
        }
    }

    /** Port of the object storage stand-in (the app's oss_endpoint setting): the one after the backend's, or any free. */
    public synchronized int objectStorePort() {
        return objectStorePort;
    }

    public synchronized int getPort() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    public BackendState state() {
        return state;
    }

    /** Lines written to the server's log (SMS codes, order changes), oldest first. */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** Whether some endpoint answers this relative path (e.g. "api/v1/cities" or "api/v1/car-location/5001"). */
    public boolean answers(String relativePath) {
        return find(("/" + relativePath).replaceAll("/+$", "")) != null;
    }

    private void log(String line) {
        log.add(line);
        System.out.println("[backend] " + line);
    }

    private String find(String path) {
        if (!path.startsWith(PREFIX)) {
            return null;
        }
        String rest = path.substring(PREFIX.length());
        String best = null;
        for (String key : routes.keySet()) {
            if ((rest.equals(key) || rest.startsWith(key + "/")) && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        return best;
    }

    private void serve(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().startsWith("/h5/")) {
            page(exchange);
            return;
        }
        Request req;
        try {
            req = readRequest(exchange);
        } catch (RuntimeException e) {
            log("malformed request to " + exchange.getRequestURI().getPath() + ": " + e);
            send(exchange, 400, envelope(1000, "请求格式错误: " + e.getMessage(), null));
            return;
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith(TOKEN_PREFIX)) {
            req.user = state.userByToken(auth.substring(TOKEN_PREFIX.length()));
        }
        String key = find(req.path.replaceAll("/+$", ""));
        if (key == null) {
            send(exchange, 404, envelope(404, "no such endpoint: " + req.path, null));
            return;
        }
        String rest = req.path.substring(PREFIX.length());
        req.tail = rest.length() > key.length() ? rest.substring(key.length() + 1) : "";
        try {
            if (needsLogin.get(key) && req.user == null) {
                throw new BackendState.ApiException(1401, "请先登录");
            }
            Object data = routes.get(key).handle(req);
            if (data instanceof Raw) {
                Raw raw = (Raw) data;
                exchange.getResponseHeaders().set("Content-Type", raw.contentType);
                exchange.sendResponseHeaders(200, raw.bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(raw.bytes);
                }
                return;
            }
            send(exchange, 200, envelope(0, "ok", GSON.toJsonTree(data)));
        } catch (BackendState.ApiException e) {
            send(exchange, 200, envelope(e.code, e.getMessage(), null));
        } catch (RuntimeException e) {
            log("error on " + req.path + ": " + e);
            send(exchange, 500, envelope(500, "server error: " + e.getMessage(), null));
        }
    }

    /** The method, path, query and body parameters of a request; a RuntimeException when they are malformed. */
    static Request readRequest(HttpExchange exchange) throws IOException {
        Request req = new Request();
        req.method = exchange.getRequestMethod();
        req.path = exchange.getRequestURI().getPath();
        req.base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        byte[] content = readBody(exchange.getRequestBody());
        req.body = new String(content, StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        readParams(exchange.getRequestURI().getRawQuery(), req.params);
        if (type != null && type.contains("json")) {
            readJson(req.body, req.params);
        } else if (type != null && type.startsWith("multipart/")) {
            readMultipart(content, type, req);
        } else if (type != null && type.contains("form")) {
            readParams(req.body, req.params);
        }
        return req;
    }

    /** The web pages of ApiUrls (h5/...): a plain page naming what it stands for. */
    private static void page(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.indexOf('/', 1) + 1);
        String query = exchange.getRequestURI().getQuery();
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(name) + "</title></head>"
                + "<body><h1>" + escape(name) + "</h1><p>" + escape(query == null ? "" : query) + "</p>"
                + "<p>DorvaFen stand-in page</p></body></html>";
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The pictures the seed names (img/...): missing art, a stand-in of one solid shape in a colour of each name's own. */
    private static void picture(HttpExchange exchange) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(160, 100, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D graphics = image.createGraphics();
        graphics.setColor(java.awt.Color.getHSBColor(Math.floorMod(exchange.getRequestURI().getPath().hashCode(), 360) / 360f, 0.45f, 0.9f));
        graphics.fillRoundRect(0, 0, 160, 100, 24, 24);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    private static void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A multipart/form-data body: parts with a file name go to request.files, the others to request.params. */
    private static void readMultipart(byte[] body, String type, Request req) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!b.find()) {
            throw new IllegalArgumentException("multipart body without boundary");
        }
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        if (at < 0) {
            throw new IllegalArgumentException("multipart body without its boundary");
        }
        while (true) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                return; // the closing delimiter
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headersEnd < 0 || next < 0 || headersEnd > next) {
                throw new IllegalArgumentException("multipart part cut short");
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
            String name = headerValue(headers, "name");
            if (name == null) {
                throw new IllegalArgumentException("multipart part without a name");
            }
            String fileName = headerValue(headers, "filename");
            if (fileName == null) {
                req.params.put(name, new String(content, StandardCharsets.UTF_8));
            } else {
                Matcher ct = Pattern.compile("(?i)content-type:\\s*([^\r\n]+)").matcher(headers);
                req.files.put(name, new BackendState.Upload(fileName, ct.find() ? ct.group(1).trim() : "application/octet-stream", content));
            }
            at = next;
        }
    }

    private static String headerValue(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void readParams(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void readJson(String text, Map<String, String> into) {
        try {
            JsonElement json = new JsonParser().parse(text);
            if (json != null && json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    into.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        } catch (RuntimeException ignored) {
        }
    }

    /** Starts the stand-in: optional argument the port (default 18080). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new BackendServer().start(port);
    }
}
