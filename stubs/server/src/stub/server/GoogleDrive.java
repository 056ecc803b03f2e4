/*
 * Stand-in for Google Drive's REST API (v3 files), not Google's service: the app's Drive client
 * library, its root URL pointed here, creates a file, updates its name and content (a resumable
 * media upload), and reads its metadata and content (a download) back. Files are kept in memory per Google
 * account, the one named by the request's OAuth token ("stub-oauth:<account>", as the device's
 * account service stand-in hands it), seeded from seed.json's "google_drive" (account -> file id ->
 * {name, content}). Another account's file, or none, is not found.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

final class GoogleDrive {
    private final Map<String, Map<String, Object>> files = new HashMap<>();
    private int next = 1;

    GoogleDrive(Map<String, Object> seed) {
        for (Map.Entry<String, Object> account : seed.entrySet())
            for (Map.Entry<String, Object> f : Json.map(account.getValue()).entrySet())
                files.put(f.getKey(), Json.obj("id", f.getKey(), "name", Json.map(f.getValue()).get("name"), "mimeType", "text/plain",
                        "owner", account.getKey(), "content", Json.str(Json.map(f.getValue()).get("content"), "")));
    }

    static boolean handles(String path) {
        return path.matches("/(upload/|download/)?drive/v3/files.*");
    }

    synchronized void handle(HttpExchange ex, byte[] raw, String path) throws IOException {
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding")))
            raw = new GZIPInputStream(new ByteArrayInputStream(raw)).readAllBytes();
        String method = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
        method = method != null ? method : ex.getRequestMethod();
        String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        String account = auth.startsWith("Bearer stub-oauth:") ? auth.substring(18) : null;
        String query = String.valueOf(ex.getRequestURI().getRawQuery());
        String id = path.replaceAll("^.*/files/?", "");
        Map<String, Object> f = files.get(id);
        if (account == null) { send(ex, 401, error(401, "authError", "Invalid Credentials")); return; }
        if (id.isEmpty() && method.equals("POST")) { // create: the metadata of a new, empty file
            Map<String, Object> meta = Json.map(Json.parse(new String(raw, StandardCharsets.UTF_8)));
            f = Json.obj("id", "drive-file-" + next++, "name", Json.str(meta.get("name"), "Untitled"),
                    "mimeType", Json.str(meta.get("mimeType"), "text/plain"), "owner", account, "content", "");
            files.put(Json.str(f.get("id"), ""), f);
            send(ex, 200, meta(f));
        } else if (f == null || !account.equals(f.get("owner"))) {
            send(ex, 404, error(404, "notFound", "File not found: " + id + "."));
        } else if (method.equals("GET")) {
            if (query.contains("alt=media")) send(ex, 200, Json.str(f.get("content"), ""));
            else send(ex, 200, meta(f));
        } else if (method.equals("PATCH") && path.startsWith("/upload/")) { // a resumable upload starts: new metadata
            if (raw.length > 0) f.put("name", Json.str(Json.map(Json.parse(new String(raw, StandardCharsets.UTF_8))).get("name"), ""));
            ex.getResponseHeaders().set("Location", "http://" + ex.getRequestHeaders().getFirst("Host") + path + "?uploadType=resumable&upload_id=" + id);
            send(ex, 200, "");
        } else if (method.equals("PUT") && query.contains("upload_id=")) { // the upload's content
            f.put("content", new String(raw, StandardCharsets.UTF_8));
            send(ex, 200, meta(f));
        } else if (method.equals("PATCH")) { // metadata only
            f.put("name", Json.str(Json.map(Json.parse(new String(raw, StandardCharsets.UTF_8))).get("name"), ""));
            send(ex, 200, meta(f));
        } else {
            send(ex, 400, error(400, "badRequest", "Not supported here: " + method + " " + path));
        }
        StubServer.log("drive " + method + " " + path + " (" + account + ")");
    }

    /** The backup of a wallet that the app wrote here: {fileid, filename} of a file whose content (its keystore) names the address; {} when none. */
    synchronized Map<String, Object> backupOf(String addr) {
        for (Map<String, Object> f : files.values())
            if (!addr.isEmpty() && Json.str(f.get("content"), "").contains(addr)) return Json.obj("fileid", f.get("id"), "filename", f.get("name"));
        return Json.obj();
    }

    private static String meta(Map<String, Object> f) {
        return Json.write(Json.obj("kind", "drive#file", "id", f.get("id"), "name", f.get("name"), "mimeType", f.get("mimeType")));
    }

    private static String error(int code, String reason, String message) {
        return Json.write(Json.obj("error", Json.obj("code", code, "message", message,
                "errors", java.util.List.of(Json.obj("domain", "global", "reason", reason, "message", message)))));
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", body.startsWith("{") ? "application/json; charset=UTF-8" : "text/plain");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }
}
