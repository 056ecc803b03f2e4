/*
 * Collects analytics events and sends them as JSON to a server described by a StatsConfig.
 * asyncInsertStat serializes each accepted event on a single insert thread and writes it to a disk
 * log store, using a memory store when the disk write fails. transSaveFiles2Upload and startUpload
 * run the upload cycle: stored logs are moved into an upload state, and each named log is claimed,
 * wrapped with the config's extra params, gzipped and sent, then deleted on HTTP 200 or restored
 * otherwise. asyncUploadStats sends events directly and writes them back to storage on failure.
 * initialize must run before any public call, or IllegalStateException is thrown.
 */
package com.xb.library.stats;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import uf.StatsHttpClient;
import uf.StatsHttpClient.Request;

/**
 * android不同进程中类静态变量的问题
 * 请区分开各个进程的 processName
 */
public class StatsHelper {
    /**
     * Log tag used by every Log call in this class, including the nested runnables.
     */
    public static final String LTAG = "Stats";

    /**
     * 插入线程控制操作
     */
    private ExecutorService insertExecutorService;
    /**
     * 上传线程控制操作
     */
    private ExecutorService uploadExecutorService;

    /**
     * 10 × 1024 = 10240, held as a long.
     */
    public static final long MAX_LOG_FILE_LENGTH = 10 * 1024L;//10k
    /**
     * Subfolder created under the app's files directory by getStorePath.
     */
    private static final String FOLDER_NAME = "Stats";

    /**
     * Log type codes passed to ILogStore.insertLog; insertStat only ever passes LOG_TYPE_UI.
     */
    public static final int LOG_TYPE_UI = 0;
    public static final int LOG_TYPE_SO = 1;
    /**
     * 日志存储至内存中
     */
    private MemoryLogCache mMemoryLogCache;
    /**
     * 日志存储至disk中
     */
    private DiskLogCache mDiskLogCache;

    /**
     * Supplies the event filter, request URL, headers and extra params used by every upload.
     */
    private StatsConfig mStatsConfig;

    /**
     * Process-wide singleton assigned once by initialize and never cleared; each process has its
     * own copy, as the class doc warns.
     */
    private static StatsHelper mStatsHelp;

    /**
     * The store path comes from getStorePath and may be null, which is passed through to
     * DiskLogCache unchanged.
     */
    private StatsHelper(Context context, StatsConfig statsConfig) {
        mStatsConfig = statsConfig;

        String storePath = getStorePath(context);

        mMemoryLogCache = new MemoryLogCache();

        // A process name from the config takes priority; only when it is null is the name read
        // from /proc.
        String statsTag = statsConfig.getProcessName();
        if (statsTag == null) {
            statsTag = getProcessName();
        }
        //主进程Stats
        boolean isMainProcess = TextUtils.equals(statsTag, context.getPackageName());
        // The main-process flag compares the tag with the package name, e.g. tag "com.app" with
        // package "com.app" gives true, while "com.app:remote" gives false.
        mDiskLogCache = new DiskLogCache(isMainProcess, statsTag, storePath);

        // One thread runs inserts, store transitions and disk name listing in submission order.
        insertExecutorService = Executors.newSingleThreadExecutor();
        // A cached pool lets each upload runnable run concurrently with the others.
        uploadExecutorService = Executors.newCachedThreadPool();
    }

    /**
     * Only the first call has any effect; later calls with a different config are ignored.
     */
    public static void initialize(Context context, StatsConfig statsConfig) {
        if (mStatsHelp == null) {
            mStatsHelp = new StatsHelper(context, statsConfig);
        }
    }

    /**
     * The array is read later on the insert thread, and each event is filtered again inside
     * insertStat.
     */
    public static void asyncInsertStat(final StatsEvent[] events) {
        if (!checkInitialized()) return;

        mStatsHelp.insertExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                for (StatsEvent event : events) {
                    insertStat(event);
                }
            }
        });
    }

    /**
     * Memory log names are listed right away on the calling thread, so this listing does not wait
     * for a memory transition still queued on the insert thread.
     */
    public static void startUpload() {
        if (!checkInitialized()) return;

        List<String> muNames = mStatsHelp.mMemoryLogCache.getUploadLogNames();
        for (String mUName : muNames) {
            mStatsHelp.uploadExecutorService.execute(new UploadLogRunnable(mStatsHelp.mStatsConfig,
                    mStatsHelp.mMemoryLogCache, mUName));
        }

        //磁盘日志名在插入线程中获取
        mStatsHelp.insertExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                List<String> diskNames = mStatsHelp.mDiskLogCache.getUploadLogNames();
                for (String diskName : diskNames) {
                    mStatsHelp.uploadExecutorService.execute(new UploadLogRunnable(mStatsHelp.mStatsConfig,
                            mStatsHelp.mDiskLogCache, diskName));
                }
            }
        });
    }

    /**
     * Queued behind pending inserts, so events submitted before this call are included in the logs
     * moved to the upload state.
     */
    public static void transSaveFiles2Upload() {
        if (!checkInitialized()) return;

        mStatsHelp.insertExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                mStatsHelp.mMemoryLogCache.transStore2Upload();
                mStatsHelp.mDiskLogCache.transStore2Upload();
            }
        });
    }

    /**
     * Filtering runs on the calling thread; if every event is rejected an empty array is still
     * submitted, and the runnable returns without sending.
     */
    public static void asyncUploadStats(final StatsEvent... events) {
        if (!checkInitialized()) return;

        List<StatsEvent> statsEvents = new ArrayList<>();
        for (StatsEvent event : events) {
            if (!isNeedSave(event)) {
                Log.w(LTAG, "event not insert: " + event.getEventName());
                continue;
            }
            statsEvents.add(event);
        }

        mStatsHelp.uploadExecutorService.execute(new UploadStatsRunnable(mStatsHelp.mStatsConfig,
                statsEvents.toArray(new StatsEvent[statsEvents.size()])));
    }

    /**
     * Never returns false: it throws instead, so the return paths of its callers' guards are never
     * taken.
     */
    private static boolean checkInitialized() {
        if (mStatsHelp == null) {
            throw new IllegalStateException("StatsHelp not initialized");
        }
        return true;
    }

    /**
     * 在插入线程中调用
     */
    private static void insertStat(StatsEvent event) {
        if (!checkInitialized()) return;

        // A rejected event is dropped with a warning and never reaches either store.
        if (!isNeedSave(event)) {
            Log.w(LTAG, "event not insert: " + event.getEventName());
            return;
        }

        // Each event becomes one JSON line, which the upload path later splits on "\n".
        String statJson = event.toJsonTree().toString();

        // Disk is tried first; the memory store is used only when the disk insert reports failure,
        // and its own result is not checked.
        boolean success = mStatsHelp.mDiskLogCache.insertLog(LOG_TYPE_UI, statJson);
        if (!success) {
            Log.e(LTAG, "disk log cache insert error");
            mStatsHelp.mMemoryLogCache.insertLog(LOG_TYPE_UI, statJson);
        }
    }

    /**
     * Needs mStatsHelp set, which checkInitialized guarantees in every public entry point.
     */
    private static boolean isNeedSave(StatsEvent event) {
        return mStatsHelp.mStatsConfig.needUploadLog(event);
    }

    private static String getStorePath(Context context) {
        File rootPath = new File(context.getFilesDir() + File.separator + FOLDER_NAME);
        if (!rootPath.exists() || !rootPath.isDirectory()) {
            boolean suc = rootPath.mkdirs();
            if (!suc) {
                return null;
            }
            // ownerOnly=false grants read and search permission to all users, not only the owner.
            rootPath.setReadable(true, false);
            rootPath.setExecutable(true, false);
        }
        if (rootPath.exists()) {
            return rootPath.getAbsolutePath();
        }
        rootPath = new File(context.getExternalCacheDir() + File.separator + FOLDER_NAME);
        if (!rootPath.exists() || !rootPath.isDirectory()) {
            boolean suc = rootPath.mkdirs();
            if (!suc) {
                return null;
            }
            rootPath.setReadable(true, false);
            rootPath.setExecutable(true, false);
        }
        return rootPath.getAbsolutePath();
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline; trim() strips the trailing NUL, e.g.
     * "com.app:remote\0" becomes "com.app:remote". Any failure, including an empty file whose
     * readLine returns null, yields null.
     */
    private static String getProcessName() {
        try {
            File file = new File("/proc/" + android.os.Process.myPid() + "/"
                    + "cmdline");
            BufferedReader mBufferedReader = new BufferedReader(new FileReader(
                    file));
            try {
                return mBufferedReader.readLine().trim();
            } finally {
                mBufferedReader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * One instance handles one log name in one store: it claims the log, sends it and then deletes
     * or restores it.
     */
    public static class UploadLogRunnable implements Runnable {
        private StatsConfig mStatsConfig;
        private ILogStore mLogStore;
        private String mLogName;

        public UploadLogRunnable(StatsConfig statsConfig, ILogStore logStore, String logName) {
            this.mStatsConfig = statsConfig;
            this.mLogStore = logStore;
            this.mLogName = logName;
        }

        @Override
        public void run() {
            // The result is ignored, so the read below runs even if the claim failed.
            mLogStore.trans2Uploading(mLogName);
            try {
                String trim = mLogStore.getUploadingLog(mLogName);
                // A log with no content is put back into the upload state rather than deleted.
                if (trim == null) {
                    mLogStore.recover2Upload(mLogName);
                    return;
                }
                // Stored logs hold one JSON event per line; lines that fail to parse are dropped
                // in events2Content.
                String[] eventTrims = trim.split("\n");
                String statsCon = events2Content(mStatsConfig, eventTrims);
                // Android's default charset is UTF-8, matching the declared Content-Type.
                byte[] bytes = statsCon.getBytes();
                byte[] zipBytes = gzip(bytes);

                // URL and headers are both computed from the uncompressed JSON text, not from the
                // gzipped body.
                String reqUrl = mStatsConfig.requestUrl(statsCon);
                Map<String, String> reqHeaders;
                Request request = new Request(reqUrl);
                request.addHeader("Content-Type", "application/json;charset=UTF-8");
                // gzip returns null on failure, in which case the raw bytes are sent without a
                // Content-Encoding header.
                if (zipBytes != null) {
                    request.setBody(zipBytes);
                    request.addHeader("Content-Encoding", "gzip");
                    reqHeaders = mStatsConfig.requestHeaders(statsCon);
                } else {
                    request.setBody(bytes);
                    reqHeaders = mStatsConfig.requestHeaders(statsCon);
                }
                if (reqHeaders != null) {
                    for (Map.Entry<String, String> header : reqHeaders.entrySet()) {
                        request.addHeader(header.getKey(), header.getValue());
                    }
                }

                StatsHttpClient.Response response = request.execute();
                // Only exactly 200 deletes the log; any other code, such as 204, restores it for a
                // later attempt.
                if (response.code == 200) {
                    mLogStore.removeUploadingLog(mLogName);
                } else {
                    boolean resumeSuc = mLogStore.recover2Upload(mLogName);
                    Log.e(LTAG, mLogName + ", upload failed: " + response.code + response.body +
                            ", resume file name: " + resumeSuc);
                }
            } catch (Exception err) {
                // Any exception, from building the body through the network call, restores the log
                // instead of losing it.
                boolean resumeSuc = mLogStore.recover2Upload(mLogName);
                Log.e(LTAG, mLogName + ", upload failed: " + err.getMessage() +
                        ", resume file name: " + resumeSuc);
            }
        }
    }

    /**
     * Sends events straight from memory without touching a store unless the upload fails.
     */
    public static class UploadStatsRunnable implements Runnable {
        private StatsConfig mStatsConfig;
        private StatsEvent[] mEvents;

        public UploadStatsRunnable(StatsConfig statsConfig, StatsEvent[] events) {
            this.mStatsConfig = statsConfig;
            this.mEvents = events;
        }

        @Override
        public void run() {
            try {
                Request request;
                Map<String, String> reqHeaders;
                // An empty batch sends nothing and writes nothing back.
                if (mEvents.length == 0) return;

                String statsCon = events2Content(mStatsConfig, mEvents);
                byte[] bytes = statsCon.getBytes();
                byte[] zipBytes = gzip(bytes);

                String reqUrl = mStatsConfig.requestUrl(statsCon);
                request = new Request(reqUrl);
                request.addHeader("Content-Type", "application/json;charset=UTF-8");
                if (zipBytes != null) {
                    request.setBody(zipBytes);
                    request.addHeader("Content-Encoding", "gzip");
                    reqHeaders = mStatsConfig.requestHeaders(statsCon);
                } else {
                    request.setBody(bytes);
                    reqHeaders = mStatsConfig.requestHeaders(statsCon);
                }
                if (reqHeaders != null) {
                    for (Map.Entry<String, String> header : reqHeaders.entrySet()) {
                        request.addHeader(header.getKey(), header.getValue());
                    }
                }

                StatsHttpClient.Response response = request.execute();
                // On failure the events go back through asyncInsertStat, which filters them again
                // and stores them for the stored-log upload path.
                if (response.code != 200) {
                    //上传失败，重新存入日志缓存
                    mStatsHelp.asyncInsertStat(mEvents);
                    Log.e(LTAG, "UploadStats, upload failed: " + response.code + ", saveEvents2Store.");
                }
            } catch (Exception err) {
                // Exceptions are handled like a non-200 response: the events are written back to
                // storage.
                mStatsHelp.asyncInsertStat(mEvents);
                Log.e(LTAG, "UploadStats, upload failed: " + err.getMessage() + ", saveEvents2Store.");
            }
        }
    }

    /**
     * Builds an envelope such as {"app":"x","ver":3,"stats":[{...},{...}]}; extra params that are
     * not String, Boolean, Number or Character are skipped, and one named "stats" is replaced by
     * the array added last.
     */
    private static String events2Content(StatsConfig statsConfig, String[] eventsTrims) {
        JsonObject jsonRoot = new JsonObject();
        for (Map.Entry<String, Object> entry : statsConfig.getExtraParams().entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof String) {
                jsonRoot.addProperty(key, (String) value);
            } else if (value instanceof Boolean) {
                jsonRoot.addProperty(key, (Boolean) value);
            } else if (value instanceof Number) {
                jsonRoot.addProperty(key, (Number) value);
            } else if (value instanceof Character) {
                jsonRoot.addProperty(key, (Character) value);
            }
        }

        JsonArray eventArray = new JsonArray();
        for (String trim : eventsTrims) {
            try {
                // A line that fails to parse is skipped silently, so one bad line does not block
                // the rest of the batch.
                eventArray.add(new JsonParser().parse(trim));
            } catch (Exception err) {
                //ignore
            }
        }
        jsonRoot.add("stats", eventArray);
        return jsonRoot.toString();
    }

    /**
     * Same envelope as the String[] overload, but each event is serialized directly with
     * toJsonTree.
     */
    private static String events2Content(StatsConfig statsConfig, StatsEvent[] events) {
        JsonObject jsonRoot = new JsonObject();
        for (Map.Entry<String, Object> entry : statsConfig.getExtraParams().entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof String) {
                jsonRoot.addProperty(key, (String) value);
            } else if (value instanceof Boolean) {
                jsonRoot.addProperty(key, (Boolean) value);
            } else if (value instanceof Number) {
                jsonRoot.addProperty(key, (Number) value);
            } else if (value instanceof Character) {
                jsonRoot.addProperty(key, (Character) value);
            }
        }

        JsonArray eventArray = new JsonArray();
        for (StatsEvent event : events) {
            eventArray.add(event.toJsonTree());
        }
        jsonRoot.add("stats", eventArray);
        return jsonRoot.toString();
    }

    /**
     * Compresses the whole body in memory; returns null on any error, which makes callers send the
     * uncompressed bytes.
     */
    private static byte[] gzip(byte[] data) {
        GZIPOutputStream gzos = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            gzos = new GZIPOutputStream(bos);
            gzos.write(data);
            gzos.flush();
            // close() writes the gzip trailer, so it must run before toByteArray; flush alone
            // leaves the stream incomplete. The second close in finally has no further effect.
            gzos.close();
            return bos.toByteArray();
        } catch (Exception e) {
            Log.e(LTAG, e.getMessage());
            return null;
        } finally {
            if (gzos != null) {
                try {
                    gzos.close();
                } catch (Exception e) {
                    Log.e(LTAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Lifecycle used here: insertLog stores lines, transStore2Upload prepares names,
     * getUploadLogNames lists them, and each name is claimed with trans2Uploading, read with
     * getUploadingLog, and ended with removeUploadingLog or recover2Upload.
     */
    public interface ILogStore {
        /**
         * 获取一个待上传的log文件名称
         *
         * @return 待上传log文件名称
         */
        String getUploadLogName();

        /**
         * 获取待上传的log文件名称
         *
         * @return 待上传log文件名称
         */
        List<String> getUploadLogNames();

        /**
         * 获取传入文件name处于准备上传的log文件名称
         *
         * @param uploadLogName 传入的上传log文件名称
         * @return 传入文件name处于准备上传的log文件名称
         */
        String getUploadingLog(String uploadLogName);

        /**
         * 将name文件转为上传中状态
         *
         * @param preUploadLogName 准备上传的log文件
         * @return true：转为上传中状态成功
         */
        boolean trans2Uploading(String preUploadLogName);

        /**
         * 将name文件恢复为待上传状态
         *
         * @param preUploadingLogName 准备上传的log文件
         * @return true：恢复待上传状态成功
         */
        boolean recover2Upload(String preUploadingLogName);

        /**
         * 删除上传中的log文件
         *
         * @param uploadingLogName 上传过程中的log文件
         * @return true：删除上传文件成功
         */
        boolean removeUploadingLog(String uploadingLogName);

        /**
         * 每次上传前的准备操作，每次上传前得找到待上传的logName
         *
         * @return 是否成功处理了上传准备资源
         */
        boolean transStore2Upload();

        /**
         * 将指定log保存至文件中
         *
         * @param logType  日志类型
         * @param statJson 待保存log
         */
        boolean insertLog(int logType, String statJson);
    }

    /**
     * Host-supplied settings consulted on every insert and upload.
     */
    public interface StatsConfig {
        /**
         * Called once per request with the uncompressed JSON body; null adds no extra headers.
         */
        Map<String, String> requestHeaders(String content);

        Map<String, Object> getExtraParams();

        String requestUrl(String content);

        /**
         * Returning false drops the event with a warning, both when it is inserted and when it is
         * uploaded directly.
         */
        boolean needUploadLog(StatsEvent event);

        String getSource();

        /**
         * Returning null makes the constructor read the name from /proc instead.
         */
        String getProcessName();
    }
}
