/*
 * Holds one post to publish: its title, type, display mode, ordered rich contents and attached
 * tasks. Gson maps most fields by their SerializedName keys, while draftId, being transient, stays
 * out of the JSON. PostPublisher reads postId to choose between editing and creating, and draftId
 * to decide whether draft bookkeeping applies.
 */
package pro.xworld.app.ui.postcreate;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Map;

import pro.xworld.app.net.bean.CPLTask;
import pro.xworld.app.net.bean.rich.RichContent;

public class PublishTaskBean {
    /**
     * A value above 0 links the task to a stored draft; PostPublisher needs that before it updates
     * or removes draft status.
     */
    public transient long draftId;

    /**
     * Above 0 selects editing this post instead of creating a new one.
     */
    @SerializedName("post_id")
    private long postId;
    @SerializedName("ref_post_id")
    private long refPostId;

    @SerializedName("title")
    private String title;
    @SerializedName("post_type")
    private int postType;

    @SerializedName("media_show_type")
    private int mediaShowType;
    @SerializedName("rich_mode")
    private boolean richMode;

    @SerializedName("contents")
    private RichContent[] contents;
    @SerializedName("mUploadMediaDatas")
    private Map<String, Object> mUploadMediaDatas;

    /**
     * Has no SerializedName, so Gson uses the field name apps; PostPublisher turns each entry into
     * a product id.
     */
    public CPLTask[] apps;

    public CPLTask[] getApps() {
        return apps;
    }

    public RichContent[] getContents() {
        return contents;
    }

    public long getDraftId() {
        return draftId;
    }

    public int getMediaShowType() {
        return mediaShowType;
    }

    public long getPostId() {
        return postId;
    }

    public int getPostType() {
        return postType;
    }

    public String getTitle() {
        return title;
    }

    public void setApps(CPLTask[] apps) {
        this.apps = apps;
    }

    public void setContents(RichContent[] contents) {
        this.contents = contents;
    }

    public void setDraftId(long draftId) {
        this.draftId = draftId;
    }

    public void setMediaShowType(int mediaShowType) {
        this.mediaShowType = mediaShowType;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public void setRichMode(boolean richMode) {
        this.richMode = richMode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override public String toString() {
        return "PublishTaskBean{" +
                "draftId=" + draftId +
                ", postId=" + postId +
                ", refPostId=" + refPostId +
                ", title='" + title + '\'' +
                ", postType=" + postType +
                ", mediaShowType=" + mediaShowType +
                ", richMode=" + richMode +
                ", contents=" + Arrays.toString(contents) +
                ", mUploadMediaDatas=" + mUploadMediaDatas +
                ", apps=" + Arrays.toString(apps) +
                '}';
    }
}
