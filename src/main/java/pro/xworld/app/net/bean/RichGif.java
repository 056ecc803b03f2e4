/*
 * Gson bean for a GIF, holding the values under keys w and h, its URL and file size, and a cover
 * image in the RichImage format.
 */
package pro.xworld.app.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Gif信息类
 */
public class RichGif {
    /**
     * SerializedName pins each JSON key, so renaming a field leaves the wire format unchanged,
     * while editing an annotation changes it.
     */
    @SerializedName("w")
    private int w;
    @SerializedName("h")
    private int h;
    @SerializedName("url")
    private String url;
    @SerializedName("filesize")
    private long filesize;
    @SerializedName("cover")
    private RichImage cover;

    public RichImage getCover() {
        return cover;
    }

    public long getFilesize() {
        return filesize;
    }

    public int getH() {
        return h;
    }

    public String getUrl() {
        return url;
    }

    public int getW() {
        return w;
    }

    public void setCover(RichImage cover) {
        this.cover = cover;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public void setH(int h) {
        this.h = h;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setW(int w) {
        this.w = w;
    }
}
