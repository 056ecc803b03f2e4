/*
 * Holds a video block's payload, which Gson reads from the JSON data member; overriding isMedia to
 * return true sets it apart from text and other blocks.
 */
package pro.xworld.app.net.bean.rich;

import com.google.gson.annotations.SerializedName;

import pro.xworld.app.net.bean.RichVideo;

/**
 * A video block (tag "video").
 */
public class RichVideoContent extends RichContent {
    @SerializedName("data")
    private RichVideo data;

    public RichVideo getData() {
        return data;
    }

    public void setData(RichVideo data) {
        this.data = data;
    }

    @Override
    public boolean isMedia() {
        return true;
    }
}
