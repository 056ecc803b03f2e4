/*
 * Stats event named post_read in module "client" that records a read source, a uuid, and the
 * session id and post id taken from a FeedsPost.
 */
package pro.xworld.app.utils.stats;

import androidx.annotation.Keep;

import com.xb.library.stats.StatsEvent;

import pro.xworld.app.net.bean.FeedsPost;

@Keep
public class ReadEvent extends StatsEvent {

    private String sessionId;

    private long postId;
    private String uuid;

    private int readSrc;

    public ReadEvent(int readSrc, String uuid, FeedsPost post) {
        this.readSrc = readSrc;
        this.uuid = uuid;
        this.sessionId = post.getSessionId();
        // A null post meta throws here, and the catch falls back to the post's own id. post itself
        // must be non-null, because getSessionId is called first.
        try {
            this.postId = post.getPostMeta().getPostId();
        }catch (NullPointerException e){
            this.postId = post.getPostId();
            e.printStackTrace();
        }
    }


    @Override
    public String getEventName() {
        return "post_read";
    }

    @Override
    public String getModule() {
        return "client";
    }
}
