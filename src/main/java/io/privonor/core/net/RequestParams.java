/*
 * Mutable map of text parameters that skips blank keys and stores each value as its toString, or
 * as "null" for a null value. put returns this, so calls can be chained.
 */
package io.privonor.core.net;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public final class RequestParams {
    @NonNull
    private final HashMap<String, String> params = new HashMap<>();

    public RequestParams() {
    }

    public RequestParams(Map<String, Object> params) {
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }
    }

    public RequestParams(RequestParams params) {
        // Copies the other instance's entries; a null argument throws NullPointerException.
        this.params.putAll(params.params);
    }

    public final Map<String, String> toMap() {
        // Returns a new HashMap, so changes to it do not reach this object.
        return new HashMap<>(params);
    }

    public final RequestParams put(String key, Object value) {
        if (!LogUtils.isBlank(key)) {
            // Example: put("id", 42) stores "42", put("x", null) stores "null", and a second put
            // with the same key replaces the first value.
            params.put(key, value != null? value.toString(): "null");
        }

        return this;
    }

    public final RequestParams putAll(RequestParams params) {
        if (params != null && params.params != null) {
            for (Map.Entry<String, String> entry : params.params.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }

        return this;
    }
}
