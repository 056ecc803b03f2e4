/*
 * Exposure event for a home feed post card, reported in module recommend with the app and OS
 * versions inherited from AppStatsEvent. The constructor copies ids from a FeedsPost. The
 * remaining fields keep their defaults until callers use the setters, and toString lists each
 * field.
 */
package pro.xworld.app.utils.stats;

import androidx.annotation.Keep;

import pro.xworld.app.net.bean.FeedsPost;

/**
 * 首页-列表图文卡的曝光事件
 */
@Keep
public class RecommendFeedImp extends AppStatsEvent {

    private int readSrc;
    private String uuid;
    private String sessionId;
    private int showType;
    private long postId;
    /**
     * duration, baId and feedStyle are not set by the constructor and stay 0 unless their setters
     * are called.
     */
    private long duration;
    private long baId;
    private int feedStyle;

    /**
     * Defaults to "post" and changes only through setPostType.
     */
    private String postType = "post";

    @Override
    public String getEventName() {
        return "home_feed_expose";
    }

    @Override
    public String getModule() {
        return "recommend";
    }

    /**
     * post must be non-null: the fallback branch and getSessionId both dereference it.
     */
    public RecommendFeedImp(int readSrc, String uuid, FeedsPost post) {
        this.readSrc = readSrc;
        this.uuid = uuid;

        // A null post meta raises a NullPointerException here, and postId is then taken from the
        // post directly.
        try {
            this.postId = post.getPostMeta().getPostId();
        } catch (NullPointerException e) {
            this.postId = post.getPostId();
            e.printStackTrace();
        }
        this.sessionId = post.getSessionId();
        // Without a post summary, showType keeps its default of 0.
        if (post.getPostSummary() != null) {
            this.showType = post.getPostSummary().getShowType();
        }
    }

    public long getBaId() {
        return baId;
    }

    public long getDuration() {
        return duration;
    }

    public int getFeedStyle() {
        return feedStyle;
    }

    public long getPostId() {
        return postId;
    }

    public String getPostType() {
        return postType;
    }

    public int getReadSrc() {
        return readSrc;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getShowType() {
        return showType;
    }

    public String getUuid() {
        return uuid;
    }

    public void setBaId(long baId) {
        this.baId = baId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFeedStyle(int feedStyle) {
        this.feedStyle = feedStyle;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public void setReadSrc(int readSrc) {
        this.readSrc = readSrc;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        // Also reached when a RecommendFeedImp is passed to PostImpCollector.addImpEvent, since
        // StringBuilder.append(Object) calls toString.
        return "RecommendFeedImp(" +
                "duration=" + getDuration() +
                ", postType=" + getPostType() +
                ", readSrc=" + getReadSrc() +
                ", baId=" + getBaId() +
                ", postId=" + getPostId() +
                ", showType=" + getShowType() +
                ", feedStyle=" + getFeedStyle() +
                ", uuid=" + getUuid() +
                ", sessionId=" + getSessionId() +
                ")";
    }
}
