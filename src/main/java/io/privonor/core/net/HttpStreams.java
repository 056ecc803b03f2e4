/*
 * Stream helpers shared by HttpClient. They copy request headers onto a connection, write the
 * request body (gzip-compressed when asked), read a whole stream into one string, and close
 * streams while only logging close errors.
 */
package io.privonor.core.net;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

final class HttpStreams {

    static void applyHeaders(@NonNull HttpRequest request, HttpURLConnection conn) {
        // request.headers must not be null; each entry becomes a request property, replacing any
        // earlier value set for the same key.
        for (Map.Entry<String, String> entry : request.headers.entrySet()) {
            conn.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    static void writeBody(HttpRequest request, HttpURLConnection conn) throws IOException {
        // A null or empty body skips output entirely, so the connection is not switched to output
        // mode.
        if (!TextUtils.isEmpty(request.body)) {
            DataOutputStream wr = null;
            try {
                conn.setDoOutput(true);
                // Compression applies only when headers.get("content-encoding") returns exactly
                // "gzip".
                if ("gzip".equals(request.headers.get("content-encoding"))) {
                    wr = new DataOutputStream(new GZIPOutputStream(conn.getOutputStream()));
                } else {
                    wr = new DataOutputStream(conn.getOutputStream());
                }
                wr.writeBytes(request.body);
                wr.flush();
            } finally {
                // Closing the DataOutputStream also writes the gzip trailer and closes the
                // connection's output stream.
                closeQuietly(wr);
            }
        }
    }

    static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        BufferedReader reader = null;
        try {
            StringBuilder sb = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line terminators and lines are joined with nothing between them,
                // so "a\nb" comes back as "ab".
                sb.append(line);
            }
            return sb.toString();
        } finally {
            closeQuietly(reader);
            // The caller's stream is closed too, so it cannot be read again after this call.
            closeQuietly(in);
        }
    }

    static void closeQuietly(Closeable stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // Close errors are logged and swallowed, so a close failing in a finally block does
            // not replace the exception already in flight.
            Log.e("PrivonorNetwork", "Unable to close the stream", e);
        }
    }
}
