/*
 * Local stand-in for the app's back ends (the squad API at Util.SERVERURL, the ABBBC API under
 * "abbbc/") and for the outside web APIs the app reads. Test scope only: tests and RunApp start it
 * in-process on 127.0.0.1 and point the app at it through the squad.server property.
 * Each area class registers its endpoints; data lives in JSON files beside it and writes change it.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class LocalServer {

    public interface Handler {
        Reply handle(Req req) throws Exception;
    }

    private static LocalServer instance;

    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, JsonElement> data = new HashMap<>();
    private final Map<String, Integer> failures = new HashMap<>();

    /** The server of this JVM, started on first use; squad.server points at it. */
    public static synchronized LocalServer get() {
        if (instance == null) {
            try {
                instance = new LocalServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("squad.server", instance.url());
        }
        return instance;
    }

    private LocalServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        registerAreas();
        http.start();
    }

    private void registerAreas() {
        LoginApi.register(this);
        SpotifyApi.register(this);
        TrainApi.register(this);
        MessageApi.register(this);
        LibraryApi.register(this);
        ChallengeApi.register(this);
        NourishApi.register(this);
        ProgramApi.register(this);
        LearnApi.register(this);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Forgets every write: the data files are read again on next use. */
    public synchronized void reset() {
        data.clear();
        failures.clear();
    }

    /** Until reset, requests to the path get this error status, or for 0 a dropped connection. */
    public synchronized void fail(String path, int status) {
        failures.put(normalise(path), status);
    }

    public synchronized JsonElement data(String name) {
        JsonElement element = data.get(name);
        if (element == null) {
            InputStream in = LocalServer.class.getResourceAsStream(name + ".json");
            if (in == null) {
                throw new IllegalArgumentException("no data file " + name + ".json");
            }
            element = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            data.put(name, element);
        }
        return element;
    }

    public void on(String method, String path, Handler handler) {
        routes.add(new Route(method.toUpperCase(Locale.ROOT), normalise(path), handler));
    }

    /** Small placeholder files under the prefix: a PNG for pictures, a few bytes for the rest. */
    public void files(String pathPrefix) {
        on("GET", pathPrefix + "*", req -> {
            String name = req.path();
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
            switch (ext) {
                case "":
                case "png":
                case "jpg":
                case "jpeg":
                case "gif":
                    return Reply.bytes("image/png", png(0x3F51B5));
                case "mp4":
                    return Reply.bytes("video/mp4", new byte[64]);
                case "mp3":
                    return Reply.bytes("audio/mpeg", new byte[64]);
                default:
                    return Reply.bytes("application/octet-stream", new byte[64]);
            }
        });
    }

    static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static String normalise(String path) {
        String p = path.trim().replaceAll("/+", "/");
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1).trim();
        }
        return p.toLowerCase(Locale.ROOT);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String rawPath = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
            String path = normalise(rawPath);
            String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            reply = Reply.status(404, error("no endpoint " + method + " " + path));
            Integer failure;
            synchronized (this) {
                failure = failures.get(path);
            }
            if (failure != null && failure == 0) {
                exchange.close();
                return;
            }
            if (failure != null) {
                reply = Reply.status(failure, error("failed by the test"));
            }
            for (Route route : routes) {
                String tail = failure == null ? route.match(method, path) : null;
                if (tail != null) {
                    String trimmed = rawPath.trim().replaceAll("/+$", "");
                    Req req = new Req(exchange, method, path,
                            trimmed.substring(Math.max(0, trimmed.length() - tail.length())));
                    synchronized (this) {
                        reply = route.handler.handle(req);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            reply = Reply.status(500, error(String.valueOf(e)));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Success", false);
        o.addProperty("ErrorMessage", message);
        return o;
    }

    private static final class Route {
        final String method;
        final String path;
        final boolean prefix;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.prefix = path.endsWith("*");
            this.path = prefix ? path.substring(0, path.length() - 1) : path;
            this.handler = handler;
        }

        /** The part the wildcard matched ("" for an exact path), or null when the route does not match. */
        String match(String method, String path) {
            if (!this.method.equals("*") && !this.method.equals(method)) {
                return null;
            }
            if (prefix) {
                return path.startsWith(this.path) ? path.substring(this.path.length()) : null;
            }
            return path.equals(this.path) ? "" : null;
        }
    }

    public static final class Req {
        private final HttpExchange exchange;
        private final String method;
        private final String path;
        private final String tail;
        private final byte[] bytes;

        Req(HttpExchange exchange, String method, String path, String tail) throws IOException {
            this.exchange = exchange;
            this.method = method;
            this.path = path;
            this.tail = tail;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            this.bytes = out.toByteArray();
        }

        public String method() {
            return method;
        }

        public String path() {
            return path;
        }

        public String tail() {
            return tail;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String query(String name) {
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw == null) {
                return null;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                try {
                    if (URLDecoder.decode(key, "UTF-8").equalsIgnoreCase(name)) {
                        return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    }
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
            return null;
        }

        public String body() {
            return new String(bytes, StandardCharsets.UTF_8);
        }

        public JsonObject json() {
            String text = body().trim();
            return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        }

        /** The content of a multipart/form-data part, or null when the request has no such part. */
        public byte[] part(String name) {
            String type = header("Content-Type");
            if (type == null || !type.contains("boundary=")) {
                return null;
            }
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
            String text = new String(bytes, StandardCharsets.ISO_8859_1);
            for (String section : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int headerEnd = section.indexOf("\r\n\r\n");
                if (headerEnd < 0) {
                    continue;
                }
                String headers = section.substring(0, headerEnd);
                if (headers.contains("name=\"" + name + "\"")) {
                    String content = section.substring(headerEnd + 4);
                    if (content.endsWith("\r\n")) {
                        content = content.substring(0, content.length() - 2);
                    }
                    return content.getBytes(StandardCharsets.ISO_8859_1);
                }
            }
            return null;
        }
    }

    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        private Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(Object value) {
            return status(200, value);
        }

        public static Reply status(int code, Object value) {
            String text = value instanceof JsonElement ? value.toString() : new Gson().toJson(value);
            return new Reply(code, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(String contentType, byte[] data) {
            return new Reply(200, contentType, data);
        }

        public static Reply text(String contentType, String s) {
            return new Reply(200, contentType, s.getBytes(StandardCharsets.UTF_8));
        }
    }
}
