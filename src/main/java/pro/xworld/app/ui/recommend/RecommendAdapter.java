/*
 * Adapts a shared CPLTask list to a RecyclerView, with an optional header row before the data and
 * an optional footer row after it. getDataIndex, getHeaderPosition and getFooterPosition do the
 * position arithmetic. getItemViewType uses them to tag rows as -3 for the header, -2 for the
 * footer and 0 for data. onCreateViewHolder wraps header and footer in FrameLayout containers kept
 * in fields, and onBindViewHolder moves the current header or footer view into them. Data rows
 * bind through RecommendViewHolder with the current strategy.
 */
package pro.xworld.app.ui.recommend;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xworld.free.welfare.game.app.io.R;

import java.util.List;

import pro.xworld.app.net.bean.CPLTask;

public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor stores the caller's list object itself, so changes the owner makes show up
     * here once it calls a notify method.
     */
    public List<CPLTask> items;

    public View headerView;
    public View footerView;
    public String strategy;

    public FrameLayout headerContainer;
    public FrameLayout footerContainer;
    /**
     * Stays -1 while no header is set and 0 otherwise; within this class only setHeaderView
     * changes it.
     */
    public int headerPosition = -1;

    public RecommendAdapter(List<CPLTask> items) {
        this.items = items;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Only content holders get this cleanup; header and footer rows use plain anonymous
        // ViewHolders.
        if (holder instanceof RecommendViewHolder) {
            ((RecommendViewHolder) holder).disposeLoading();
            ((RecommendViewHolder) holder).resumeVideo();
        }
    }

    /**
     * Maps an adapter position to an index in items and returns -1 for the header row itself.
     * Example: with a header at 0, position 3 gives index 2; without a header, positions pass
     * through unchanged. The footer position is not filtered out here, so callers check the result
     * against items.size().
     */
    public int getDataIndex(int position) {
        if (headerView == null) {
            return position;
        }
        if (position < headerPosition) {
            return position;
        }
        if (position > headerPosition) {
            return position - 1;
        }
        return -1;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        if (headerView != null) {
            this.headerPosition = 0;
        } else {
            this.headerPosition = -1;
        }
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public int getHeaderPosition() {
        if (headerView != null) {
            // Clamped to items.size() so the header position never passes the end of the data.
            return headerPosition <= items.size() ? headerPosition : items.size();
        } else {
            return -1;
        }
    }

    /**
     * Counts the header but not the footer. With a header and 3 items the footer lands at 4, the
     * last of 5 rows.
     */
    public int getFooterPosition() {
        int headerCount = headerView != null ? 1 : 0;
        return headerCount + items.size();
    }

    @Override
    public int getItemCount() {
        int footerCount = footerView != null ? 1 : 0;
        int headerCount = headerView != null ? 1 : 0;
        return headerCount + footerCount + items.size();
    }

    @Override
    public int getItemViewType(int position) {
        int hPos = getHeaderPosition();
        // Negative types keep the header and footer apart from the 0 used for data rows.
        if (position == hPos) return -3;

        int fPos = getFooterPosition();
        if (position == fPos) return -2;

        int dataPosition = getDataIndex(position);
        if (dataPosition < 0 || dataPosition >= items.size()) {
            return 0;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // header
        if (holder.getItemViewType() == -3) {
            // A View can have only one parent, so the header is detached from whatever held it
            // before and re-added here. Binding targets the headerContainer field, the container
            // most recently made in onCreateViewHolder, rather than holder.itemView.
            headerContainer.removeAllViews();
            ViewParent viewParent = headerView.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(headerView);
            }
            headerContainer.addView(headerView, new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        } else if (holder.getItemViewType() == -2) { // Footer
            footerContainer.removeAllViews();
            ViewParent viewParent = footerView.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(footerView);
            }
            footerContainer.addView(footerView, new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        } else { // Content
            int dataPosition = getDataIndex(position);
            // An out-of-range index binds nothing and leaves the holder's earlier content in
            // place.
            if (dataPosition >= 0 && dataPosition < items.size()) {
                CPLTask item = items.get(dataPosition);
                if (holder instanceof RecommendViewHolder) {
                    ((RecommendViewHolder) holder).bind(strategy, item);
                }
            }
        }

    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so an item's id changes whenever rows before it
        // are added or removed.
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 创建 header 容器
        if (viewType == -3) {
            if (headerView != null) {
                // A new header container replaces the field each time this type is created, while
                // the footer container below is made once and then reused.
                headerContainer = new FrameLayout(parent.getContext());
                headerContainer.setLayoutParams(new RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
            }
            return new RecyclerView.ViewHolder(headerContainer) {
            };
        } else if (viewType == -2) {
            // 创建尾部容器
            if (footerContainer == null) {
                footerContainer = new FrameLayout(parent.getContext());
                footerContainer.setLayoutParams(new RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
            }
            return new RecyclerView.ViewHolder(footerContainer) {
            };
        } else {
            // Inflated with attachToRoot false because RecyclerView attaches item views itself.
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_recommend1, parent, false);
            return new RecommendViewHolder(layout);
        }
    }
}
