/*
 * Wraps an image content view as a RecyclerView row with 18dp side margins and a base bottom
 * spacing. bind lets the view decide whether it shows, then sets the gap below it from the next
 * item and attaches the click listener stored by setClickListener. Each visible image is tagged
 * with its index among media items, and the adapter's click listener reads that tag.
 */
package feed.rich;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pro.xworld.app.net.bean.rich.RichContent;
import pro.xworld.app.net.bean.rich.RichImageContent;
import pro.xworld.app.widget.rich.RichImageContentView;

/**
 * Image holder
 *
 */
public class RichImageHolder extends RichItemHolder {

    public RichImageContentView imageView;
    public View.OnClickListener clickListener;

    public RichImageHolder(Context context) {
        super(new RichImageContentView(context));
        ViewGroup.MarginLayoutParams lp = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        // Converts 18dp to pixels; at density 3.0 this is 54px on each side.
        lp.leftMargin = lp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, itemView.getResources().getDisplayMetrics());
        lp.bottomMargin = bottomSpacing;
        itemView.setLayoutParams(lp);
        this.imageView = (RichImageContentView) itemView;
    }

    /**
     * Set click listener
     */
    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Bind data to view
     */
    public void bind(List<RichContent> items, int position, RichImageContent data) {
        ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        imageView.bind(data);
        // An image the view hides collapses its margin and skips listener and tag setup, so it
        // can't report clicks with an index.
        if (imageView.getVisibility() != View.VISIBLE) {
            lp.bottomMargin = 0;
            return;
        }
        // The gap is 2dp if the next item is media and 15dp otherwise. For image, gif, text, the
        // image gets 2dp and the GIF gets 15dp.
        if (position + 1 < items.size() && items.get(position + 1).isMedia()) {
            lp.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, itemView.getResources().getDisplayMetrics());
        } else {
            lp.bottomMargin = bottomSpacing;
        }
        imageView.setOnClickListener(clickListener);
        // The tag counts only media items before this position, not all rows.
        imageView.setTag(countMedia(items, position));
    }

}
