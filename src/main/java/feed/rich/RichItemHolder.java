/*
 * Base row holder that converts a 15dp bottom spacing to pixels once per holder. It also offers
 * countMedia, which the media holders use to tag their views with an index that counts media rows
 * only.
 */
package feed.rich;

import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pro.xworld.app.net.bean.rich.RichContent;

/**
 * Base holder for rich content items
 *
 */
public class RichItemHolder extends RecyclerView.ViewHolder {

    public int bottomSpacing;

    public RichItemHolder(@NonNull View itemView) {
        super(itemView);
        // Computed from the item view's display metrics; 15dp becomes 45px at density 3.0.
        bottomSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, itemView.getResources().getDisplayMetrics());
    }

    /**
     * count media items before the given position
     */
    public static int countMedia(List<RichContent> items, int position) {
        // Counts media items strictly before position. A position past the end counts the whole
        // list, and a position of 0 or less gives 0.
        int count = 0;
        for (int i = 0; i < items.size() && i < position; i++) {
            if (items.get(i).isMedia()) {
                count++;
            }
        }
        return count;
    }

}
