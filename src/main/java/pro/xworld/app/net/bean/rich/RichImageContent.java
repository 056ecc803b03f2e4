/*
 * Holds an image block's payload, which Gson reads from the JSON data member; overriding isMedia
 * to return true sets it apart from text and other blocks.
 */
package pro.xworld.app.net.bean.rich;

import com.google.gson.annotations.SerializedName;

import pro.xworld.app.net.bean.RichImage;

/**
 * A image block (tag "image").
 */
public class RichImageContent extends RichContent {
    @SerializedName("data")
    private RichImage data;

    public RichImage getData() {
        return data;
    }

    public void setData(RichImage data) {
        this.data = data;
    }

    @Override
    public boolean isMedia() {
        return true;
    }
}
