/*
 * Stores and reads typed values in the app's default SharedPreferences through static one-line
 * wrappers, each fetching the preferences again from the given Context. Every write goes through
 * Editor.apply(), so readers see the new value at once while the disk write happens later with no
 * success result. Objects are kept as Gson JSON strings: putObject serializes a value or removes
 * the key on null, and getObject reads the string back and parses it into the requested class.
 */
package pro.xworld.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class PreferenceUtils {
    /**
     * @param context context
     * @param key key
     * @return 如果存在字段，则返回 true，否则返回 false
     */
    public static boolean hasKey(Context context, String key) {
        return getPrefs(context).contains(key);
    }

    public static boolean getBoolean(Context ctx, String key, boolean defaultValue) {
        return getPrefs(ctx).getBoolean(key, defaultValue);
    }

    public static int getInt(Context ctx, String key, int defaultValue) {
        SharedPreferences sp = getPrefs(ctx);
        return sp.getInt(key, defaultValue);
    }

    public static long getLong(Context ctx, final String key, final long defaultValue) {
        return getPrefs(ctx).getLong(key, defaultValue);
    }

    /**
     * 获取存储对象
     *
     * @param context        上下文
     * @param key            键名
     * @param objectTypeInfo 对象类型
     * @param <T>            返回类型
     * @return 存储对象，解析失败时为 null
     */
    public static <T> T getObject(Context context, String key, Class<T> objectTypeInfo) {
        // A missing key yields the empty string, which Gson parses to null, so absent keys return
        // null without an exception.
        String objectVal = getString(context, key, "");
        Gson gson = new Gson();
        try {
            return gson.fromJson(objectVal, objectTypeInfo);
        } catch (JsonSyntaxException e) {
            // Malformed JSON also gives null, so callers cannot tell a bad stored value from a
            // missing one.
            return null;
        }
    }

    public static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(Context ctx, String key, String defaultValue) {
        return getPrefs(ctx).getString(key, defaultValue);
    }

    public static void putBoolean(Context ctx, String key, boolean value) {
        getPrefs(ctx).edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context ctx, String key, int value) {
        getPrefs(ctx).edit().putInt(key, value).apply();
    }

    public static void putLong(Context ctx, final String key, final long value) {
        getPrefs(ctx).edit().putLong(key, value).apply();
    }

    public static void putString(Context ctx, String key, String value) {
        getPrefs(ctx).edit().putString(key, value).apply();
    }

    public static void remove(Context ctx, String key) {
        getPrefs(ctx).edit().remove(key).apply();
    }

    /**
     * 设置存储对象，为 null 时删除该键
     *
     * @param context 上下文
     * @param key     键名
     * @param value   存储数值
     */
    public static void putObject(Context context, String key, Object value) {
        Gson gson = new Gson();
        if (value != null) {
            putString(context, key, gson.toJson(value));
        } else {
            remove(context, key);
        }
    }
}
