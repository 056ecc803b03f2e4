/*
 * Sends HTTP requests described by an HttpRequest and wraps the outcome in an HttpResult2, either
 * synchronously through executeHttps, as a file download through downloadFile, or on a background
 * dispatcher through enqueue. Each path opens its connection through openConnection2, which
 * appends URL-encoded query parameters and sets 60 second timeouts, then applies headers and body
 * through HttpStreams before connecting. Non-success statuses carry the error stream text and the
 * status code, while exceptions thrown inside the two executing methods are caught and become
 * result codes 701 or 702.
 */
package io.privonor.core.net;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

public final class HttpClient {

    /**
     * Streams a 200 response into folderPath/filename, creating missing folders first, and reports
     * progress to the optional listener after each 32 KB buffer; any other status returns the
     * error body and never opens the file.
     */
    public static HttpResult2 downloadFile(HttpRequest request, String folderPath, String filename,
                                           ProgressListener listener) throws IOException {
        HttpURLConnection conn = null;
        InputStream stream = null;
        FileOutputStream fileOutputStream = null;

        try {
            // The cast needs an HTTPS connection, so a plain http URL throws here and ends in the
            // 701 result below, as does the 700 error from openConnection2.
            conn = (HttpsURLConnection) openConnection2(request);
            byte[] buffer = new byte[32 * 1024];

            HttpStreams.applyHeaders(request, conn);

            // Keeps the 60 second connect timeout set in openConnection2. The read timeout stays
            // at 60 seconds.
            conn.setConnectTimeout(60000);

            HttpStreams.writeBody(request, conn);

            conn.connect();

            int code = conn.getResponseCode();

            // Only 200 counts as success here, so a 204 or 206 takes the error branch, unlike
            // executeHttps, which accepts the whole 2xx range.
            if (code == HttpURLConnection.HTTP_OK) {
                File directory = new File(folderPath);

                if (!directory.exists()) {
                    directory.mkdirs();
                }

                File file = new File(directory, filename);
                fileOutputStream = new FileOutputStream(file);
            } else {
                RequestException errorResponse = new RequestException("Http Error", HttpStreams.readAll(conn.getErrorStream()), code);

                return new HttpResult2(code, null, errorResponse);
            }

            stream = conn.getInputStream();

            int current;
            int downloaded = 0;
            // This is -1 when the server sends no length, and listeners then receive -1 as the
            // total until the final report.
            int contentLength = conn.getContentLength();

            while ((current = stream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, current);
                downloaded += current;
                if (listener != null) {
                    listener.onProgress(downloaded, contentLength);
                }
            }

            // The final progress report equals the byte count. For 1000 bytes read with no length,
            // it reports (1000, 1000).
            if (listener != null && downloaded > 0) {
                listener.onProgress(downloaded, downloaded);
            }

            fileOutputStream.flush();

            return new HttpResult2(code, null, null);
        } catch (Exception e) {
            return new HttpResult2(701, null, new RequestException("Unable To Download a request", e, 701));
        } finally {
            HttpStreams.closeQuietly(stream);
            HttpStreams.closeQuietly(fileOutputStream);

            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static HttpResult2 executeRequest(HttpRequest request) throws Exception {
        return executeHttps(request);
    }

    /**
     * Runs the request on the calling thread and returns the decoded body for any status from 200
     * to 299; other statuses carry the error stream text instead of a body.
     */
    public static HttpResult2 executeHttps(HttpRequest request) throws IOException {
        HttpsURLConnection conn = null;
        try {
            // A URL with a scheme other than https yields a different connection type, which is
            // rejected below before any request is sent.
            URLConnection connection = openConnection2(request);
            if (connection instanceof HttpsURLConnection) {
                conn = (HttpsURLConnection) connection;
            } else {
                throw new IllegalStateException("Only Https connection allowed or set allowHttp in the HttpRequest");
            }

            conn.setRequestMethod(request.method);

            HttpStreams.applyHeaders(request, conn);

            HttpStreams.writeBody(request, conn);

            conn.connect();

            int code = conn.getResponseCode();
            boolean isSuccessCode = code >= 200 && code < 300;
            HttpResult2 result;
            if (isSuccessCode) {
                result = new HttpResult2(code, readResponse(conn), null);
            } else {
                RequestException error = new
                        RequestException("Http Error", HttpStreams.readAll(conn.getErrorStream()), code);
                result = new HttpResult2(code, null, error);
            }

            return result;
        } catch (Exception e) {
            // Any exception, including the 700 error for a URL without an http prefix and the
            // HTTPS check above, becomes a 702 result, so callers inspect the code instead of
            // catching.
            return new HttpResult2(702, null, new RequestException("HTTP request failed", e, 702));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String readResponse(HttpURLConnection conn) throws IOException {
        // Only an exact gzip Content-Encoding is unwrapped; any other encoding is read as plain
        // bytes.
        if ("gzip".equals(conn.getContentEncoding())) {
            return HttpStreams.readAll(new GZIPInputStream(conn.getInputStream()));
        } else {
            return HttpStreams.readAll(conn.getInputStream());
        }
    }

    private static URLConnection openConnection2(HttpRequest request) throws IOException, RequestException {
        if (!request.url.startsWith("http")) {
            String message = "There is no HOST for the provided url: " + request.url;
            throw new RequestException(message, 700);
        }

        StringBuilder url = new StringBuilder();
        url.append(request.url);

        if (request.queryParams != null && !request.queryParams.isEmpty()) {
            int count = 0;
            for (Map.Entry<String, String> item : request.queryParams.entrySet()) {
                try {
                    // The first parameter is joined with a question mark and later ones with
                    // ampersands, so {a=1, b=x y} becomes url?a=1&b=x+y, in the map's iteration
                    // order.
                    if (count == 0) {
                        url.append("?");
                    } else {
                        url.append("&");
                    }

                    url.append(String.format("%s=%s", item.getKey(), URLEncoder.encode(item.getValue(), "UTF-8")));
                    count++;
                } catch (UnsupportedEncodingException unsupportedEncodingException) {
                    Log.e("PrivonorNetwork", "Unable to encode params");
                }
            }
        }

        URLConnection connection = new URL(url.toString()).openConnection();

        connection.setConnectTimeout(60000);

        // Read Timeout
        connection.setReadTimeout(60000);
        connection.setDoInput(true);
        // Applies only to this connection, so each request picks its own caching behaviour.
        connection.setUseCaches(request.useCaches);

        return connection;
    }

    /**
     * Runs executeRequest on the shared AsyncDispatcher and forwards the result or exception to
     * the callback; the forwarding methods skip a null callback.
     */
    public static void enqueue(HttpRequest request, HttpCallback callback) {
        try {
            AsyncDispatcher.getInstance().submitForResult(() -> executeRequest(request), new ResultCallback<HttpResult2>() {
                @Override
                public final void onSuccess(HttpResult2 result) {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }

                @Override
                public final void onError(Exception e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            });

        } catch (Exception e) {
            // An exception thrown while submitting the task is reported at once on the calling
            // thread, not through the dispatcher.
            callback.onError(e);
        }
    }

}
