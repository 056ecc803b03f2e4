/*
 * Maps adapter positions onto the items list plus up to two extra slots, each of which holds one
 * supplied view inside a FrameLayout. When footerView is set, the slot at getInsertPosition shows
 * footerView inside headerContainer, and data positions after that slot shift down by one. The
 * slot at position getItemCountWithFooter, right after the data and the insert slot, shows
 * headerView inside footerContainer. Null items get a placeholder row, and every other item is
 * bound through RecommendItemViewHolder. The slot types -2, -3 and -4 are negative, so they cannot
 * collide with the 0 used for ordinary rows.
 */
package pro.xworld.app.ui.recommend;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xworld.free.welfare.game.app.io.R;

import java.util.List;

import pro.xworld.app.net.bean.RcmdList;

public class RecommendAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<RcmdList> items;
    public View footerView;
    /**
     * The default is -1. The adapter reads this field only while footerView is set.
     */
    public int insertPosition = -1;
    public View headerView;
    public FrameLayout footerContainer;
    public FrameLayout headerContainer;

    public RecommendAdapter2(List<RcmdList> items) {
        this.items = items;
    }

    /**
     * Clamps insertPosition to items.size(), so the slot can sit no further than right after the
     * last item. For example, 5 items and insertPosition 9 give 5. Without footerView this returns
     * -1, which no adapter position matches.
     */
    public int getInsertPosition() {
        if (footerView != null) {
            if (insertPosition <= items.size()) {
                return insertPosition;
            }

            return items.size();
        }

        return -1;
    }

    /**
     * Counts the data rows plus the insert slot. getItemViewType also uses this value as the
     * adapter position of the headerView slot.
     */
    public int getItemCountWithFooter() {
        return items.size() + (footerView == null ? 0 : 1);
    }

    /**
     * Uses the raw insertPosition rather than the clamped one. With 5 items and insertPosition 2,
     * positions 0 and 1 map to 0 and 1, and position 2 gives -1 for the slot itself. Positions 3
     * to 5 then map to 2 to 4.
     */
    public int toDataPosition(int position) {
        if (footerView == null) {
            return position;
        }

        if (position < insertPosition) {
            return position;
        } else if (position > insertPosition) {
            return position - 1;
        } else {
            return -1;
        }
    }

    @Override
    public int getItemCount() {
        // Each extra view adds one row. For example, 5 items with both views set give 7 rows, and
        // the last position, 6, is the headerView slot.
        return items.size() + (headerView == null ? 0 : 1) + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // The slot checks come first so that a slot is never read as a data index.
        if (position == getInsertPosition()) {
            return -3;
        } else if (position == getItemCountWithFooter()) {
            return -2;
        }

        int p = toDataPosition(position);

        // A negative or out-of-range index falls back to type 0, and onBindViewHolder skips such
        // rows.
        if (p < 0) {
            return 0;
        }

        if (items.size() <= p) {
            return 0;
        } else {
            if (items.get(p) == null) {
                return -4;
            } else {
                // The base adapter returns 0 here, the same type the other fallbacks use.
                return super.getItemViewType(position);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A view can have only one parent, and addView throws if the child already has one. So
        // footerView is detached from its old parent, after removeAllViews has emptied this
        // container.
        if (holder.getItemViewType() == -3) {
            headerContainer.removeAllViews();
            ViewParent parent = footerView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(footerView);
            }

            headerContainer.addView(footerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return;
        } else if (holder.getItemViewType() == -2) {
            footerContainer.removeAllViews();
            // Uses the same detach-then-add steps to move headerView into footerContainer.
            ViewParent parent = headerView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(headerView);
            }

            footerContainer.addView(headerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return;
        } else if (holder.getItemViewType() == -4) {
            // Placeholder rows have nothing to bind.
            return;
        }

        // The guards below skip the insert slot (-1) and any index past the end of the list.
        int p = toDataPosition(position);

        if (p < 0) {
            return;
        }

        if (items.size() <= p) {
            return;
        }

        RcmdList item = items.get(p);

        if (holder instanceof RecommendItemViewHolder) {
            ((RecommendItemViewHolder) holder).bind(item);
        }
    }

    @Override
    public long getItemId(int position) {
        // The adapter position serves as the id, so an item's id changes when rows shift around
        // it.
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == -3) {
            // Each -3 holder gets a fresh headerContainer while footerView is set. That replaces
            // the field, so later binds fill the newest container.
            if (footerView != null) {
                headerContainer = new FrameLayout(parent.getContext());
                headerContainer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            return new RecyclerView.ViewHolder(headerContainer) {};
        } else if (viewType == -2) {
            // footerContainer is created once and reused by every later -2 holder.
            if (footerContainer == null) {
                footerContainer = new FrameLayout(parent.getContext());
                footerContainer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            return new RecyclerView.ViewHolder(footerContainer) {};
        } else if (viewType == -4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_toplist_placeholder, parent, false);
            View placeholder1 = view.findViewById(R.id.placeholder1);
            View placeholder2 = view.findViewById(R.id.placeholder2);

            // Both placeholder bars take three quarters of the screen width, for example 810 px on
            // a display 1080 px wide.
            int width = parent.getContext().getResources().getDisplayMetrics().widthPixels * 3 / 4;
            placeholder1.getLayoutParams().width = width;
            placeholder2.getLayoutParams().width = width;

            return new RecyclerView.ViewHolder(view) {};
        }


        // Type 0, and any type not handled above, inflates the ordinary row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_toplist, parent, false);
        return new RecommendItemViewHolder(view);
    }
}
