/*
 * Row holder for content of unsupported kinds: a blank full-width view that keeps only the base
 * bottom spacing, with a bind that ignores its data.
 */
package feed.rich;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import pro.xworld.app.net.bean.rich.RichOtherContent;

/**
 * Placeholder holder for other content
 *
 */
public class RichOtherHolder extends RichItemHolder {

    public RichOtherHolder(Context context) {
        // The plain View has no content, so the space this row takes comes from its 15dp bottom
        // margin.
        super(new View(context));
        ViewGroup.MarginLayoutParams lp = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = bottomSpacing;
        itemView.setLayoutParams(lp);
    }

    /**
     * Bind data to view
     */
    public void bind(RichOtherContent data) {

    }

}
