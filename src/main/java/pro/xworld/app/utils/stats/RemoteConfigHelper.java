/*
 * Keeps the app's remote configuration in one lazily created helper. The helper loads a serialized
 * RemoteConfig from local storage when it is built and on reloadFromDisk. Its getters hand out
 * each section, or a built-in default when the config or that section is null. setRemoteConfig
 * swaps the in-memory config at once, then saves it on a background thread that also mirrors the
 * WebView multi-process flag into marker files in the app's files directory. isMultiProcess reads
 * those files, so it needs only a Context and not the loaded config.
 */
package pro.xworld.app.utils.stats;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;

import pro.xworld.app.WorldApplication;

public class RemoteConfigHelper {
    /**
     * Created by the first getInstance call and reused afterwards.
     */
    private static RemoteConfigHelper mRemoteConfigHelp;
    /**
     * Null until a saved config loads or setRemoteConfig runs; volatile so a replacement made on
     * one thread is seen by the writer thread and by readers.
     */
    private volatile RemoteConfig mRemoteConfig = null; //远程配置
    /**
     * Key under which SerializeObject saves and loads the config.
     */
    public final static String OBJECT_REMOTE_CONFIG = "object.remote_config";
    /**
     * Only the presence of these files carries the flag; their content is never read.
     */
    private static final String FILE_MULTIPROCESS_ENABLE = "config.multiprocess_enable";
    private static final String FILE_MULTIPROCESS_DISABLE = "config.multiprocess_disable";

    public static RemoteConfig.AccountSync defaultAccountSync() {
        RemoteConfig.AccountSync accountSync = new RemoteConfig.AccountSync();
        accountSync.setSyncable(0);
        accountSync.setPollFrequency(0);
        return accountSync;
    }

    public static RemoteConfig.KeepLive defaultKeepLive() {
        RemoteConfig.KeepLive config = new RemoteConfig.KeepLive();
        config.setKeepLive(false);
        config.setReshowNotifyTimeout(0);
        config.setReshowNotifyCount(0);
        config.setNotifyMaxWhenBoot(3);
        config.setBlockSuspendTime(0);
        config.setBlockSuspendShowTime(0);
        config.setBlockKill(false);
        config.setBlockService(false);
        return config;
    }

    private static RemoteConfig.NotifyGuide defaultNotifyGuide() {
        RemoteConfig.NotifyGuide notifyGuide = new RemoteConfig.NotifyGuide();
        notifyGuide.setEnable(false);
        return notifyGuide;
    }

    public static RemoteConfig.WebViewConfig defaultWebVewConfig() {
        RemoteConfig.WebViewConfig webViewConfig = new RemoteConfig.WebViewConfig();
        webViewConfig.setMultiProcess(true);
        return webViewConfig;
    }

    /**
     * Builds the helper with the application context if needed; with no config or no section it
     * returns a fresh object with 300 and 5000.
     */
    public static RemoteConfig.ArticleImpConfig getArticleImpConfig() {
        RemoteConfig remoteConfig = RemoteConfigHelper.getInstance(WorldApplication.getAppContext()).getRemoteConfig();
        if (remoteConfig != null && remoteConfig.getArticleImpConfig() != null) {
            return remoteConfig.getArticleImpConfig();
        }
        RemoteConfig.ArticleImpConfig config = new RemoteConfig.ArticleImpConfig();
        config.setMinImpDuration(300);
        config.setUploadInterval(5000);
        return config;
    }

    /**
     * The Context matters only on the first call, when the saved config is loaded.
     */
    public static RemoteConfigHelper getInstance(Context context) {
        if (mRemoteConfigHelp == null) {
            mRemoteConfigHelp = new RemoteConfigHelper(context);
        }
        return mRemoteConfigHelp;
    }

    /**
     * The enable file is checked first, so if both files exist the result is true; with neither it
     * falls back to the default WebViewConfig, which is true.
     */
    public static boolean isMultiProcess(Context context) {
        File multiProcess = new File(context.getFilesDir(), FILE_MULTIPROCESS_ENABLE);
        if (multiProcess.exists()) {
            return true;
        }
        File singleProcess = new File(context.getFilesDir(), FILE_MULTIPROCESS_DISABLE);
        if (singleProcess.exists()) {
            return false;
        }
        return defaultWebVewConfig().isMultiProcess();
    }

    public static boolean isNewsDetailMultiProcess(Context context) {
        return false;
    }

    /**
     * Creates one marker and deletes the other. A failed create is printed and swallowed, so after
     * setMultiProcess(ctx, false) with a failed create neither file exists and isMultiProcess
     * returns the default true.
     */
    public static void setMultiProcess(Context context, boolean isMultiProcess) {
        new StringBuilder().append("setMultiProcess: ").append(isMultiProcess);
        File multiProcess = new File(context.getFilesDir(), FILE_MULTIPROCESS_ENABLE);
        File singleProcess = new File(context.getFilesDir(), FILE_MULTIPROCESS_DISABLE);
        if (isMultiProcess) {
            if (!multiProcess.exists()) {
                try {
                    multiProcess.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            singleProcess.delete();
        } else {
            multiProcess.delete();
            if (!singleProcess.exists()) {
                try {
                    singleProcess.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Leaves mRemoteConfig null when nothing is stored, so every getter serves defaults.
     */
    private RemoteConfigHelper(Context context) {
        Object object = SerializeObject.loadDataFromLocal(context, OBJECT_REMOTE_CONFIG, RemoteConfig.class);
        if (object != null) {
            mRemoteConfig = (RemoteConfig) object;
        }
    }

    @NonNull
    public RemoteConfig.AccountSync getAccountSync() {
        // A default is a new object on each call, so changes made to it are not kept.
        RemoteConfig.AccountSync as = mRemoteConfig != null ? mRemoteConfig.getAccountSync() : null;
        return as == null ? defaultAccountSync() : as;
    }

    @NonNull
    public RemoteConfig.Config getConfig() {
        // Same fallback pattern, with refresh frequency 0.
        RemoteConfig.Config config = mRemoteConfig != null ? mRemoteConfig.getConfig() : null;
        if (config == null) {
            config = new RemoteConfig.Config();
            config.setRefreshFreq(0);
            config.setVersion("");
        }
        return config;
    }

    @NonNull
    public RemoteConfig.KeepLive getKeepLive() {
        RemoteConfig.KeepLive kl = mRemoteConfig != null ? mRemoteConfig.getKeepLive() : null;
        return kl == null ? defaultKeepLive() : kl;
    }

    @NonNull
    public RemoteConfig.NotifyGuide getNotifyGuide() {
        RemoteConfig.NotifyGuide ng = mRemoteConfig != null ? mRemoteConfig.getNotifyGuide() : null;
        return ng == null ? defaultNotifyGuide() : ng;
    }

    /**
     * Unlike the other getters this may return null.
     */
    public RemoteConfig getRemoteConfig() {
        return mRemoteConfig;
    }

    @NonNull
    public RemoteConfig.URLSConfig getURLSConfig() {
        RemoteConfig.URLSConfig config = mRemoteConfig != null ? mRemoteConfig.getUrlsConfig() : null;
        if (config == null) {
            config = new RemoteConfig.URLSConfig();
        }
        return config;
    }

    @NonNull
    public RemoteConfig.WebViewConfig getWebViewConfig() {
        RemoteConfig.WebViewConfig webViewConfig = mRemoteConfig != null ? mRemoteConfig.getWebViewConfig() : null;
        return webViewConfig == null ? defaultWebVewConfig() : webViewConfig;
    }

    /**
     * 未配置上报开关或其中没有该key时默认上报，
     * 否则按配置的布尔值决定，解析失败时也上报
     * @param url 配置中的key
     * @return 是否上报日志
     */
    public boolean needUploadLog(String url) {
        JsonObject jsonObject = mRemoteConfig != null ? mRemoteConfig.getUploadLog() : null;
        if (jsonObject == null) {
            return true;
        }
        // With {"a":false}, key "a" gives false and key "b" gives true; a value that is a nested
        // object makes getAsBoolean throw, which also yields true.
        if (!jsonObject.has(url)) {
            return true;
        } else {
            try {
                return jsonObject.get(url).getAsBoolean();
            } catch (Exception e) {
                return true;
            }
        }
    }

    /**
     * Keeps the current config when nothing is loaded, so a reload can replace it but never clear
     * it.
     */
    public void reloadFromDisk(Context context) {
        Object object = SerializeObject.loadDataFromLocal(context, OBJECT_REMOTE_CONFIG, RemoteConfig.class);
        if (object != null) {
            mRemoteConfig = (RemoteConfig) object;
        }
    }

    public void setRemoteConfig(final Context context, final RemoteConfig remoteConfig) {
        // Assigned before the thread starts so getters return the new config immediately, even
        // before it is on disk.
        this.mRemoteConfig = remoteConfig;
        new Thread() {
            @Override
            public void run() {
                // Each call starts its own thread; locking on the helper keeps one thread's save
                // and marker update from interleaving with another's.
                synchronized (RemoteConfigHelper.this) {
                    // Always write the newest config, so an earlier thread cannot overwrite a later one.
                    RemoteConfig latest = mRemoteConfig;
                    SerializeObject.saveDataToLocal(context, OBJECT_REMOTE_CONFIG, latest);

                    //写入多进程标记文件
                    RemoteConfig.WebViewConfig webViewConfig = latest != null ? latest.getWebViewConfig() : null;
                    // Keeps the marker files in step with the saved config, so isMultiProcess in a
                    // process that has not loaded the config still sees the last setting.
                    setMultiProcess(context, (webViewConfig == null ? defaultWebVewConfig() : webViewConfig).isMultiProcess());
                }
            }
        }.start();
    }
}
