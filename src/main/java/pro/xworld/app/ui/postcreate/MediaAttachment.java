/*
 * Represents one media item attached to a post, with fields mapped to JSON keys by Gson. It
 * classifies the item as GIF or video by checking either its uri or its MIME type.
 */
package pro.xworld.app.ui.postcreate;

import com.google.gson.annotations.SerializedName;

import pro.xworld.app.utils.FileTypes;
import pro.xworld.app.utils.MimeTypes;

public class MediaAttachment {
    @SerializedName("uri")
    private String uri;

    @SerializedName("width")
    private int width;

    @SerializedName("height")
    private int height;

    @SerializedName("duration")
    private long duration;

    @SerializedName("length")
    private long length;

    @SerializedName("mime_type")
    private String mimeType;

    public String getPath() {
        return uri;
    }

    /**
     * Either check alone is enough, so a match on the uri counts even when mimeType is null or
     * disagrees.
     */
    public boolean isGif() {
        return FileTypes.isGif(uri) || MimeTypes.isAnimatedGif(mimeType);
    }

    public boolean isVideo() {
        return FileTypes.isMp4(uri) || MimeTypes.isVideo(mimeType);
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setPath(String uri) {
        this.uri = uri;
    }
}
