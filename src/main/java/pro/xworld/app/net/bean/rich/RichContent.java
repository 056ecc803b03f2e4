package pro.xworld.app.net.bean.rich;

import com.google.gson.annotations.JsonAdapter;

import pro.xworld.app.net.bean.adapter.RichContentJsonAdapter;

/**
 * One block of a post's content. The JSON tag "t" (text, image, gif, video, other) picks the
 * subclass; RichContentJsonAdapter reads and writes it.
 */
@JsonAdapter(RichContentJsonAdapter.class)
public abstract class RichContent {
    /** Image, gif and video blocks are media; they are counted for the media click index. */
    public boolean isMedia() {
        return false;
    }
}
