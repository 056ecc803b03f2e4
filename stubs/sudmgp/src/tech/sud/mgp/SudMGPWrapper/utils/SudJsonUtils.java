// Stand-in for the Sud MGP wrapper's JSON helper (tech.sud.mgp.SudMGPWrapper.utils.SudJsonUtils), over Gson.
package tech.sud.mgp.SudMGPWrapper.utils;

import com.google.gson.Gson;

public final class SudJsonUtils {
    private static final Gson GSON = new Gson();

    private SudJsonUtils() {
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    /** The parsed value, or null when the JSON does not fit. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
