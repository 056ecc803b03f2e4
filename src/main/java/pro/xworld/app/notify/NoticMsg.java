package pro.xworld.app.notify;

import java.io.Serializable;

/**
 * A push message: what the notification shows (title, text, icon), how it is grouped and
 * channelled, whether it is silent (pmute 1) and the link opened when it is tapped.
 */
public class NoticMsg implements Serializable {
    private String msgId;
    private String title;
    private String text;
    private String icon;
    private String link;
    private String group;
    private int pmute;
    private String channelId;
    private String channelName;
    private String channelDesc;

    public String getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }

    public String getGroup() {
        return group;
    }

    public int getPmute() {
        return pmute;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelDesc() {
        return channelDesc;
    }
}
