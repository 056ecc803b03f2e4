/*
 * Gson bean for a video, holding a main URL and a standby_url array of further URLs, the file size
 * and duration, the values under w and h, a cover in the RichImage format and a map of headers.
 */
package pro.xworld.app.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * 视频信息类
 */
public class RichVideo {
    @SerializedName("w")
    private int w;
    @SerializedName("h")
    private int h;
    @SerializedName("url")
    private String url;
    @SerializedName("standby_url")
    private String[] standbyUrl;
    @SerializedName("filesize")
    private long filesize;
    @SerializedName("duration")
    private int duration;
    @SerializedName("cover")
    private RichImage cover;
    /**
     * Filled from the JSON object under headers, and null when that key is absent.
     */
    @SerializedName("headers")
    private Map<String, String> headers;

    public RichImage getCover() {
        return cover;
    }

    public int getDuration() {
        return duration;
    }

    public long getFilesize() {
        return filesize;
    }

    public int getH() {
        return h;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Returns the stored array itself, so a caller that changes an element changes this bean;
     * getHeaders likewise returns the map it holds.
     */
    public String[] getStandbyUrl() {
        return standbyUrl;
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

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public void setH(int h) {
        this.h = h;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setStandbyUrl(String[] standbyUrl) {
        this.standbyUrl = standbyUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setW(int w) {
        this.w = w;
    }
}
