/*
 * Wraps a GIF content view as a RecyclerView row with 18dp side margins. bind shows the content
 * and then sets the bottom margin from the next item: zero when the view hides itself, 2dp when
 * the next item is media, and the base spacing otherwise. setClickListener must be called before
 * bind, because bind copies the stored listener onto the view together with its media-index tag.
 */
package feed.rich;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pro.xworld.app.net.bean.rich.RichContent;
import pro.xworld.app.net.bean.rich.RichGifContent;
import pro.xworld.app.widget.rich.RichGifContentView;

/**
 * GIF格式内容显示控件封装
 *
 */
public class RichGifHolder extends RichItemHolder {

    public RichGifContentView gifView;
    public View.OnClickListener clickListener;

    public RichGifHolder(Context context) {
        super(new RichGifContentView(context));
        ViewGroup.MarginLayoutParams lp = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        // Converts 18dp to pixels with the screen density; at density 2.0 that gives 36px.
        lp.leftMargin = lp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, itemView.getResources().getDisplayMetrics());
        lp.bottomMargin = bottomSpacing;
        itemView.setLayoutParams(lp);
        this.gifView = (RichGifContentView) itemView;
    }

    /**
     * 设置图片点击监听
     */
    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * 绑定数据
     */
    public void bind(List<RichContent> items, int position, RichGifContent data) {
        // The layout params set in the constructor are changed in place on each bind.
        ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        gifView.bind(data);
        // The content view decides its own visibility in bind. A hidden GIF takes no bottom space
        // and gets no listener or tag.
        if (gifView.getVisibility() != View.VISIBLE) {
            lp.bottomMargin = 0;
            return;
        }
        // Media rows placed back to back are 2dp apart instead of 15dp. The bounds check leaves
        // the last row at the base spacing.
        if (position + 1 < items.size() && items.get(position + 1).isMedia()) {
            lp.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, itemView.getResources().getDisplayMetrics());
        } else {
            lp.bottomMargin = bottomSpacing;
        }
        gifView.setOnClickListener(clickListener);
        // The tag is the index among media items only; the adapter's click listener reads it back.
        gifView.setTag(countMedia(items, position));
    }

}
