/*
 * Stand-in for the app's backend (a game's server), not the real one.
 * A small JDK-only HTTP server on 127.0.0.1 that answers the app's endpoints from in-memory
 * state seeded from stubs/server/seed.json. See stubs/server/README.md.
 *
 * Settings (system properties): stub.port (or first argument; default 8080, 0 = any free port),
 * stub.seed (seed file path), stub.key1/stub.iv1 (request AES), stub.key2/stub.iv2 (response
 * AES), stub.cipherText (hex|base64). Run with argument "--selfcheck" to test the crypto round trip.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {
    private final Api api;
    private final XbslCrypto crypto;
    private final GoogleDrive drive;

    StubServer(Api api, XbslCrypto crypto, GoogleDrive drive) {
        this.api = api;
        this.crypto = crypto;
        this.drive = drive;
    }

    private static HttpServer running;
    /** "METHOD path body" of each request answered, in order: for tests to see what the app sent. */
    private static final List<String> calls = java.util.Collections.synchronizedList(new java.util.ArrayList<>());

    public static List<String> calls() {
        synchronized (calls) { return new java.util.ArrayList<>(calls); }
    }

    public static void main(String[] args) throws Exception {
        XbslCrypto crypto = XbslCrypto.fromSettings();
        if (args.length > 0 && args[0].equals("--selfcheck")) { selfCheck(crypto); return; }
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "8080"));
        start(port, crypto);
    }

    /**
     * Starts the stand-in inside this JVM on the given port (0 = any free port) unless it already
     * runs here; returns the port it listens on. For tests and the start runner.
     */
    public static synchronized int startOnce(int port) {
        try {
            if (running == null) running = start(port, XbslCrypto.fromSettings());
            return running.getAddress().getPort();
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start on port " + port, e);
        }
    }

    private static HttpServer start(int port, XbslCrypto crypto) throws Exception {
        Path seed = findSeed();
        Map<String, Object> seedData = seed == null ? new LinkedHashMap<>()
                : Json.map(Json.parse(Files.readString(seed, StandardCharsets.UTF_8)));
        log(seed == null ? "no seed file found; starting empty" : "seed: " + seed.toAbsolutePath());
        State state = new State(seedData);
        GoogleDrive drive = new GoogleDrive(Json.map(seedData.get("google_drive")));
        Api api = new Api(state, drive);
        StubServer stub = new StubServer(api, crypto, drive);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 64);
        server.createContext("/", stub::handle);
        server.setExecutor(Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        state.base = "http://127.0.0.1:" + server.getAddress().getPort();
        log("paths answered: " + String.join(" ", api.paths()));
        log("stand-in backend listening on http://127.0.0.1:" + server.getAddress().getPort()
                + " (" + state.users.size() + " seeded users)");
        return server;
    }

    private static Path findSeed() {
        String prop = System.getProperty("stub.seed");
        if (prop != null) return Paths.get(prop);
        for (String c : new String[] {"stubs/server/seed.json", "seed.json", "../stubs/server/seed.json",
                "../../stubs/server/seed.json"}) {
            if (Files.isRegularFile(Paths.get(c))) return Paths.get(c);
        }
        return null;
    }

    static void log(String msg) { System.err.println("[stub-server] " + msg); }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] raw = ex.getRequestBody().readAllBytes();
            if (GoogleDrive.handles(ex.getRequestURI().getPath())) { drive.handle(ex, raw, ex.getRequestURI().getPath()); return; }
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet())
                if (!e.getValue().isEmpty()) headers.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue().get(0));
            String xbsl = headers.get("xbsl");
            String status = "";
            byte[] plain = raw;
            if (xbsl != null && !xbsl.isEmpty() && raw.length > 0) {
                try {
                    plain = crypto.unwrapRequest(xbsl, raw);
                    status = " [xbsl]";
                } catch (Exception e) {
                    log("XBSL request could not be undone (" + e.getMessage() + ") on " + ex.getRequestURI());
                    send(ex, xbsl, Json.write(Api.fail(400, "bad XBSL body: " + e.getMessage())));
                    return;
                }
            }
            if ("gzip".equals(headers.get("content-encoding"))) // a zipped body (the app's stats uploads)
                plain = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(plain)).readAllBytes();
            String type = headers.getOrDefault("content-type", "");
            Map<String, Object> body = type.startsWith("multipart/form-data") ? multipart(plain, type)
                    : parseBody(new String(plain, StandardCharsets.UTF_8), type);
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String kv : query.split("&")) {
                    int eq = kv.indexOf('=');
                    String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8);
                    String v = eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8);
                    body.putIfAbsent(k, v);
                }
            }
            String path = normalize(ex.getRequestURI().getRawPath());
            byte[] file = path.startsWith("/media/") ? api.media(path.substring(7)) : null;
            if (file != null) { // an uploaded file, as stored
                ex.sendResponseHeaders(200, file.length);
                try (OutputStream os = ex.getResponseBody()) { os.write(file); }
                return;
            }
            calls.add(ex.getRequestMethod() + " " + path + " " + body);
            if (path.startsWith("/nft/")) { // a token URI: its metadata JSON, as a metadata host serves it
                Map<String, Object> meta = api.nftMetadata(path.substring(5));
                log(ex.getRequestMethod() + " " + path + " -> " + (meta == null ? "404" : "metadata")
                        + (headers.containsKey("x-stub-host") ? " (X-Stub-Host " + headers.get("x-stub-host") + ")" : ""));
                byte[] out = Json.write(meta == null ? Json.obj("error", "no such token") : meta).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(meta == null ? 404 : 200, out.length);
                try (OutputStream os = ex.getResponseBody()) { os.write(out); }
                return;
            }
            Object env = api.dispatch(new Api.Req(ex.getRequestMethod(), path, headers, body));
            String json = Json.write(env);
            log(ex.getRequestMethod() + " " + path + status + " -> code " + Json.map(env).get("code")
                    + (headers.containsKey("x-stub-host") ? " (X-Stub-Host " + headers.get("x-stub-host") + ")" : ""));
            send(ex, xbsl, json);
        } catch (Exception e) {
            log("error on " + ex.getRequestURI() + ": " + e);
            send(ex, null, Json.write(Api.fail(500, "stub error: " + e.getMessage())));
        } finally {
            ex.close();
        }
    }

    /** Encrypts the answer when the request carried XBSL. */
    private void send(HttpExchange ex, String xbsl, String json) throws IOException {
        String text = json;
        if (xbsl != null && !xbsl.isEmpty()) {
            try {
                String[] wrapped = crypto.wrapResponse(json);
                ex.getResponseHeaders().set(XbslCrypto.HEADER, wrapped[0]);
                text = wrapped[1];
                ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            } catch (Exception e) {
                log("response encryption failed: " + e);
            }
        } else {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    static String normalize(String p) {
        String s = "/" + (p == null ? "" : p).replaceAll("/+", "/").replaceAll("^/", "");
        return s.length() > 1 && s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
    }

    /** A multipart form: each part by its name, a file part's bytes as they came, other parts as text. */
    static Map<String, Object> multipart(byte[] raw, String contentType) {
        Map<String, Object> m = new LinkedHashMap<>();
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(raw, StandardCharsets.ISO_8859_1); // one char a byte
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            m.put(name.group(1), headers.contains("filename=") ? bytes : new String(bytes, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** JSON object body; also form-encoded bodies and base64-wrapped JSON. Otherwise empty. */
    static Map<String, Object> parseBody(String text, String contentType) {
        String t = text.trim();
        if (t.isEmpty()) return new LinkedHashMap<>();
        try {
            Object v = Json.parse(t);
            if (v instanceof Map) return Json.map(v);
            if (v instanceof String) return parseBody((String) v, contentType);
        } catch (IllegalArgumentException ignored) { }
        if (contentType != null && contentType.contains("form-urlencoded") || t.matches("[^={}\\s]+=[^\\s]*(&[^=\\s]+=[^\\s]*)*")) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (String kv : t.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) m.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
            }
            return m;
        }
        try {
            String dec = new String(Base64.getMimeDecoder().decode(t), StandardCharsets.UTF_8).trim();
            if (dec.startsWith("{")) return Json.map(Json.parse(dec));
        } catch (IllegalArgumentException ignored) { }
        log("body not understood (" + t.length() + " chars), treated as empty");
        return new LinkedHashMap<>();
    }

    /** Encrypts a request the way the app would, undoes it, and the same for a response. */
    private static void selfCheck(XbslCrypto c) throws Exception {
        String json = "{\"hello\":\"world\",\"n\":1}";
        String[] req = c.wrapRequestForTest(json);
        String back = new String(c.unwrapRequest(req[0], req[1].getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        String[] rsp = c.wrapResponse(json);
        String back2 = c.unwrapResponseForTest(rsp[0], rsp[1]);
        System.out.println("request  XBSL: " + req[0] + "\n  body: " + req[1] + "\n  undone: " + back);
        System.out.println("response XBSL: " + rsp[0] + "\n  body: " + rsp[1] + "\n  undone: " + back2);
        if (!json.equals(back) || !json.equals(back2)) throw new IllegalStateException("self-check failed");
        System.out.println("self-check ok");
    }
}
