/*
 * Shows a two-column staggered feed of posts from the home-recommend request. Above the list sits
 * a publish-status bar, and the list's header carries three skeleton placeholders and an
 * empty-state text. reloadFeeds resets the pager and runs requestFeeds, which replaces the list
 * with page 1. The pager's load-more callback runs fetchMorePosts, which appends the next page,
 * and both methods pass each reply through filterInvalidPosts first. Reloads happen on resume
 * after 30 minutes away, when the signed-in user id changes, and on the parent's onFinish. The
 * feeds list, the page counter and the destroyed flag are shared by these callbacks, and the
 * parent fragment receives state flags through onStateChanged.
 */
package pro.xworld.app.ui.main;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.xworld.free.welfare.game.app.io.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import skeleton.PlaceholderFactory;
import skeleton.PlaceholderScreen;

import pro.xworld.app.UserPrefs;
import pro.xworld.app.WorldApplication;
import api.ApiRequests;
import pro.xworld.app.net.base.RequestCallback;
import pro.xworld.app.net.bean.CoverImgInfo;
import pro.xworld.app.net.bean.FeedsPost;
import pro.xworld.app.net.bean.Post;
import pro.xworld.app.net.bean.PostSummary;
import pro.xworld.app.net.bean.ReadSource;
import pro.xworld.app.ui.postcreate.PostPublishStatusView;
import pro.xworld.app.utils.RecyclerLoadMoreHelper;
import pro.xworld.app.utils.TaskListener;
import pro.xworld.app.utils.stats.PostImpCollector;
import pro.xworld.app.views.LoadMoreHelper;

public class SocialFeedFragment extends Fragment {
    public RecyclerView recyclerView;
    public StaggeredGridLayoutManager staggeredLayoutManager;

    public LinearLayout skeletonLayout1;
    public LinearLayout skeletonLayout2;
    public LinearLayout skeletonLayout3;


    /**
     * Read by the adapter made in onCreate. requestFeeds clears it, fetchMorePosts appends to it
     * and onPublished inserts at its head.
     */
    public final List<FeedsPost> feeds = new ArrayList<>();
    public FeedsAdapter2 feedAdapter;
    public LoadMoreHelper listPager;
    public View headerView;
    public TextView emptyView;
    public PostPublishStatusView publishStatusView;
    public RecyclerLoadMoreHelper loadMoreHelper;
    public BtcIntroListener parentCallback;
    /**
     * Next page number for fetchMorePosts. It is set to 1 when a reload starts and to 2 after page
     * 1 arrives, and it rises by one only after a non-empty page, so after an error the same
     * number is requested on the next load.
     */
    public int page = 1;
    public boolean visible;
    /**
     * dispose 状态，已销毁，不应再操作界面
     */
    public boolean destroyed = false;

    /**
     * 上次开始界面不展示的时间
     */
    public long pauseTimeMillis = 0;

    /**
     * 上次刷新时的用户 id，再次展示时用户不同则重新请求数据
     */
    public long lastRefreshKey = 0;
    public PlaceholderScreen skeletonHelper1;
    public PlaceholderScreen skeletonHelper2;
    public PlaceholderScreen skeletonHelper3;

    /**
     * Clears the list and shows it empty before asking for page 1, so the old posts are gone even
     * if the request fails. On success the reply is filtered: if nothing is left the empty text
     * shows, otherwise the list is replaced, page becomes 2 and the pager is told the refresh
     * ended. Errors hide the skeletons and mark the pager as failed, unless the view is gone.
     */
    public final void requestFeeds() {
        feeds.clear();
        feedAdapter.notifyDataSetChanged();
        page = 1;
        ApiRequests.getHomeRecommend(1, new RequestCallback<Post>() {
            @Override
            public void onSuccessed(Post result) {
                hideSkeletons();
                if (destroyed || result == null) {
                    emptyView.setVisibility(View.VISIBLE);
                    return;
                }
                List<FeedsPost> list = result.getItems();
                if (list == null || list.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    // filterInvalidPosts removes items from list in place, so the emptiness check
                    // is repeated afterwards. A reply whose posts are all filtered out shows the
                    // empty text.
                    filterInvalidPosts(list, result.getUuid());
                    if (list == null || list.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        page = 2;
                        feeds.clear();
                        feeds.addAll(list);
                        feedAdapter.notifyDataSetChanged();
                        listPager.refreshFinish();
                    }
                }
            }

            @Override
            public void onError() {
                if (!destroyed) {
                    hideSkeletons();
                    listPager.loadError();
                }
            }

            @Override
            public void onFailed(int id, String msg, String fullMsg) {
                if (!destroyed) {
                    hideSkeletons();
                    listPager.loadError();
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once so the adapter and feeds survive view recreation. The source type is set
        // before the adapter is attached to any list.
        feedAdapter = new FeedsAdapter2(feeds);
        feedAdapter.setSourceType(ReadSource.LIST.paramValue);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stacks the publish-status bar above the list in a vertical layout, and the list takes
        // the remaining height.
        publishStatusView  = new PostPublishStatusView(getContext());
        recyclerView = new RecyclerView(requireContext());
        recyclerView.setBackgroundColor(Color.parseColor("#F8F8F8"));
        LinearLayout rootLl;
        rootLl = new LinearLayout(getContext());
        rootLl.setOrientation(LinearLayout.VERTICAL);
        rootLl.addView(publishStatusView);
        rootLl.addView(recyclerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return rootLl;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        visible = false;
        pauseTimeMillis = System.currentTimeMillis();

        // Ends impression collection whenever the fragment is paused, as the scroll listener also
        // does when scrolling stops.
        PostImpCollector.getInstance().onCollectEnd();
    }

    @Override
    public void onResume() {
        super.onResume();
        visible = true;
        if (loadMoreHelper != null && parentCallback != null) {
            // The first flag is true only once the last visible position passes 6.
            parentCallback.onStateChanged(loadMoreHelper.lastVisiblePositionOrZero() > 6, false);
        }
        // Reloads after 30 minutes (1,800,000 ms) in the background. Otherwise it reloads only
        // when the signed-in user id differs from the one used for the last reload. Since
        // onViewCreated resets lastRefreshKey, the first resume after the view is created reloads.
        if (pauseTimeMillis > 0 && System.currentTimeMillis() - pauseTimeMillis >= 30 * 60 * 1000) {
            pauseTimeMillis = 0;
            reloadFeeds();
        } else {
            if (UserPrefs.getInstance(requireContext()).getUserId() != lastRefreshKey) {
                reloadFeeds();
            }
        }
        // Runs on every resume, whether or not the feed reloads.
        publishStatusView.refresh();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        destroyed = false;
        lastRefreshKey = Long.MIN_VALUE;
        // Two vertical columns; listPager is given span count 2 below to match.
        staggeredLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredLayoutManager);
        try {
            // A NoSuchMethodException from the reflective lookups is only logged. By then the
            // spacing decoration and gap strategy are set, but the item animator is kept and no
            // scroll listener is added.
            setupScrollListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
        listPager = new LoadMoreHelper(recyclerView, staggeredLayoutManager);
        listPager.setSpanCount(2);

        listPager.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                fetchMorePosts();
            }

        });
        // The adapter's footer is the view owned by listPager.
        feedAdapter.setFooterView(listPager.getFooterView());

        headerView = LayoutInflater.from(view.getContext()).inflate(R.layout.layout_social_header, null, false);
        emptyView = headerView.findViewById(R.id.tv_empty_attention);
        emptyView.setVisibility(View.GONE);
        skeletonLayout1 = headerView.findViewById(R.id.ll_skeleton1);
        skeletonLayout2 = headerView.findViewById(R.id.ll_skeleton2);
        skeletonLayout3 = headerView.findViewById(R.id.ll_skeleton3);
        // Each of the three header slots shows the same skeleton layout until hideSkeletons runs
        // on the first page-1 reply or error.
        skeletonHelper1 = PlaceholderFactory.INSTANCE.bind(skeletonLayout1)
                .load(R.layout.layout_skeleton_social)
                .show();
        skeletonHelper2 = PlaceholderFactory.INSTANCE.bind(skeletonLayout2)
                .load(R.layout.layout_skeleton_social)
                .show();
        skeletonHelper3 = PlaceholderFactory.INSTANCE.bind(skeletonLayout3)
                .load(R.layout.layout_skeleton_social)
                .show();
        feedAdapter.setHeaderView(headerView);
        recyclerView.setAdapter(feedAdapter);
        // Same cast as in the recommend list: a non-listener parent throws, and a missing parent
        // gives null, which each use checks.
        parentCallback = (BtcIntroListener) getParentFragment();

        // Success, failure and cancel are passed to the parent as the flag pairs (false, false),
        // (true, false) and (false, true).
        loadMoreHelper = new RecyclerLoadMoreHelper(recyclerView, new TaskListener() {
            @Override
            public void onSuccess() {
                if (parentCallback != null) {
                    parentCallback.onStateChanged(false, false);
                }
            }

            @Override
            public void onFailure() {
                if (parentCallback != null) {
                    parentCallback.onStateChanged(true, false);
                }
            }

            @Override
            public void onCancel() {
                if (parentCallback != null) {
                    parentCallback.onStateChanged(false, true);
                }
            }
        }, 12, 10);
        if (parentCallback != null) {
            // Ignored while paused. onFinish reloads from page 1, and onViewClicked resets the
            // scroll helper.
            parentCallback.onBindData(new TutorialCallbackAdapter () {
                @Override
                public void onFinish() {
                    if (!visible) {
                        return;
                    }
                    reloadFeeds();
                }

                @Override
                public void onViewClicked(View targetView) {
                    if (!visible) {
                        return;
                    }
                    loadMoreHelper.reset();
                }
            });
        }
        publishStatusView.setOnPublishListener(new PostPublishStatusView.PublishListener() {
            @Override
            public void onPublished(FeedsPost post) {
                int index = -1;
                for (int i = 0; i < feeds.size(); i++) {
                    FeedsPost currentTargetItem = feeds.get(i);
                    if (currentTargetItem.getPostMeta() != null
                        && post.getPostMeta() != null && currentTargetItem.getPostMeta().getPostId() == post.getPostMeta().getPostId()) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    feeds.remove(index);
                }
                feeds.add(0, post);
                feedAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    // 移除既无标题也无封面的帖子（带商品的除外），保留的帖子写入 uuid
    public final void filterInvalidPosts(List<FeedsPost> feeds, String iaaId) {
        if (feeds == null) {
            return;
        }
        int feedSize = feeds.size();
        if (feedSize <= 0) {
            return;
        }
        // Walks from the end, so a removal only shifts items already checked. Posts with a
        // non-empty product list are kept but skip setUuid. For example, given A with a title, B
        // with null summary and null cover, and C with only a cover url, B is removed and A and C
        // get iaaId.
        int index = feedSize - 1;
        while (index >= 0) {
            FeedsPost item = feeds.get(index);
            if (item.getProductInfoList() != null && item.getProductInfoList().size() > 0) {
                index--;
                continue;
            }
            PostSummary postSummary = item.getPostSummary();
            CoverImgInfo coverImgInfo = item.getCoverImgInfo();
            if (postSummary == null
                    && coverImgInfo == null) {
                feeds.remove(index);
            } else if (postSummary == null && TextUtils.isEmpty(coverImgInfo.getUrl())) {
                feeds.remove(index);
            } else if (coverImgInfo == null && TextUtils.isEmpty(postSummary.getTitle())) {
                feeds.remove(index);
            } else if (postSummary != null && TextUtils.isEmpty(postSummary.getTitle())
                    && coverImgInfo != null && TextUtils.isEmpty(coverImgInfo.getUrl())) {
                feeds.remove(index);
            } else {
                item.setUuid(iaaId);
            }
            index--;
        }
    }

    /**
     * Hides the three placeholders and collapses their layouts. The visibility checks skip
     * setVisibility when a layout is already GONE.
     */
    public final void hideSkeletons() {
        skeletonHelper1.hide();
        skeletonHelper2.hide();
        skeletonHelper3.hide();
        if (skeletonLayout1.getVisibility() != View.GONE) {
            skeletonLayout1.setVisibility(View.GONE);
        }
        if (skeletonLayout2.getVisibility() != View.GONE) {
            skeletonLayout2.setVisibility(View.GONE);
        }
        if (skeletonLayout3.getVisibility() != View.GONE) {
            skeletonLayout3.setVisibility(View.GONE);
        }
    }

    /**
     * Adds column spacing, then looks up StaggeredGridLayoutManager's private checkForGaps and
     * RecyclerView's private markItemDecorInsetsDirty by reflection. Either lookup throws
     * NoSuchMethodException if the method is absent.
     */
    public final void setupScrollListeners() throws NoSuchMethodException {

        // Pixel sizes of 2.5dp and 5dp, truncated by the int cast. At density 2 they are 5px and
        // 10px; at density 1.5 they are 3px (from 3.75) and 7px (from 7.5).
        int SPACE_WIDTH_1  = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, WorldApplication.Companion.getInstance().getResources().getDisplayMetrics());
        int SPACE_WIDTH_2  = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, WorldApplication.Companion.getInstance().getResources().getDisplayMetrics());
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (view.getTag() != null && (view.getTag().equals("header") || view.getTag().equals("footer"))) {
                    return;
                }
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                    StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                    // Views tagged header or footer have already returned with no offsets. Each
                    // grid cell gets a 5dp top gap, a 5dp outer edge and a 2.5dp inner edge, so
                    // two neighbouring cells leave 2.5 + 2.5 = 5dp between the columns, matching
                    // the outer margins.
                    outRect.top = SPACE_WIDTH_2;

                    if (params.getSpanIndex() == 0) {
                        outRect.left = SPACE_WIDTH_2;
                        outRect.right = SPACE_WIDTH_1;
                    } else {
                        outRect.left = SPACE_WIDTH_1;
                        outRect.right = SPACE_WIDTH_2;
                    }

                }
            }
        });
        // With gap handling off, the layout manager does not move items to close gaps itself; the
        // scroll listener below reacts to gaps instead.
        staggeredLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        final Method checkGapsMethod = StaggeredGridLayoutManager.class.getDeclaredMethod("checkForGaps");
        checkGapsMethod.setAccessible(true);

        final Method markDirtyMethod = RecyclerView.class.getDeclaredMethod("markItemDecorInsetsDirty");
        markDirtyMethod.setAccessible(true);
        recyclerView.setItemAnimator(null);

        // 滚动时反射调用布局管理器的检查方法，返回 true 时再反射刷新 RecyclerView
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Impression collection ends each time scrolling comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    PostImpCollector.getInstance().onCollectEnd();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    Boolean isGap = ((Boolean) checkGapsMethod.invoke(SocialFeedFragment.this.recyclerView.getLayoutManager()));
                    if (isGap != null && isGap) {
                        markDirtyMethod.invoke(SocialFeedFragment.this.recyclerView);
                    }
                } catch (IllegalAccessException | InvocationTargetException e) {
                    // Reflection failures during a scroll are rethrown unchecked and are not
                    // caught in this class.
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * Asks for the current page. A null, empty or fully filtered reply tells the pager there is no
     * more data, and so does any reply after the view is destroyed. Only a non-empty page advances
     * page, so an error leaves it for the next attempt.
     */
    public final void fetchMorePosts() {
        ApiRequests.getHomeRecommend(page, new RequestCallback<Post>() {
            @Override
            public void onSuccessed(Post result) {
                if (destroyed || result == null) {
                    listPager.noMoreData();
                    return;
                }
                List<FeedsPost> list = result.getItems();
                if (list == null || list.isEmpty()) {
                    listPager.noMoreData();
                } else {
                    filterInvalidPosts(list, result.getUuid());
                    if (list == null || list.isEmpty()) {
                        listPager.noMoreData();
                    } else {
                        page++;
                        // beforeSize is read before feeds grows, and the announced range starts
                        // one below it, at the index of the last existing adapter row. For
                        // example, with 12 rows before and 8 posts added, positions 11 to 18 are
                        // reported as inserted.
                        int beforeSize = feedAdapter.getItemCount();
                        int addSize = list.size();
                        feeds.addAll(list);
                        feedAdapter.notifyItemRangeInserted(beforeSize - 1, addSize);
                        listPager.loadFinish();
                    }
                }
            }

            @Override
            public void onError() {
                listPager.loadError();
            }

            @Override
            public void onFailed(int id, String msg, String fullMsg) {
                listPager.loadError();
            }
        });
    }

    /**
     * The pager is reset first. The current user id is then recorded before the request, so
     * onResume's user-id comparison already matches while this load is in flight.
     */
    public final void reloadFeeds() {
        listPager.reset();
        lastRefreshKey = UserPrefs.getInstance(requireContext()).getUserId();
        requestFeeds();
    }
}
