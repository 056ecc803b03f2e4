/*
 * Lays out a post's media as PostMediaView tiles placed by pixel margins inside a FrameLayout.
 * Tile sizes come from showWidth (screen width by default) with a 3dp gap. setData first detaches
 * every child and hands it to an optional ViewRecycler, then picks a layout by count: one tile
 * bound through bindPic; two side-by-side squares; or, for three or more, one large square with
 * two small squares stacked to its right, bound through bindVideoCover. Each clickable tile is
 * tagged with its media index. The shared click listeners use that tag to index medias and notify
 * OnImageClickListener, and getPostMediaViewByTag matches tiles by the same tag.
 */
package pro.xworld.app.adapter.post;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import pro.xworld.app.net.bean.PostMedia;

/**
 * 图片布局
 */

public class PostMediasLayout extends FrameLayout {
    public OnImageClickListener imageClickListener;
    /**
     * Array from the last setData. The click listeners index it by tile tag, so it has to stay in
     * step with the children built from it.
     */
    public PostMedia[] medias;
    /**
     * 是否可以点击图片
     */
    public boolean picClickable = true;
    public ListVideoView.VideoPlayerListener videoPlayerListener;
    /**
     * Pixel width the tiles divide among themselves. It is read only while setData builds tiles,
     * so setShowWidth must come before setData to take effect.
     */
    public int showWidth;
    /**
     * Shared by every tile. A tile has a tag only when picClickable was true at bind time; a tap
     * on an untagged tile logs and does nothing.
     */
    public View.OnClickListener onItemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag == null) {
                Log.e("ArticlePicsLayout", "tag null");
                return;
            }
            // The tag is the Integer index stored during layout: 0 for a single tile, 0 to 1 for
            // two tiles, 0 to 2 for the three-tile layout.
            int position = (Integer) tag;
            if (imageClickListener != null) {
                imageClickListener.onImageClick(PostMediasLayout.this, position, medias
                        [position]);
            }
        }
    };

    /**
     * Returns false when there is no tag or no listener, so the long press is reported as not
     * consumed.
     */
    public OnLongClickListener onItemLongClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            Object tag = v.getTag();
            if (tag == null) {
                Log.e("ArticlePicsLayout", "tag null");
                return false;
            }
            int position = (Integer) tag;
            if (imageClickListener != null) {
                return imageClickListener.onImageLongClick(PostMediasLayout.this, position, medias
                        [position]);
            }
            return false;
        }
    };

    public PostMediasLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public PostMediasLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PostMediasLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        // Defaults the available width to the full screen width in pixels.
        showWidth = getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 是否切割图片
     */
    public void setData(PostMedia[] items, ViewRecycler viewRecycler, boolean bVisual, boolean b,
                        int roundSize) {
        this.medias = items;
        //先把所有的 remove
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View view = getChildAt(i);
            removeViewAt(i);
            view.setOnClickListener(null);
            view.setOnLongClickListener(null);
            view.setTag(null);
            if (viewRecycler != null) {
                // Tags are cleared, so getPostMediaViewByTag can match only the children that are
                // tagged again.
                viewRecycler.putRecycledView(view);
            }
        }

        // An empty array leaves no children. Any count of three or more uses the same three-tile
        // layout, and further items appear only as a "+N" badge.
        if (medias.length == 1) {
            addSingleMedia(items[0], viewRecycler, bVisual, b);
        } else if (medias.length == 2) {
            addTwoMedias(items, viewRecycler, bVisual);
        } else if (medias.length >= 3) {
            addThreeOrMoreMedias(items, viewRecycler, bVisual);
        }
    }

    /**
     * Builds the single tile. Nothing is added when the cover is not a valid URL according to
     * URLUtil.isValidUrl.
     */
    public final void addSingleMedia(PostMedia media, ViewRecycler viewRecycler, boolean visible,
                                boolean cutPic) {
        String cover = media.getCover();
        if (!URLUtil.isValidUrl(cover)) {
            return;
        }

        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f,
                getResources().getDisplayMetrics());
        int clipWidth = showWidth - 2 * padding;
        // Treats a width/height ratio of 0 as 1 (square) and raises anything below 0.75 to 0.75,
        // so the height is at most 4/3 of the width. Example: showWidth 1080 at density 3 gives
        // padding 9 and clipWidth 1062; a ratio of 0.5 gives 1062/0.75 = 1416.
        int clipHeight = (int) (clipWidth / Math.max(media.getWHRatio() == 0 ? 1 : media
                .getWHRatio(), 0.75f));
        // Cut mode for images that are not GIFs and have a known ratio. With the same numbers and
        // ratio 0.5, the height becomes (int) (1062/0.56) = 1896, taller than the 1416 of the
        // normal path.
        if (cutPic && !media.isGif() && media.getWHRatio() > 0) {
            clipWidth = showWidth - 2 * padding;
            float ratio = media.getWHRatio();
            if (ratio <= 0.56) {
                // 过长的竖图按固定比例 0.56 截取展示
                clipHeight = (int) (clipWidth / 0.56);
            } else {
                // 其余按照自身的比例展示
                clipHeight = (int) (clipWidth / ratio);
            }
        }

        // Recycled views are cast to PostMediaView, so the recycler given here may hold only these
        // tiles.
        PostMediaView dynamicVideoItemView = null;
        if (viewRecycler != null) {
            dynamicVideoItemView = (PostMediaView) viewRecycler.getRecycledView();
        }
        if (dynamicVideoItemView == null) {
            dynamicVideoItemView = new PostMediaView(getContext());
        }


        // bindPic sizes the inner image; the params set below size and place the tile itself
        // within this layout.
        dynamicVideoItemView.bindPic(media, clipWidth, clipHeight, visible, cutPic);

        LayoutParams imageParams;
        if (dynamicVideoItemView.getLayoutParams() == null) {
            imageParams = new LayoutParams(clipWidth, clipHeight);
        } else {
            imageParams = (LayoutParams) dynamicVideoItemView.getLayoutParams();
            imageParams.width = clipWidth;
            imageParams.height = clipHeight;
        }
        imageParams.topMargin = 0;
        imageParams.leftMargin = padding;

        // Only clickable tiles get a tag. Untagged tiles are ignored by the click listeners and by
        // getPostMediaViewByTag.
        if (picClickable) {
            dynamicVideoItemView.setTag(0);
            dynamicVideoItemView.setOnClickListener(onItemClickListener);
            dynamicVideoItemView.setOnLongClickListener(onItemLongClickListener);
            dynamicVideoItemView.setClickable(true);
        } else {
            dynamicVideoItemView.setOnClickListener(null);
            dynamicVideoItemView.setOnLongClickListener(null);
            dynamicVideoItemView.setClickable(false);
        }
        addView(dynamicVideoItemView, imageParams);
    }

    /**
     * Two equal squares side by side. With showWidth 1080 and padding 9, each side is (1080 - 27)
     * / 2 = 526.
     */
    public final void addTwoMedias(PostMedia[] items, ViewRecycler viewRecycler, boolean bVisual) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f,
                getResources().getDisplayMetrics());
        int clipWidth = (showWidth - 3 * padding) / 2;
        int clipHeight = clipWidth;
        for (int i = 0; i < 2; i++) {
            PostMediaView dynamicVideoItemView = null;
            if (viewRecycler != null) {
                dynamicVideoItemView = (PostMediaView) viewRecycler.getRecycledView();
            }
            if (dynamicVideoItemView == null) {
                dynamicVideoItemView = new PostMediaView(getContext());
            }

            int picNum;
            // When items holds more than two entries, the second tile shows the remainder as "+N",
            // for example "+3" for five items.
            if (2 < items.length && i == 1) {
                picNum = items.length - 2;
            } else {
                picNum = 0;
            }
            dynamicVideoItemView.bindVideoCover(items[i], picNum, clipWidth, clipHeight,
                    bVisual);

            LayoutParams imageParams;
            if (dynamicVideoItemView.getLayoutParams() == null) {
                imageParams = new LayoutParams(clipWidth, clipHeight);
            } else {
                imageParams = (LayoutParams) dynamicVideoItemView.getLayoutParams();
                imageParams.width = clipWidth;
                imageParams.height = clipHeight;
            }
            // i / 2 is 0 for both tiles, so both sit in the top row. Their left margins are
            // padding and clipWidth + 2·padding, e.g. 9 and 544.
            imageParams.topMargin = i / 2 * (clipWidth + padding);
            imageParams.leftMargin = i % 2 * (clipWidth + padding) + padding;

            if (picClickable) {
                dynamicVideoItemView.setTag(i);
                dynamicVideoItemView.setOnClickListener(onItemClickListener);
                dynamicVideoItemView.setOnLongClickListener(onItemLongClickListener);
                dynamicVideoItemView.setClickable(true);
            } else {
                dynamicVideoItemView.setOnClickListener(null);
                dynamicVideoItemView.setOnLongClickListener(null);
                dynamicVideoItemView.setClickable(false);
            }
            addView(dynamicVideoItemView, imageParams);
        }
    }

    /**
     * 三张及以上：左侧一张大图，右侧上下两张小图
     */
    public final void addThreeOrMoreMedias(PostMedia[] items, ViewRecycler viewRecycler, boolean bVisual) {
        // Splits the width into three columns with four gaps: (1080 - 36) / 3 = 348 for the small
        // squares. The large square spans two columns plus one gap: 2·348 + 9 = 705.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f,
                getResources().getDisplayMetrics());
        int clipWidth = (showWidth - 4 * padding) / 3;
        int clipHeight = clipWidth;

        int clipWidth2 = 2 * clipWidth + padding;
        int clipHeight2 = clipWidth2;
        // 第一个位置
        PostMediaView dynamicVideoItemView1 = null;
        if (viewRecycler != null) {
            dynamicVideoItemView1 = (PostMediaView) viewRecycler.getRecycledView();
        }
        if (dynamicVideoItemView1 == null) {
            dynamicVideoItemView1 = new PostMediaView(getContext());
        }

        // The large first tile shows no count; items beyond the third are counted on the third
        // tile instead.
        dynamicVideoItemView1.bindVideoCover(items[0], 0, clipWidth2, clipHeight2, bVisual);

        LayoutParams imageParams1;
        if (dynamicVideoItemView1.getLayoutParams() == null) {
            imageParams1 = new LayoutParams(clipWidth2, clipHeight2);
        } else {
            imageParams1 = (LayoutParams) dynamicVideoItemView1.getLayoutParams();
            imageParams1.width = clipWidth2;
            imageParams1.height = clipHeight2;
        }
        imageParams1.topMargin = 0;
        imageParams1.leftMargin = padding;

        if (picClickable) {
            dynamicVideoItemView1.setTag(0);
            dynamicVideoItemView1.setOnClickListener(onItemClickListener);
            dynamicVideoItemView1.setOnLongClickListener(onItemLongClickListener);
            dynamicVideoItemView1.setClickable(true);
        } else {
            dynamicVideoItemView1.setOnClickListener(null);
            dynamicVideoItemView1.setOnLongClickListener(null);
            dynamicVideoItemView1.setClickable(false);
        }
        addView(dynamicVideoItemView1, imageParams1);

        // 第2个位置
        PostMediaView dynamicVideoItemView2 = null;
        if (viewRecycler != null) {
            dynamicVideoItemView2 = (PostMediaView) viewRecycler.getRecycledView();
        }
        if (dynamicVideoItemView2 == null) {
            dynamicVideoItemView2 = new PostMediaView(getContext());
        }

        dynamicVideoItemView2.bindVideoCover(items[1], 0, clipWidth, clipHeight, bVisual);

        LayoutParams imageParams2;
        if (dynamicVideoItemView2.getLayoutParams() == null) {
            imageParams2 = new LayoutParams(clipWidth, clipHeight);
        } else {
            imageParams2 = (LayoutParams) dynamicVideoItemView2.getLayoutParams();
            imageParams2.width = clipWidth;
            imageParams2.height = clipHeight;
        }
        imageParams2.topMargin = 0;
        // The right column starts after the large tile and two gaps: 9 + 705 + 9 = 723.
        imageParams2.leftMargin = padding + clipWidth2 + padding;

        if (picClickable) {
            dynamicVideoItemView2.setTag(1);
            dynamicVideoItemView2.setOnClickListener(onItemClickListener);
            dynamicVideoItemView2.setOnLongClickListener(onItemLongClickListener);
            dynamicVideoItemView2.setClickable(true);
        } else {
            dynamicVideoItemView2.setOnClickListener(null);
            dynamicVideoItemView2.setOnLongClickListener(null);
            dynamicVideoItemView2.setClickable(false);
        }
        addView(dynamicVideoItemView2, imageParams2);

        // 第3个位置,多的显示出来
        PostMediaView dynamicVideoItemView3 = null;
        if (viewRecycler != null) {
            dynamicVideoItemView3 = (PostMediaView) viewRecycler.getRecycledView();
        }
        if (dynamicVideoItemView3 == null) {
            dynamicVideoItemView3 = new PostMediaView(getContext());
        }
        int picNum;
        // Counts the items not shown, e.g. seven items give "+4" on the third tile.
        if (3 < items.length) {
            picNum = items.length - 3;
        } else {
            picNum = 0;
        }
        dynamicVideoItemView3.bindVideoCover(items[2], picNum, clipWidth, clipHeight, bVisual);

        LayoutParams imageParams3;
        if (dynamicVideoItemView3.getLayoutParams() == null) {
            imageParams3 = new LayoutParams(clipWidth, clipHeight);
        } else {
            imageParams3 = (LayoutParams) dynamicVideoItemView3.getLayoutParams();
            imageParams3.width = clipWidth;
            imageParams3.height = clipHeight;
        }
        // Stacked under the second tile, one small side plus a gap down: 348 + 9 = 357. Its bottom
        // then lines up with the large tile's 705.
        imageParams3.topMargin = clipWidth + padding;
        imageParams3.leftMargin = padding + clipWidth2 + padding;

        if (picClickable) {
            dynamicVideoItemView3.setTag(2);
            dynamicVideoItemView3.setOnClickListener(onItemClickListener);
            dynamicVideoItemView3.setOnLongClickListener(onItemLongClickListener);
            dynamicVideoItemView3.setClickable(true);
        } else {
            dynamicVideoItemView3.setOnClickListener(null);
            dynamicVideoItemView3.setOnLongClickListener(null);
            dynamicVideoItemView3.setClickable(false);
        }
        addView(dynamicVideoItemView3, imageParams3);
    }


    public void setOnImageClickListener(OnImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }


    public void setOnVideoPlayerListener(ListVideoView.VideoPlayerListener videoPlayerListener) {
        this.videoPlayerListener = videoPlayerListener;
    }

    /**
     * 设置图片是否可点击
     */
    public void setPicClickable(boolean picClickable) {
        this.picClickable = picClickable;
    }

    /**
     * Returns the first child whose tag equals the given index, or null when none matches.
     */
    public PostMediaView getPostMediaViewByTag(int tag) {
        PostMediaView postMediaView = null;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            Object o = view.getTag();
            if (o == null) {
                continue;
            }
            int integer = (int) o;
            if (integer == tag) {
                postMediaView = (PostMediaView) view;
                break;
            }
        }
        return postMediaView;
    }

    public void setShowWidth(int showWidth) {
        this.showWidth = showWidth;
    }

    /**
     * Only the tap callback must be implemented. The long-press callback defaults to false,
     * meaning not consumed.
     */
    public static abstract class OnImageClickListener {
        public abstract void onImageClick(PostMediasLayout layout, int position, PostMedia media);

        public boolean onImageLongClick(PostMediasLayout layout, int position, PostMedia media) {
            return false;
        }
    }

    public PostMedia[] getPostMedias() {
        return medias;
    }

    /**
     * Casts every child to PostMediaView and returns the video view of the first tile that has
     * one, or null.
     */
    public ListVideoView getVideoView() {
        for(int i=0; i<getChildCount(); i++) {
            PostMediaView postMediaView = (PostMediaView) getChildAt(i);
            if(postMediaView.getVideoView() != null) {
                return postMediaView.getVideoView();
            }
        }
        return null;
    }

    /**
     * Child order follows the order in which tiles were added, so the result is the tile's layout
     * slot, or -1 when no tile has a video.
     */
    public int getVideoViewIndex() {
        for(int i=0; i<getChildCount(); i++) {
            PostMediaView postMediaView = (PostMediaView) getChildAt(i);
            if(postMediaView.getVideoView() != null) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Pool of detached tile views that can be shared between layouts. It holds at most
     * maxScrapSize views (default 5) and rejects the same view twice.
     */
    public static class ViewRecycler {
        public ArrayList<View> scrapViews = new ArrayList<>();
        public int maxScrapSize = 5;

        public View getRecycledView() {
            // Takes from the end of the list, so the most recently recycled view is reused first;
            // returns null when the pool is empty.
            int lastIndex = this.scrapViews.size() - 1;
            if (lastIndex >= 0 && lastIndex < this.scrapViews.size()) {
                View canReuseView = this.scrapViews.get(lastIndex);
                this.scrapViews.remove(lastIndex);
                new StringBuilder().append("getRecycledView: ").append(this.scrapViews.size()).append(" ")
                        .append(canReuseView != null);
                return canReuseView;
            } else {
                return null;
            }
        }

        public void putRecycledView(View scrap) {
            // When the pool is full, the offered view is dropped without being stored, and without
            // the duplicate check below.
            if (this.maxScrapSize <= this.scrapViews.size()) {
                return;
            }
            if (this.scrapViews.contains(scrap)) {
                throw new IllegalArgumentException("this scrap item already exists");
            } else {
                this.scrapViews.add(scrap);
                new StringBuilder().append("putRecycledView: ").append(this.scrapViews.size()).append(" ")
                        .append(scrap != null);
            }
        }

        public void setMaxScrapSize(int maxScrapSize) {
            this.maxScrapSize = maxScrapSize;

            // Lowering the limit discards the surplus from the end of the pool, which holds the
            // newest views.
            while (this.scrapViews.size() > maxScrapSize) {
                this.scrapViews.remove(this.scrapViews.size() - 1);
            }
        }
    }
}
