package pro.xworld.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

import pro.xworld.app.WorldApplication;

/**
 * SP 文件操作类
 */
@SuppressLint("ApplySharedPref")
public class SpUtils {

    /**
     * Caches one instance per file name, so the mode of the first request wins for later calls
     * with the same name. getInstance reads and writes this plain HashMap under the class lock.
     */
    public static final Map<String, SpUtils> instances = new HashMap<>();

    public static SpUtils getInstance(String name) {
        return getInstance(name, Context.MODE_PRIVATE);
    }

    public static synchronized SpUtils getInstance(String name, int mode) {
        // A null or whitespace-only name shares one default file, so "" and " " map to the same
        // instance.
        if (isBlank(name)) {
            name = "spUtils";
        }
        SpUtils spUtils = instances.get(name);
        if (spUtils == null) {
            synchronized (SpUtils.class) {
                spUtils = instances.get(name);
                if (spUtils == null) {
                    spUtils = new SpUtils(name, mode);
                    instances.put(name, spUtils);
                }
            }
        }
        return spUtils;
    }

    public final SharedPreferences prefs;

    public SpUtils(String name, int mode) {
        // Requires WorldApplication.getInstance() to be set, so the first getInstance must not run
        // before the application has started.
        prefs = WorldApplication.getAppContext().getSharedPreferences(name, mode);
    }

    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        int len = str.length();
        for (int i = 0; i < len; ++i) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否包含键
     *
     * @param key 键
     * @return 是否存在键名为key的值
     */
    public boolean contains(@NonNull final String key) {
        return prefs.contains(key);
    }

    /**
     * 获取值
     *
     * @param key key
     * @return 键名为key的值，默认为false
     */
    public boolean getBoolean(@NonNull final String key) {
        return getBoolean(key, false);
    }

    /**
     * 获取值
     *
     * @param key          key
     * @param defaultValue 默认值
     * @return 键名为key的值
     */
    public boolean getBoolean(@NonNull final String key, final boolean defaultValue) {
        // The contains check returns the default before the typed getter runs. The typed getter
        // still throws ClassCastException if the key holds another type.
        if (!contains(key)) {
            return defaultValue;
        }
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * 获取值
     *
     * @param key          key
     * @param defaultValue 默认值
     * @return 键名为key的值
     */
    public float getFloat(@NonNull final String key, float defaultValue) {
        if (!contains(key)) {
            return defaultValue;
        }
        return prefs.getFloat(key, defaultValue);
    }

    /**
     * 获取值
     *
     * @param key key
     * @return 键名为key的值，默认为-1
     */
    public int getInt(@NonNull final String key) {
        // -1 is the "absent" default, so a stored -1 cannot be told apart from a missing key.
        return getInt(key, -1);
    }

    /**
     * 获取值
     *
     * @param key          key
     * @param defaultValue 默认值
     * @return 键名为key的值，默认为defaultValue
     */
    public int getInt(@NonNull final String key, final int defaultValue) {
        if (!contains(key)) {
            return defaultValue;
        }
        return prefs.getInt(key, defaultValue);
    }

    /**
     * 获取值
     *
     * @param key key
     * @return 键名为key的值，默认为-1
     */
    public long getLong(@NonNull final String key) {
        return getLong(key, -1L);
    }

    /**
     * 获取值
     *
     * @param key          key
     * @param defaultValue 默认值
     * @return 键名为key的值，默认为defaultValue
     */
    public long getLong(@NonNull final String key, final long defaultValue) {
        if (!contains(key)) {
            return defaultValue;
        }
        return prefs.getLong(key, defaultValue);
    }

    /**
     * 获取存储对象
     *
     * @param key            键名
     * @param objectTypeInfo 对象类型
     * @param <T>            返回类型
     * @return 存储对象，不存在或解析失败时为 null
     */
    public <T> T getObject(String key, Class<T> objectTypeInfo) {
        if (!contains(key)) {
            return null;
        }
        // The key is known to exist here, so a malformed stored value is the only reason for a
        // null result.
        String objectVal = prefs.getString(key, "");
        Gson gson = new Gson();
        try {
            return gson.fromJson(objectVal, objectTypeInfo);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * 获取值
     *
     * @param key key
     * @return 键名为key的值，默认为空字符串
     */
    public String getString(@NonNull final String key) {
        return getString(key, "");
    }

    /**
     * 获取值
     *
     * @param key          key
     * @param defaultValue 默认值
     * @return 键名为key的值
     */
    public String getString(@NonNull final String key, final String defaultValue) {
        if (!contains(key)) {
            return defaultValue;
        }
        return prefs.getString(key, defaultValue);
    }

    /**
     * 存储值
     *
     * @param key   key
     * @param value 存储值
     */
    public void putInt(@NonNull final String key, final int value) {
        putInt(key, value, false);
    }

    /**
     * 存储值
     */
    public void putInt(@NonNull final String key, final int value, final boolean immediate) {
        //noinspection ResultOfMethodCallIgnored
        if (immediate) {
            // commit() writes synchronously on the calling thread and its result is ignored;
            // apply() returns at once and writes in the background.
            prefs.edit().putInt(key, value).commit();
        } else {
            prefs.edit().putInt(key, value).apply();
        }
    }

    /**
     * 存储值
     *
     * @param key   key
     * @param value 存储值
     */
    public void putLong(@NonNull final String key, final long value) {
        putLong(key, value, false);
    }

    /**
     * 存储值
     */
    public void putLong(@NonNull final String key, final long value, final boolean immediate) {
        //noinspection ResultOfMethodCallIgnored
        if (immediate) {
            prefs.edit().putLong(key, value).commit();
        } else {
            prefs.edit().putLong(key, value).apply();
        }
    }

    /**
     * 存储值
     *
     * @param key   key
     * @param value 存储值
     */
    public void putString(@NonNull final String key, final String value) {
        putString(key, value, false);
    }

    /**
     * 存储值
     */
    public void putString(@NonNull final String key, final String value, final boolean immediate) {
        //noinspection ResultOfMethodCallIgnored
        if (immediate) {
            prefs.edit().putString(key, value).commit();
        } else {
            prefs.edit().putString(key, value).apply();
        }
    }

    /**
     * 存储值
     *
     * @param key   key
     * @param value 存储值
     */
    public void putBoolean(@NonNull final String key, final boolean value) {
        putBoolean(key, value, false);
    }

    /**
     * 存储值
     */
    public void putBoolean(@NonNull final String key, final boolean value, final boolean immediate) {
        if (immediate) {
            prefs.edit().putBoolean(key, value).commit();
        } else {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    /**
     * 设置存储对象，为 null 时不做处理
     *
     * @param key     键名
     * @param value   存储数值
     */
    public void putObject(String key, Object value) {
        // Unlike PreferenceUtils.putObject, null is a no-op here; call remove to delete the key.
        // This always writes with apply().
        if (value == null) {
            return;
        }
        Gson gson = new Gson();
        String objectVal = gson.toJson(value);
        prefs.edit().putString(key, objectVal).apply();
    }

    /**
     * 缓存删除值
     *
     * @param key key
     */
    public void remove(@NonNull final String key) {
        remove(key, false);
    }

    /**
     * 缓存删除值
     *
     * @param key       key
     * @param immediate When {@code immediate} is {@code true},
     *                  {@link #remove(String, boolean)} start a non-transactional operation
     *                  will invoke {@link android.content.SharedPreferences.Editor#commit()};
     *                  {@code immediate} is {@code false},
     *                  {@link #remove(String, boolean)} start a non-transactional operation
     *                  will invoke {@link android.content.SharedPreferences.Editor#apply()}.
     */
    public void remove(@NonNull final String key, final boolean immediate) {
        //noinspection ResultOfMethodCallIgnored
        if (immediate) {
            prefs.edit().remove(key).commit();
        } else {
            prefs.edit().remove(key).apply();
        }
    }
}
