package pro.xworld.usagewindow;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 存储
 */
public class PrefsUtils {

    /**
     * 【获取存储对象】
     * @param context
     * @return
     */
    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * 【获取对象信息】
     * @param context
     * @param key
     * @param object
     * @param <T>
     * @return
     */
    public static <T> T getObject(Context context, String key, Class<T> object) {
//        获取string，默认是空串
        String strJson = getString(context, key, "");
//        主要用于生成对象，初始化对象信息
        Gson gson = new Gson();
//        判断获取信息是否有效
        try {
            // An empty or missing string makes Gson return null, and malformed JSON also gives
            // null.
            return gson.fromJson(strJson, object);
        } catch (JsonSyntaxException e) {
//        表示没有获取到信息
            return null;
        }
    }

    /**
     * 【获取存储值string】
     * @param con
     * @param key
     * @param defaultValue
     * @return
     */
    public static String getString(Context con, String key, String defaultValue) {
        return getPreferences(con).getString(key, defaultValue);
    }

    /**
     * 【存储的时候添加值，主要是stirng形式】
     * @param context
     * @param key
     * @param value
     */
    public static void putString(Context context, String key, String value) {
        // apply() writes asynchronously; a read right after a put sees the new value in memory.
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * 【存储对象】
     * @param context
     * @param key
     * @param object
     */
    public static void putObject(Context context, String key, Object object) {
//        生成实例的对象
        Gson gson = new Gson();
//        对象为空时移除，否则转为json存储
        if (object != null) {
            putString(context, key, gson.toJson(object));
        } else {
            removeKey(context, key);
        }
    }

    /**
     * 【移除数据】
     * @param context
     * @param key
     */
    public static void removeKey(Context context, String key) {
        getPreferences(context).edit().remove(key).apply();
    }
}
