/*
 * A paging footer and trigger for a RecyclerView. A scroll listener calls startLoading when the
 * user scrolls down while idle and isNearEnd holds. The caller then reports the result through
 * loadComplete, loadFailed or noMoreData. Each of these goes through setState, which stores the
 * state and redraws the footer through render. A tap on the footer retries only after a failure.
 * Most of the other public methods are aliases that forward to one of these.
 */
package pro.xworld.app.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.xworld.free.welfare.game.app.io.R;

/**
 * Paging helper for a RecyclerView: owns the footer row (loading / failed / no more) and calls the
 * load-more listener once the last visible row comes within threshold rows of the end. After a
 * call it waits for the caller to report the page as done, failed or the last one.
 */
public class LoadMoreHelper {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Only STATE_IDLE lets a scroll start a load. The other states block it until the caller
     * changes the state.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_FAILED = 2;
    private static final int STATE_NO_MORE = 3;

    private final RecyclerView recyclerView;
    private final RecyclerView.LayoutManager layoutManager;
    private final LinearLayout footerView;
    private final ProgressBar progressBar;
    private final TextView footerText;
    private OnLoadMoreListener listener;
    private int state = STATE_IDLE;
    private int threshold = 1;
    private int spanCount = 1;
    /**
     * This is only stored and returned here.
     */
    private int mode = 1;

    public LoadMoreHelper(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        Context context = recyclerView.getContext();
        // The padding is 12dp in pixels. For example, at density 3 it is 36px, and the progress
        // bar is 72px square.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        footerView = new LinearLayout(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(padding, padding, padding, padding);
        footerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(context);
        footerView.addView(progressBar, new LinearLayout.LayoutParams(padding * 2, padding * 2));
        footerText = new TextView(context);
        footerText.setPadding(padding, 0, 0, 0);
        footerView.addView(footerText);
        // A failed page is retried by tapping the footer.
        footerView.setOnClickListener(v -> {
            if (state == STATE_FAILED) {
                startLoading();
            }
        });
        // Only a staggered grid sets the span count here. A GridLayoutManager is a
        // LinearLayoutManager, so it keeps 1 unless setSpanCount is called.
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // dy > 0 limits this to downward scrolls. The IDLE check stops repeated calls
                // while a page is loading, after a failure and after the last page.
                if (dy > 0 && state == STATE_IDLE && isNearEnd()) {
                    startLoading();
                }
            }
        });
        render();
    }

    private boolean isNearEnd() {
        // A null manager given to the constructor falls back to whatever manager the RecyclerView
        // has when the scroll happens.
        RecyclerView.LayoutManager manager = layoutManager != null ? layoutManager : recyclerView.getLayoutManager();
        if (manager == null) {
            return false;
        }
        int last = -1;
        if (manager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            // With a null argument, the library allocates the array, which holds one position per
            // span. The largest of these is the furthest visible row.
            for (int position : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
        }
        // Take 20 items, threshold 1 and spanCount 2: this is true once last >= 17. last stays -1
        // when nothing is visible or the manager is of another type, and then it returns false.
        return last >= 0 && last >= manager.getItemCount() - 1 - threshold * spanCount;
    }

    /**
     * The state is set to LOADING before the listener runs. Scroll events during the load are then
     * ignored, and the listener may report completion straight away.
     */
    private void startLoading() {
        showLoading();
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void setState(int newState) {
        state = newState;
        render();
    }

    /**
     * In IDLE the text is hidden rather than cleared. It keeps its last value until another state
     * sets it.
     */
    private void render() {
        progressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        footerText.setVisibility(state == STATE_IDLE ? View.GONE : View.VISIBLE);
        if (state == STATE_LOADING) {
            footerText.setText("Loading…");
        } else if (state == STATE_FAILED) {
            footerText.setText(R.string.retry);
        } else if (state == STATE_NO_MORE) {
            footerText.setText("No more");
        }
    }

    /**
     * The helper never adds this view to the list, so the adapter has to show it as a row.
     */
    public View getFooterView() {
        return footerView;
    }

    /**
     * This changes only visibility. The paging state and the scroll trigger are left as they are.
     */
    public void setFooterVisible(boolean visible) {
        footerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setOnLoadMore(OnLoadMoreListener listener) {
        setOnLoadMoreListener(listener);
    }

    public void setOnRefreshListener(OnLoadMoreListener listener) {
        setOnLoadMoreListener(listener);
    }

    public int getThreshold() {
        return threshold;
    }

    /**
     * No check is made. With 0, a load starts only once the last item is visible.
     */
    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void setVisibleThreshold(int threshold) {
        setThreshold(threshold);
    }

    public void setLoadMoreThreshold(int threshold) {
        setThreshold(threshold);
    }

    public void setPreloadThreshold(int threshold) {
        setThreshold(threshold);
    }

    public void setPreloadCount(int threshold) {
        setThreshold(threshold);
    }

    public void setPreloadOffset(int threshold) {
        setThreshold(threshold);
    }

    /** Rows per line, so the threshold counts lines of a multi-column list. */
    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Back to the first page: loading is allowed again. */
    public void reset() {
        setFooterVisible(true);
        setState(STATE_IDLE);
    }

    public void enableLoadMore() {
        reset();
    }

    /**
     * This shows the loading footer without calling the listener.
     */
    public void showLoading() {
        setFooterVisible(true);
        setState(STATE_LOADING);
    }

    public void onLoadStart() {
        showLoading();
    }

    /** The requested page arrived; the next one may be loaded. */
    public void loadComplete() {
        // isNearEnd is not checked again here. Another scroll event is needed before the next page
        // is requested.
        setState(STATE_IDLE);
    }

    public void showComplete() { loadComplete(); }

    public void onLoadComplete() { loadComplete(); }

    public void onLoadFinished() { loadComplete(); }

    public void onLoadFinish() { loadComplete(); }

    public void onLoadSuccess() { loadComplete(); }

    public void finishLoadMore() { loadComplete(); }

    public void finishLoading() { loadComplete(); }

    public void loadFinish() { loadComplete(); }

    public void finishReload() { loadComplete(); }

    public void refreshFinish() { loadComplete(); }

    public void onRefreshComplete() { loadComplete(); }

    public void onRefreshEnd() { loadComplete(); }

    /** The last page was reached: no further loads until reset. */
    public void noMoreData() {
        // Scrolls and footer taps are both ignored in this state until reset or enableLoadMore.
        setState(STATE_NO_MORE);
    }

    public void showNoMore() { noMoreData(); }

    public void loadEnd() { noMoreData(); }

    public void onNoMoreData() { noMoreData(); }

    public void onLoadEmpty() { noMoreData(); }

    /** The page failed: the footer offers a retry. */
    public void loadFailed() {
        // Only this state makes a footer tap call startLoading, which shows loading and calls the
        // listener again.
        setState(STATE_FAILED);
    }

    public void showError() { loadFailed(); }

    public void showLoadError() { loadFailed(); }

    public void loadError() { loadFailed(); }

    public void onLoadFailed() { loadFailed(); }

    public void failLoadMore() { loadFailed(); }

    public void showLoadFailed() { loadFailed(); }
}
