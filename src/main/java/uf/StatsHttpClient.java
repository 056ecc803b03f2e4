package uf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A small HTTP client over HttpURLConnection for the stats uploads: a request is a GET, or a
 * POST once it has a body; the response holds the status code and the body text.
 */
public class StatsHttpClient {
    private static final int TIMEOUT_MS = 15000;

    public static class Request {
        private final String url;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private byte[] body;

        public Request(String url) {
            this.url = url;
        }

        public Request addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Request setBody(byte[] body) {
            this.body = body;
            return this;
        }

        public Response execute() throws IOException {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
                if (body != null) {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setFixedLengthStreamingMode(body.length);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body);
                    }
                }
                int code = conn.getResponseCode();
                InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                return new Response(code, in == null ? "" : readAll(in));
            } finally {
                conn.disconnect();
            }
        }
    }

    public static class Response {
        public final int code;
        public final String body;

        public Response(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
