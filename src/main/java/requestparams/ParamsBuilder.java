package requestparams;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request URL and its named parameters, in the order added: sent either as a query string
 * ({@link #buildUrl()}) or as a JSON body ({@link #toJsonObject()}) posted to {@link #getUrl()}.
 */
public class ParamsBuilder {
    private static final Gson GSON = new Gson();

    private final String url;
    private final Map<String, Object> params = new LinkedHashMap<>();

    public ParamsBuilder(String url) {
        this.url = url;
    }

    public ParamsBuilder add(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public String getUrl() {
        return url;
    }

    /** The URL with the non-null parameters appended as an encoded query string. */
    public String buildUrl() {
        StringBuilder builder = new StringBuilder(url);
        char separator = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() == null) continue;
            builder.append(separator).append(encode(entry.getKey())).append('=')
                    .append(encode(String.valueOf(entry.getValue())));
            separator = '&';
        }
        return builder.toString();
    }

    /** The parameters as a JSON object; values keep their JSON types. */
    public JsonObject toJsonObject() {
        JsonObject json = new JsonObject();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            json.add(entry.getKey(), GSON.toJsonTree(entry.getValue()));
        }
        return json;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
