/*
 * Supplies a user-agent string by looking first in memory, then in a text file in the app's files
 * directory, then at the http.agent system property, which is also written back to that file. When
 * the first lookup is served from the file, a background thread reads the property once and
 * rewrites the file, so a stale cached value is replaced later.
 */
package pro.xworld.app.net.base;

import android.content.Context;
import android.text.TextUtils;

import dl.FileTextReader;

import java.io.File;
import java.io.IOException;

public class UserAgentManager {
    private static final String UA_FILE_NAME = "useragent";
    private static String sUserAgent;
    /**
     * Set once the property has been read or a refresh has started, so the background refresh runs
     * at most once per process.
     */
    private static boolean sInitedFromWeb;

    /**
     * 策略: 本地缓存->异步请求
     * - 内存缓存读取
     * - 本地缓存读取
     * - 系统UA获取
     *
     * @param context 用于读取本地缓存文件
     */
    public static synchronized String getUserAgent(final Context context) {
        long startTime = System.currentTimeMillis();
        // 首次读取本地文件缓存
        if (TextUtils.isEmpty(sUserAgent)) {
            sUserAgent = readCacheUserAgent(context);
        }
        // 二次请求，如果缓存不存在，则网页读取
        if (TextUtils.isEmpty(sUserAgent)) {
            sInitedFromWeb = true;
            sUserAgent = readWebUserAgent(context);
            writeCacheUserAgent(context, sUserAgent);
        }
        // 首次，网页异步请求刷新
        if (!sInitedFromWeb) {
            sInitedFromWeb = true;
            new Thread() {
                @Override
                public void run() {
                    sUserAgent = readWebUserAgent(context);
                    writeCacheUserAgent(context, sUserAgent);
                }
            }.start();
        }
        return sUserAgent;
    }

    /**
     * 读取本地缓存
     * @param context 用于本地缓存文件读取，不为null
     */
    private static String readCacheUserAgent(Context context) {
        File file = new File(context.getFilesDir(), UA_FILE_NAME);
        if (file.exists()) {
            try {
                return FileTextReader.readText(file, "utf-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 读取系统UA
     * @param context 未使用
     */
    private static String readWebUserAgent(Context context) {
        return System.getProperty("http.agent");
    }

    private static boolean writeCacheUserAgent(Context context, String value) {
        File file = new File(context.getFilesDir(), UA_FILE_NAME);
        if (!file.exists()) {
            try {
                // If the file cannot be created, the write is skipped and false is returned; an
                // IOException here is only printed and the write is still tried.
                if (!file.createNewFile()) {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileTextReader.writeText(file, value, "utf-8");
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
