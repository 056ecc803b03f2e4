package pro.xworld.app.net.bean.rich;

import com.google.gson.annotations.SerializedName;

/**
 * A text block (tag "text"): runs of styled text laid out in one paragraph format.
 */
public class RichTextContent extends RichContent {
    @SerializedName("format")
    private RichTextFormat format;
    @SerializedName("data")
    private RichText[] data;

    public RichTextFormat getFormat() {
        return format;
    }

    public void setFormat(RichTextFormat format) {
        this.format = format;
    }

    public RichText[] getData() {
        return data;
    }

    public void setData(RichText[] data) {
        this.data = data;
    }

    /** Bulleted or numbered list item. */
    public boolean isList() {
        return format == RichTextFormat.UL || format == RichTextFormat.OL;
    }

    /** Paragraph format: plain, heading, quote, caption, bulleted or numbered list item. */
    public enum RichTextFormat {
        @SerializedName("p") P,
        @SerializedName("h2") H2,
        @SerializedName("blockquote") BLOCKQUOTE,
        @SerializedName("alt") ALT,
        @SerializedName("ul") UL,
        @SerializedName("ol") OL
    }

    /** Inline styles of a run; HYPERLINK runs carry their target in hyperLink. */
    public enum RichTextStyle {
        @SerializedName("strong") STRONG,
        @SerializedName("italic") ITALIC,
        @SerializedName("underline") UNDERLINE,
        @SerializedName("strikethrough") STRIKETHROUGH,
        @SerializedName("hyperlink") HYPERLINK
    }

    /** One run of text with its styles. */
    public static class RichText {
        @SerializedName("content")
        private String content;
        @SerializedName("styles")
        private RichTextStyle[] styles;
        @SerializedName("hyper_link")
        private String hyperLink;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public RichTextStyle[] getStyles() {
            return styles;
        }

        public String getHyperLink() {
            return hyperLink;
        }
    }
}
