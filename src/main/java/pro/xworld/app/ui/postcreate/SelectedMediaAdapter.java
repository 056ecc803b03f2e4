/*
 * Shows selected media attachments as fixed-size square tiles in a RecyclerView, followed by an
 * add tile while fewer than maxCount items are selected. getItemCount and getItemViewType agree on
 * this layout: type 1 is the add tile at index mediaList.size(), and type 2 is a media tile.
 * Thumbnails for content-URI videos come only from bitmapCache, which callers fill through
 * putCachedBitmap. Other items load through Glide with a center crop and rounded corners. One
 * click listener serves both the add tile and every delete button, so it must be set before
 * holders are created.
 */
package pro.xworld.app.ui.postcreate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.xworld.free.welfare.game.app.io.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pro.xworld.app.utils.RoundedCornersTransformation;

import overlay.OverlayStyle;

public class SelectedMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference from the constructor, so positions below its size index straight into it.
     */
    public List<MediaAttachment> mediaList; // 选中的列表
    public int itemWidth; // 项目宽度
    public int itemHeight; // 项目高度

    /**
     * With the default of 9, three items give four tiles and nine items give nine, because the add
     * tile drops out once the limit is reached.
     */
    public int maxCount = 9; // 最大选择数量

    public View.OnClickListener clickListener;
    /**
     * Holds only the most recently inflated add view, because each add-type holder overwrites it.
     */
    public View addImageView;

    /**
     * Keyed by the attachment path and read only for content-URI videos; nothing in this class
     * removes entries.
     */
    public Map<String, Bitmap> bitmapCache = new HashMap<>(); // 缓存已生成的 Bitmap

    public SelectedMediaAdapter(Context context, List<MediaAttachment> mediaList) {
        this.mediaList = mediaList;
        // 项目宽高均为 112dp
        this.itemWidth = itemHeight = (int) android.util.TypedValue
                .applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 112, context.getResources()
                        .getDisplayMetrics());
    }

    public Bitmap getCachedBitmap(String filepath) {
        return bitmapCache.get(filepath);
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void putCachedBitmap(String filepath, Bitmap bitmap) {
        bitmapCache.put(filepath, bitmap);
    }

    @Override
    public int getItemCount() {
        // The extra slot is the add tile, so a list of 5 with maxCount 9 reports 6 items.
        if (mediaList.size() < maxCount) {
            return mediaList.size() + 1;
        } else {
            return mediaList.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 未达到最大数量时，最后一项为添加按钮
        if (mediaList.size() < maxCount) {
            // getItemCount() - 1 equals mediaList.size() here, so the add tile is always the slot
            // after the last media item.
            if (position == getItemCount() - 1) {
                return 1;
            }
        }
        return 2;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageViewHolder) {
            ImageViewHolder h = (ImageViewHolder) holder;
            // Only type-2 holders reach this line, and their positions are below mediaList.size(),
            // so the get stays in range.
            MediaAttachment attachment = mediaList.get(position);

            // Content-URI videos show only a thumbnail from bitmapCache; on a cache miss the view
            // is left empty.
            if (attachment.isVideo()
                    && android.webkit.URLUtil.isContentUrl(attachment.getPath())) {
                // Clearing cancels any Glide load left on this recycled view, so it cannot later
                // overwrite the cached bitmap.
                com.bumptech.glide.Glide.with(h.thumbnail.getContext()).clear(h.thumbnail);
                Bitmap bitmap = bitmapCache.get(attachment.getPath());
                // A missing cache entry passes null, which empties the view instead of showing a
                // stale thumbnail.
                h.thumbnail.setImageBitmap(bitmap);
            } else {
                // 将dp值转换为像素值
                int radius = (int) android.util.TypedValue
                        .applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 8, h.thumbnail.getContext().getResources()
                                .getDisplayMetrics());

                // Gives an 8 dp corner radius and a 1 dp light-grey border, converted to pixels
                // for the current density.
                int strokeWidthPx = (int) android.util.TypedValue
                        .applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 1, h.thumbnail.getContext().getResources()
                                .getDisplayMetrics());

                // 配置RoundedCornersTransformation，应用圆角转换
                RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(radius, strokeWidthPx
                        , android.graphics.Color.parseColor("#ECECEC"));

                // asBitmap decodes a single frame, so a GIF shows still here and gifIndicator
                // marks it instead.
                com.bumptech.glide.Glide.with(h.thumbnail.getContext())
                        .asBitmap()
                        .load(attachment.getPath())
                        .transform(new CenterCrop(), roundedCornersTransformation) // 应用 CenterCrop 和圆角转换
                        .into(h.thumbnail);
            }

            // Both indicators are set in each branch because holders are recycled and may carry
            // the previous item's visibility.
            if (attachment.isVideo()) {
                h.videoIndicator.setVisibility(View.VISIBLE);
            } else {
                h.videoIndicator.setVisibility(View.GONE);
            }

            if (attachment.isGif()) {
                h.gifIndicator.setVisibility(View.VISIBLE);
            } else {
                h.gifIndicator.setVisibility(View.GONE);
            }

            // The delete button is tagged with its bound position, so the shared listener can tell
            // which item was tapped. The tag only updates on rebind.
            h.deleteButton.setTag(position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // Each holder gets its own add view, so one view never sits in two holders; the click
            // listener is attached on inflation, so a listener set later does not reach it.
            addImageView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.griditem_add_image, parent, false);
            addImageView.setOnClickListener(clickListener);
            // Inflating against the parent without attaching supplies non-null layout params,
            // which are then forced to the fixed tile size.
            ViewGroup.LayoutParams layoutParams = addImageView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            addImageView.setLayoutParams(layoutParams);

            return new RecyclerView.ViewHolder(addImageView) {
            };
        }

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.griditem_selected_image, parent, false);
        // 设置 itemView 的 LayoutParams
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;
        itemView.setLayoutParams(layoutParams);

        ImageViewHolder holder = new ImageViewHolder(itemView);

        // This is the same listener as the add tile's, so it has to tell the views apart by their
        // view or tag.
        holder.deleteButton.setOnClickListener(clickListener);

        return holder;
    }

    /**
     * Looks up the tile's child views once per holder and builds an overlay style sized at 50 dp.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView deleteButton;
        public OverlayStyle overlay;
        public ProgressBar progressBar;
        public View gifIndicator;
        public View videoIndicator;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.sdv_cover);
            deleteButton = itemView.findViewById(R.id.iv_del);
            progressBar = itemView.findViewById(com.fyber.fairbid.sdk.R.id.progress_bar);
            gifIndicator = itemView.findViewById(R.id.gif_indicator);
            videoIndicator = itemView.findViewById(R.id.video_indicator);

            overlay = new OverlayStyle();
            // An alpha of 102 out of 255 is 40 percent, giving a 40 percent black background and a
            // 40 percent white foreground.
            overlay.setBackgroundColor(Color.argb(102, 0, 0, 0));
            overlay.setForegroundColor(Color.argb(102, 255, 255, 255));
            int pixel = 50;
            int px = (int) android.util.TypedValue
                    .applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, pixel, itemView.getContext().getResources()
                            .getDisplayMetrics());
            overlay.setSize(px);

            // The progress bar starts hidden, and nothing in this adapter shows it.
            progressBar.setVisibility(View.GONE);

        }

    }
}
