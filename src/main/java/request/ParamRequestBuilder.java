/*
 * Holds a target URL and a JSON body. Each add sets one property, replacing any earlier value
 * under that key, and returns the builder so calls chain.
 */
package request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** A request to a URL whose body is a JSON object built field by field. */
public class ParamRequestBuilder {
    private final String url;
    private final JsonObject body = new JsonObject();

    public ParamRequestBuilder(String url) {
        this.url = url;
    }

    public ParamRequestBuilder add(String key, Number value) {
        body.addProperty(key, value);
        return this;
    }

    public ParamRequestBuilder add(String key, String value) {
        body.addProperty(key, value);
        return this;
    }

    public ParamRequestBuilder add(String key, JsonElement value) {
        body.add(key, value);
        return this;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the builder's own object, so later adds show through it.
     */
    public JsonObject getBody() {
        return body;
    }
}
