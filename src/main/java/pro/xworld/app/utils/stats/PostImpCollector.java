/*
 * Buffers exposure events for posts in a feed list and uploads them in one batch through
 * StatsHelper when a collection pass ends. The buffer is a copy-on-write list held by a single
 * lazily created instance. addImpEvent appends to it, and onCollectEnd checks the time since the
 * last upload before uploading, then empties the buffer.
 */
package pro.xworld.app.utils.stats;

import com.xb.library.stats.StatsEvent;
import com.xb.library.stats.StatsHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 收集文章列表中图文曝光事件
 */
public class PostImpCollector {
    private static final String TAG = "PostImpCollector";

    private static PostImpCollector sInstance;

    private List<StatsEvent> mCollectedEvents = new CopyOnWriteArrayList<>();

    /**
     * Starts at 0, so the first non-empty onCollectEnd is measured against the epoch rather than a
     * prior upload.
     */
    private long lastUploadTs;

    private PostImpCollector() {

    }

    public static PostImpCollector getInstance() {
        if (sInstance == null) {
            sInstance = new PostImpCollector();
        }
        return sInstance;
    }

    /**
     * 添加图文曝光事件
     *
     * @param event 曝光事件
     */
    public void addImpEvent(StatsEvent event) {
        new StringBuilder().append("addImpEvent: ").append(event);
        mCollectedEvents.add(event);
    }

    /**
     * 距上次上传超过上传间隔时批量上传缓存的曝光事件，之后清空缓存
     */
    public void onCollectEnd() {
        // With the default 5000 ms interval, a call made 3 s after the last upload fails this
        // check.
        boolean checkUploadTime = System.currentTimeMillis() - lastUploadTs >= RemoteConfigHelper.getArticleImpConfig().getUploadInterval();
        if (mCollectedEvents.size() > 0 && checkUploadTime) {
            StatsHelper.asyncUploadStats(mCollectedEvents.toArray(new StatsEvent[0]));
            lastUploadTs = System.currentTimeMillis();
        }
        // Runs whether or not an upload happened, so events gathered inside the interval are
        // dropped rather than kept for the next batch.
        mCollectedEvents.clear();
    }
}
