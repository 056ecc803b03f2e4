/*
 * Gson bean for an image in up to three renditions, each a URL with w and h values, plus an extra
 * block holding a hyperlink. The one-letter JSON keys s, m, o and e map to the readable field
 * names through SerializedName.
 */
package pro.xworld.app.net.bean;

import com.google.gson.annotations.SerializedName;

public class RichImage {
    @SerializedName("s")
    private ImageMeta small;
    @SerializedName("m")
    private ImageMeta medium;
    @SerializedName("o")
    private ImageMeta origin;
    /**
     * Read from key e; when the key is missing this stays null, as do the three renditions when
     * theirs are missing.
     */
    @SerializedName("e")
    private ImageExtra extra;

    public ImageExtra getExtra() {
        return extra;
    }

    public ImageMeta getMedium() {
        return medium;
    }

    public ImageMeta getOrigin() {
        return origin;
    }

    public ImageMeta getSmall() {
        return small;
    }

    public void setExtra(ImageExtra extra) {
        this.extra = extra;
    }

    public void setMedium(ImageMeta medium) {
        this.medium = medium;
    }

    public void setOrigin(ImageMeta origin) {
        this.origin = origin;
    }

    public void setSmall(ImageMeta small) {
        this.small = small;
    }


    /**
     * Holds the single hyperlink value found under key e.
     */
    public static class ImageExtra {
        @SerializedName("hyperlink")
        private String hyperlink;

        public String getHyperlink() {
            return hyperlink;
        }

        public void setHyperlink(String hyperlink) {
            this.hyperlink = hyperlink;
        }
    }

    /**
     * Shared by the small, medium and origin entries, so a change here alters all three.
     */
    public static class ImageMeta {
        @SerializedName("url")
        private String url;
        @SerializedName("w")
        private int w;
        @SerializedName("h")
        private int h;

        public int getH() {
            return h;
        }

        public String getUrl() {
            return url;
        }

        public int getW() {
            return w;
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
}
