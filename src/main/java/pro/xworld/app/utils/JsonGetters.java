/*
 * Each getter reads one typed member of a Gson JsonObject and returns the given default when the
 * key is absent or its value cannot be converted.
 */
package pro.xworld.app.utils;

import com.google.gson.JsonObject;

public class JsonGetters {
    public static boolean getBooleanOrDefault(JsonObject o, String p, boolean d) {
        // A key holding JSON null still counts as present, and the conversion then throws, so the
        // default comes back; o itself must not be null, because has runs outside the try.
        if (!o.has(p)) return d;
        try {
            return o.get(p).getAsBoolean();
        } catch (Exception ex) {
            return d;
        }
    }

    public static int getIntOrDefault(JsonObject o, String p, int d) {
        if (!o.has(p)) return d;
        try {
            // A numeric string such as "12" also converts; text that is not a number gives the
            // default.
            return o.get(p).getAsInt();
        } catch (Exception ex) {
            return d;
        }
    }

    public static long getLongOrDefault(JsonObject o, String p, long d) {
        if (!o.has(p)) return d;
        try {
            return o.get(p).getAsLong();
        } catch (Exception ex) {
            return d;
        }
    }

    public static String getStringOrDefault(JsonObject o, String p, String d) {
        if (!o.has(p)) return d;
        try {
            // Numbers and booleans come back as their text, so true gives "true"; an object value
            // gives the default.
            return o.get(p).getAsString();
        } catch (Exception ex) {
            return d;
        }
    }

}
