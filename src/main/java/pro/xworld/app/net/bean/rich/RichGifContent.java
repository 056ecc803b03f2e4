/*
 * Holds a gif block's payload, which Gson reads from the JSON data member; overriding isMedia to
 * return true sets it apart from text and other blocks.
 */
package pro.xworld.app.net.bean.rich;

import com.google.gson.annotations.SerializedName;

import pro.xworld.app.net.bean.RichGif;

/**
 * A gif block (tag "gif").
 */
public class RichGifContent extends RichContent {
    @SerializedName("data")
    private RichGif data;

    public RichGif getData() {
        return data;
    }

    public void setData(RichGif data) {
        this.data = data;
    }

    @Override
    public boolean isMedia() {
        return true;
    }
}
