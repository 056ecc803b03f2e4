/*
 * Turns an array of rich content into a flat list and shows each entry with the holder that
 * matches its concrete class: text, image, GIF, video or other. getItemViewType maps each class to
 * a view type id, onCreateViewHolder builds the holder for that id and onBindViewHolder casts it
 * back and binds the item. Image, GIF and video holders share one click listener. It reads an
 * Integer index from the clicked view's tag and passes it to itemListener. The post field is
 * handed only to video holders, and only when they are created.
 */
package feed.rich;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import pro.xworld.app.net.bean.FeedsPost;
import pro.xworld.app.net.bean.rich.RichContent;
import pro.xworld.app.net.bean.rich.RichGifContent;
import pro.xworld.app.net.bean.rich.RichImageContent;
import pro.xworld.app.net.bean.rich.RichOtherContent;
import pro.xworld.app.net.bean.rich.RichTextContent;
import pro.xworld.app.net.bean.rich.RichVideoContent;
import pro.xworld.app.widget.rich.RichContentView;

/**
 * Adapter for rich content items
 *
 */
public class RichContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Filled only by setContents, which never notifies the RecyclerView, so callers must notify
     * after changing it.
     */
    public List<RichContent> items = new ArrayList<>();
    public RichContentView.OnMediaClickListener itemListener;
    /**
     * Read only in onCreateViewHolder, so a video holder keeps whatever post was set when it was
     * created; set this before video items are first laid out.
     */
    public FeedsPost post;

    /**
     * View type ids are offsets from 8000: text is 8001 through other at 8005. TYPE_DEFAULT (8000)
     * is returned for content outside the five known classes.
     */
    public static int TYPE_DEFAULT = 8000;
    public static int TYPE_TEXT = TYPE_DEFAULT + 1;
    public static int TYPE_IMAGE = TYPE_DEFAULT + 2;
    public static int TYPE_GIF = TYPE_DEFAULT + 3;
    public static int TYPE_VIDEO = TYPE_DEFAULT + 4;
    public static int TYPE_OTHER = TYPE_DEFAULT + 5;

    /**
     * One instance is shared by every image, GIF and video holder. It reports a click only when
     * the clicked view's tag is a non-negative Integer.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A missing or non-Integer tag becomes -1 and the click is dropped; a tag of 3 reports
            // index 3 to itemListener.
            int index = v.getTag() instanceof Integer ? (int) v.getTag() : -1;
            if (index < 0) {
                return;
            }
            if (itemListener != null) {
                itemListener.onMediaClick(v, index);
            }
        }

    };


    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Only video holders get extra cleanup when they leave the screen; other holders are
        // recycled unchanged.
        if (holder instanceof RichVideoHolder) {
            ((RichVideoHolder) holder).releaseVideo();
        }
    }

    /**
     * Set item contents
     */
    public void setContents(RichContent[] contents) {
        // Clearing first means a null array leaves the adapter empty instead of keeping the
        // previous items.
        items.clear();
        if (contents == null) {
            return;
        }
        // Null entries and classes outside the five known types are skipped, so positions can
        // shift from the input array. For example, [text, null, image] puts the image at position
        // 1.
        for (int i = 0; i < contents.length; i++) {
            RichContent content = contents[i];
            if (content instanceof RichTextContent) {
                items.add(content);
            } else if (content instanceof RichImageContent) {
                items.add(content);
            } else if (content instanceof RichGifContent) {
                items.add(content);
            } else if (content instanceof RichVideoContent) {
                items.add(content);
            } else if (content instanceof RichOtherContent) {
                items.add(content);
            }
        }
    }

    /**
     * Set click listener
     */
    public void setOnMediaClickListener(RichContentView.OnMediaClickListener listener) {
        this.itemListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The first matching instanceof check wins, so this order decides the type if one content
        // class extends another.
        RichContent item = items.get(position);
        if (item instanceof RichTextContent) {
            return TYPE_TEXT;
        } else if (item instanceof RichImageContent) {
            return TYPE_IMAGE;
        } else if (item instanceof RichGifContent) {
            return TYPE_GIF;
        } else if (item instanceof RichVideoContent) {
            return TYPE_VIDEO;
        } else if (item instanceof RichOtherContent) {
            return TYPE_OTHER;
        }
        return TYPE_DEFAULT;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each cast relies on getItemViewType having chosen this holder class for the same content
        // class at this position.
        if (holder instanceof RichTextHolder) {
            ((RichTextHolder) holder).bind(items, position, (RichTextContent) items.get(position));
        } else if (holder instanceof RichImageHolder) {
            RichImageHolder imageHolder = ((RichImageHolder) holder);
            // Only image, GIF and video holders receive clickListener; text and other items never
            // report media clicks.
            imageHolder.setClickListener(clickListener);
            imageHolder.bind(items, position, (RichImageContent) items.get(position));
        } else if (holder instanceof RichGifHolder) {
            RichGifHolder gifHolder = ((RichGifHolder) holder);
            gifHolder.setClickListener(clickListener);
            gifHolder.bind(items, position, (RichGifContent) items.get(position));
        } else if (holder instanceof RichVideoHolder) {
            RichVideoHolder videoHolder = ((RichVideoHolder) holder);
            videoHolder.setClickListener(clickListener);
            videoHolder.bind(items, position, (RichVideoContent) items.get(position));
        } else if (holder instanceof RichOtherHolder) {
            RichOtherHolder otherHolder = ((RichOtherHolder) holder);
            otherHolder.bind((RichOtherContent) items.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_TEXT) {
            return new RichTextHolder(parent.getContext());
        } else if (viewType == TYPE_IMAGE) {
            return new RichImageHolder(parent.getContext());
        } else if (viewType == TYPE_GIF) {
            return new RichGifHolder(parent.getContext());
        } else if (viewType == TYPE_VIDEO) {
            RichVideoHolder videoHolder = new RichVideoHolder(parent.getContext());
            videoHolder.setPost(post);
            return videoHolder;
        } else if (viewType == TYPE_OTHER) {
            return new RichOtherHolder(parent.getContext());
        }
        // Fallback for TYPE_DEFAULT or any unknown id: an empty plain View, which onBindViewHolder
        // leaves untouched.
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

}
