/*
 * Shows a list of FeedsPost items in a RecyclerView, with an optional header view at position 0
 * and an optional footer view after the posts. Adapter positions map to post indexes by
 * subtracting one when a header is set, and getItemViewType, getRealPosition and getItemCount all
 * rely on that mapping. Posts with a non-null product list become ProductsViewHolder rows and
 * other posts become PostCardViewHolder rows. The header and footer views are each wrapped in a
 * single FrameLayout kept by the adapter, and in grid or staggered layouts those two rows are
 * stretched across every span.
 */
package pro.xworld.app.ui.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.xworld.free.welfare.game.app.io.R;

import java.util.List;

import pro.xworld.app.net.bean.FeedsPost;
import pro.xworld.app.net.bean.ReadSource;

public class FeedsAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Read source handed to each PostCardViewHolder when it is created, so a later change only
     * reaches holders created afterwards.
     */
    public int sourceType = ReadSource.UNKNOWN.paramValue;
    public String sourceName = "";

    /**
     * The list reference is kept and read on every count, type and bind call, so a caller that
     * changes it must send the matching notify calls.
     */
    public final List<FeedsPost> posts;

    public View headerView;
    /**
     * One FrameLayout wraps the header for every header holder this adapter creates; it is made
     * lazily in setHeaderView or onCreateViewHolder.
     */
    public FrameLayout headerLayout;
    public View footerView;
    public FrameLayout footerLayout;


    public FeedsAdapter2(List<FeedsPost> posts) {
        this.posts = posts;
    }


    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // 当recyclerView加载时候处理GridLayoutManager
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) layoutManager;
            // The previous lookup is kept so ordinary rows keep their old span sizes; only header
            // and footer rows are widened to the full span count, e.g. 3 of 3 columns.
            final GridLayoutManager.SpanSizeLookup defaultSizeLookup = manager.getSpanSizeLookup();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // 当是头和脚的时候返回一行
                    int viewType = FeedsAdapter2.this.getItemViewType(position);
                    if (viewType == VIEWTYPE_HEADER || viewType == VIEWTYPE_FOOTER) {
                        return ((GridLayoutManager) layoutManager).getSpanCount();
                    }
                    return defaultSizeLookup.getSpanSize(position);
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int type = holder.getItemViewType();
        if (type == VIEWTYPE_HEADER || type == VIEWTYPE_FOOTER) {
            // StaggeredGridLayoutManager has no span lookup, so full width is set on the item's
            // own layout params when the row appears.
            fixFullSpan(holder);
        }

        // Registration here pairs with unregistration in onViewDetachedFromWindow, so a card holds
        // its observer only while attached.
        if (holder instanceof PostCardViewHolder) {
            ((PostCardViewHolder) holder).registerInteractionObserver();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        if (holder instanceof PostCardViewHolder) {
            ((PostCardViewHolder) holder).unregisterInteractionObserver();
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // A recycled card drops its post before the holder is reused for another position.
        if (holder instanceof PostCardViewHolder) {
            ((PostCardViewHolder) holder).clearPost();
        }
    }


    public final void fixFullSpan(@NonNull RecyclerView.ViewHolder holder) {
        final ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();

        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
        }
    }


    /**
     * Maps an adapter position to a post index: with a header at 0, position 3 becomes index 2, a
     * position equal to headerPosition gives -1, and without a header the position is returned
     * unchanged.
     */
    public int getRealPosition(int position) {
        return headerView == null ? position : position < headerPosition ? position : position > headerPosition ? position - 1 : -1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final int viewType = holder.getItemViewType();

        if (viewType != VIEWTYPE_HEADER && viewType != VIEWTYPE_FOOTER) {

            int realPosition = getRealPosition(position);

            // Catches -1 for the header slot and indexes past the list, e.g. index 3 when there
            // are 3 posts.
            if (realPosition < 0 || realPosition >= posts.size()) {
                return;
            }

            FeedsPost data = posts.get(realPosition);

            if (holder instanceof PostCardViewHolder) {
                ((PostCardViewHolder) holder).bind(this, data, realPosition);
            } else if (holder instanceof ProductsViewHolder) {
                System.out.println("show VIEWTYPE_PRODUCT");
                ((ProductsViewHolder) holder).bindProducts(this, data, realPosition);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: a header, 3 posts and a footer give 5 rows: 0 is the header, 1 to 3 are posts,
        // 4 is the footer.
        int count = posts.size();
        if (footerView != null) {
            ++count;
        }
        if (headerView != null) {
            ++count;
        }
        return count;
    }

    @Override
    public long getItemId(int position) {
        // The id is the adapter position itself, so it follows the slot rather than the post in
        // it.
        return position;
    }


    /**
     * Header and footer types are negative so they cannot match the default type 0 from the base
     * class or the product type 1.
     */
    private static final int VIEWTYPE_HEADER = -3;
    private static final int VIEWTYPE_FOOTER = -2;
    private static final int VIEWTYPE_PRODUCT = 1;

    @Override
    public int getItemViewType(int position) {
        if (headerView != null && position == 0) {
            return VIEWTYPE_HEADER;
        }
        // Shifts past the header so posts are indexed from 0; any index at or past posts.size()
        // falls through to the footer type.
        position = headerView != null ? position - 1 : position;

        if (position < posts.size()) {
            FeedsPost post = posts.get(position);

            // Any non-null product list, even an empty one, selects the product row.
            if (post.getProductInfoList() != null) {
                System.out.println("VIEWTYPE_PRODUCT");
                return VIEWTYPE_PRODUCT;
            }

            // The base implementation returns 0, which onCreateViewHolder turns into an ordinary
            // post card.
            return super.getItemViewType(position);
        }
        return VIEWTYPE_FOOTER;
    }

    /**
     * 0 while setHeaderView has set a header and -1 otherwise; getRealPosition compares against
     * it.
     */
    public int headerPosition = -1;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == VIEWTYPE_HEADER) {
            if (headerLayout == null) {
                headerLayout = new FrameLayout(parent.getContext());
                headerLayout.setLayoutParams(new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                headerLayout.setTag("header");
            }
            // A View can have only one parent and addView throws otherwise, so the header is taken
            // out of wherever it is attached before going into the layout.
            if (headerView != null) {
                headerLayout.removeAllViews();
                final ViewParent parentView = headerView.getParent();
                if (parentView instanceof ViewGroup) {
                    ((ViewGroup) parentView).removeView(headerView);
                }
                headerLayout.addView(headerView);
            }
            // Header and footer holders are plain anonymous holders with nothing to bind;
            // onBindViewHolder skips their types.
            return new RecyclerView.ViewHolder(headerLayout) {
            };

        } else if (viewType == VIEWTYPE_FOOTER) {
            if (footerLayout == null) {
                footerLayout = new FrameLayout(parent.getContext());
                footerLayout.setLayoutParams(new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                footerLayout.setTag("footer");
            }
            if (footerView != null) {
                footerLayout.removeAllViews();
                final ViewParent parentView = footerView.getParent();
                if (parentView instanceof ViewGroup) {
                    ((ViewGroup) parentView).removeView(footerView);
                }
                footerLayout.addView(footerView);
            }
            return new RecyclerView.ViewHolder(footerLayout) {
            };

        } else {
            // Product rows are given no read source; only post cards receive sourceType.
            if (viewType == VIEWTYPE_PRODUCT) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_recommend_products, parent, false);
                return new ProductsViewHolder(view);
            }

            View view;
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_recommend_community, parent, false);

            PostCardViewHolder holder = new PostCardViewHolder(view);
            holder.setReadSource(sourceType);
            return holder;
        }
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setFooterView(View footerView) {
        // The layout is created ahead of the first footer holder, while the footer view itself is
        // placed into it only in onCreateViewHolder.
        if (footerLayout == null && footerView != null) {
            footerLayout = new FrameLayout(footerView.getContext());
            footerLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            footerLayout.setTag("footer");
        }
        // Only the null to non-null and non-null to null transitions notify; swapping one footer
        // view for another sends no change.
        boolean hadFooter = this.footerView != null;
        this.footerView = footerView;

        // The footer sits after the header and the posts: at posts.size() + 1 with a header and
        // at posts.size() without one. Only adding or removing the footer changes the count.
        int footerPosition = (headerView != null ? 1 : 0) + posts.size();
        if (!hadFooter && footerView != null) {
            notifyItemInserted(footerPosition);
        } else if (hadFooter && footerView == null) {
            notifyItemRemoved(footerPosition);
        }
    }

    public void setHeaderView(View headerView) {
        if (headerLayout == null && headerView != null) {
            headerLayout = new FrameLayout(headerView.getContext());
            headerLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            headerLayout.setTag("header");
        }
        boolean hadHeader = this.headerView != null;
        this.headerView = headerView;

        headerPosition = headerView != null ? 0 : -1;

        // A new header replaces the old one in the shared layout; null only clears the slot.
        if (headerView != null) {
            headerLayout.removeAllViews();
            headerLayout.addView(headerView);
        }

        // Inserting or removing position 0 shifts every post and the footer by one.
        if (!hadHeader && headerView != null) {
            notifyItemInserted(0);
        } else if (hadHeader && headerView == null) {
            notifyItemRemoved(0);
        }
    }
}
