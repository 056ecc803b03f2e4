/*
 * Hosts a tab whose header stacks several recommendation sections and whose scrolling list shows
 * recommended tasks, many of them inline videos. A config request builds one header section for
 * each config except the last, and the last config then drives the paged list request. Scroll
 * events and pause/resume events steer which single visible video plays and which get paused. The
 * adapter and the task list outlive the view. The viewDestroyed flag makes late network replies
 * drop their results once the view is gone.
 */
package pro.xworld.app.ui.main;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xworld.free.welfare.game.app.io.R;

import java.util.ArrayList;
import java.util.List;

import pro.xworld.app.WorldApplication;
import pro.xworld.app.UserPrefs;
import pro.xworld.app.net.base.RequestCallback;
import pro.xworld.app.net.bean.CPLTask;
import pro.xworld.app.net.bean.RcmdConfig;
import pro.xworld.app.net.bean.RcmdList;
import pro.xworld.app.ui.recommend.RecommendVideoView;
import pro.xworld.app.ui.recommend.RecommendAdapter;
import pro.xworld.app.ui.recommend.RecommendViewHolder;
import pro.xworld.app.utils.ClickWebPageHandler;
import pro.xworld.app.utils.PreferenceUtils;
import pro.xworld.app.utils.TaskListener;
import pro.xworld.app.utils.RecyclerLoadMoreHelper;
import pro.xworld.app.views.guide.GuideController;
import pro.xworld.app.ui.recommend.RecommendView;
import pro.xworld.app.views.LoadMoreHelper;
import api.ApiRequests;

public class RecommendTabFragment extends Fragment {
    /**
     * Identifier sent with both API requests and handed to every RecommendView built from a
     * config.
     */
    private final String tabId = "app_tab_setting";
    private RecyclerView recyclerView;
    private RecommendAdapter adapter;
    /**
     * Header sections built from the latest config reply; cleared and rebuilt on each reply and on
     * view destruction.
     */
    private final List<RecommendView> recommendViews = new ArrayList<>();
    /**
     * Shared backing list. The adapter reads it, and the load methods change it before notifying
     * the adapter.
     */
    private final List<CPLTask> taskList = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * The last config of the latest reply. It stays null until a reply with at least one config
     * arrives, and list loads do nothing until then.
     */
    private RcmdConfig config;
    /**
     * Number of the last list page loaded, starting at 1. It is only advanced after a page arrives
     * with items.
     */
    private int page = 1;
    private LoadMoreHelper loadMoreHelper;
    private View headerView;
    private TextView headerTitle;
    private LinearLayout headerContainer;
    private boolean viewDestroyed = false;
    private RecyclerLoadMoreHelper autoLoadHelper;
    private BtcIntroListener parentTabs;
    private TextView recommendTitleView;
    private RecommendView recommendView;
    private long returnPostId;
    private int returnMediaIndex;
    /**
     * Time of the last onPause in milliseconds. Zero means no pending background-duration check.
     */
    private long pausedAt = 0;
    /**
     * Holds the user id read when configs were last requested. Long.MIN_VALUE marks "not loaded"
     * so the next onResume requests again.
     */
    private long lastConfigVersion = Long.MIN_VALUE;
    private boolean loadingMore = false;
    private GuideController guideView;

    private boolean wasActive = false;
    private boolean autoScrolling = false;
    private boolean active;
    private boolean firstLoad = true;
    private int requestCount = 0;
    /**
     * Set on each pause from whether the first visible video was playing; decides the resume
     * branch in onResumeStateChanged.
     */
    private boolean resumeAutoPlay = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment over taskList, so it survives view recreation while the views
        // around it are rebuilt.
        adapter = new RecommendAdapter(taskList);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is a bare RecyclerView; onViewCreated gives it its layout manager, adapter and
        // listeners.
        recyclerView = new RecyclerView(getContext());
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending callbacks check this flag and discard replies, so they never touch the header
        // views of a destroyed layout.
        viewDestroyed = true;
        if (guideView != null) {
            guideView.dismiss();
            guideView = null;
        }
        recommendViews.clear();
        // Forces onResume to reload configs once the view is recreated, because the header
        // sections were just dropped.
        lastConfigVersion = Long.MIN_VALUE;
    }

    @Override
    public void onPause() {
        super.onPause();
        active = false;
        // Recorded here and compared in onResume to decide whether the tab was away long enough to
        // reload.
        pausedAt = System.currentTimeMillis();
        setRecommendViewsVisible(false);
        // Runs after active is cleared so the transition logic sees the new state.
        onResumeStateChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;
        if (autoLoadHelper != null && parentTabs != null) {
            // Tells the parent whether the list has scrolled past position 6.
            parentTabs.onStateChanged((autoLoadHelper.lastVisiblePositionOrZero() > 6), false);
        }
        // reload after 30 minutes in the background
        if (pausedAt > 0 && (System.currentTimeMillis() - pausedAt) >= 0x1b7740L) {
            pausedAt = 0;
            loadRecommendConfigs();
        } else if (UserPrefs.getInstance(requireContext()).getUserId() != lastConfigVersion) {
            loadRecommendConfigs();
        } else {
            // Neither reload case holds, so the existing header sections just resume playback.
            setRecommendViewsVisible(true);
        }
        onResumeStateChanged();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only pauses when the whole app left the foreground, not when another screen of the app
        // covers this one; the static flag records that the stop caused the pause.
        if (!WorldApplication.Companion.getInstance().getActivityTracker().isInForeground()) {
            RecommendVideoView.pausedByStop = true;
            RecommendViewHolder activeHolder = findVisibleVideoItem();
            if (activeHolder != null) {
                RecommendVideoView videoView = activeHolder.getVideoView();
                if (videoView != null) {
                    videoView.pauseVideo();
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        viewDestroyed = false;
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        loadMoreHelper = new LoadMoreHelper(recyclerView, layoutManager);
        // Load-more fires when the list nears its end by this threshold; loadMoreItems then
        // requests the next page.
        loadMoreHelper.setThreshold(2);
        loadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreItems();
            }
        });

        adapter.setFooterView(loadMoreHelper.getFooterView());
        // Inflated with no parent, so the adapter decides where the header sits.
        headerView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.layout_recommend_header, null, false);
        headerTitle = headerView.findViewById(R.id.tv_recommend);
        headerTitle.setVisibility(View.VISIBLE);
        adapter.setHeaderView(headerView);
        headerContainer = headerView.findViewById(R.id.container);
        // The "review" preference defaults to true, so the "see all" button stays hidden until the
        // flag is stored as false.
        if (PreferenceUtils.getBoolean(WorldApplication.Companion.getInstance(), "review", true)) {

            headerView.findViewById(R.id.recommend_all).setVisibility(View.GONE);
        } else {
            headerView.findViewById(R.id.recommend_all).setVisibility(View.VISIBLE);
        }

        headerView.findViewById(R.id.recommend_all).setOnClickListener(view -> onRecommendAllClicked(rootView, view));
        recyclerView.setAdapter(adapter);
        // Throws ClassCastException if the parent fragment does not implement BtcIntroListener.
        // With no parent it is null and every parent callback below is skipped.
        parentTabs = ((BtcIntroListener) getParentFragment());
        // Maps helper outcomes onto the parent's two flags: success gives (false, false), failure
        // gives (true, false), cancel gives (false, true).
        autoLoadHelper = new RecyclerLoadMoreHelper(recyclerView, new TaskListener() {
            @Override
            public void onSuccess() {
                if (parentTabs != null)
                    parentTabs.onStateChanged(false, false);
            }

            @Override
            public void onFailure() {
                if (parentTabs != null)
                    parentTabs.onStateChanged(true, false);
            }

            @Override
            public void onCancel() {
                if (parentTabs != null)
                    parentTabs.onStateChanged(false, true);
            }
        }, 6, 10);

        if (parentTabs != null) {
            parentTabs.onBindData(new TutorialCallbackAdapter() {
                @Override
                public void onFinish() {
                    // Only reloads while resumed; a paused tab reloads through onResume instead.
                    if (active) {
                        loadRecommendConfigs();
                    }
                }

                @Override
                public void onSkip() {
                    if (recommendView != null) {
                        recommendView.slideInAfter(300L);
                    }
                }

                @Override
                public void onViewClicked(View view) {
                    if (active) {
                        autoLoadHelper.reset();
                    }
                }
            });
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int state) {
                super.onScrollStateChanged(view, state);
                // Tracks a fling. When it settles to idle, the idle branch below picks the video
                // to play.
                if (state == RecyclerView.SCROLL_STATE_SETTLING) {
                    settling = true;
                } else if (settling && state == RecyclerView.SCROLL_STATE_IDLE) {
                    settling = false;
                }

                scrollState = state;
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    autoScrolling = false;
                    // On idle, the direction of the last scroll step decides both the offscreen
                    // pause order and the search order for the next video.
                    pauseOffscreenVideos(lastDy);
                    if (canAutoPlay()) {
                        playNearestVideo(lastDy, -1);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                lastDy = dy;
                // While a programmatic scroll or a fling runs, pausing is deferred to the idle
                // state.
                if (autoScrolling) {
                    return;
                }

                if (scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                    return;
                }

                if (canAutoPlay()) {
                    // Pauses playing videos as soon as their media center leaves the screen during
                    // a drag, without waiting for idle.
                    pauseOffscreenVideos(dy);
                }
            }

            private boolean canAutoPlay() {
                return true;
            }

            private boolean settling = false;
            private int scrollState;
            private int lastDy = 0;
        });
    }

    /**
     * Builds the "see all" page URL from the header title text and the strategy of the list
     * config. An empty strategy is used while no config has arrived.
     */
    private void onRecommendAllClicked(@NonNull View rootView, View view) {
        String strategy = config != null ? config.getStrategy() : "";
        ClickWebPageHandler handler1 = ClickWebPageHandler.instance;
        String string = headerTitle.getText().toString();
        String string1 = handler1.buildDefaultStrategyUrl(string, strategy);
        handler1.openWebView(view.getContext(), string1, true);
    }

    /**
     * Resumes every paused video among visible holders. With an empty list both positions are
     * RecyclerView.NO_POSITION (-1), the lookup at -1 yields null, and nothing happens.
     */
    public void resumeVisibleVideos() {
        int start = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();

        for (int i = start; i <= end; i++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            if (holder instanceof RecommendViewHolder) {
                RecommendViewHolder vh = (RecommendViewHolder) holder;
                RecommendVideoView videoView = vh.getVideoView();
                if (videoView != null && videoView.isPausedState()) {
                    vh.resumeVideo();
                }
            }
        }
    }

    /**
     * Picks at most one video to play among visible rows. When scrolling up it searches from the
     * given position, or the last visible row when negative, back toward the first. Otherwise it
     * searches forward from the given position or the first row. Example: visible rows 3..7, dy
     * -5, position -1 checks 7, 6, 5… and stops at the first row tryPlayVideoAt accepts.
     */
    public void playNearestVideo(final int dy, int position) {
        int start = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();
        if (dy < 0) {
            if (position < 0) {
                position = end;
            }

            for (int i = position; i >= start; i--) {
                if (tryPlayVideoAt(dy, i)) {
                    break;
                }
            }
        } else {
            if (position < 0) {
                position = start;
            }

            for (int i = position; i <= end; i++) {
                if (tryPlayVideoAt(dy, i)) {
                    break;
                }
            }
        }
    }

    /**
     * Accepts a row only if it holds a video task whose video has not completed and whose media
     * area lies fully inside the list. On acceptance it pauses the other visible videos and
     * rebinds this one's media.
     */
    private boolean tryPlayVideoAt(int dy, int position) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (!(holder instanceof RecommendViewHolder)) {
            return false;
        }

        RecommendViewHolder videoHolder = (RecommendViewHolder) holder;
        CPLTask task = videoHolder.getTask();
        if (task == null) {
            return false;
        }

        if (!task.isVideo()) {
            return false;
        }

        RecommendVideoView videoView = videoHolder.getVideoView();
        if (videoView != null && videoView.isCompleted()) {
            return false;
        }
        if (dy < 0) {
            int top = videoHolder.itemView.getTop();
            // The media layout's offsets are relative to its item, so adding the item top puts
            // them in list coordinates. Example: item top 100 and media 40..340 give 140..440,
            // which a list 400 high rejects because the bottom is off-screen.
            int itemTop = videoHolder.mediaLayout.getTop() + top;
            int itemBottom = top + videoHolder.mediaLayout.getBottom();
            int centerY = (itemTop + itemBottom) / 2;
            float guideY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, getResources().getDisplayMetrics());
            // If bottom of this item is off-screen, we can't use it
            if (itemBottom > recyclerView.getHeight()) {
                return false;
            }
            if (itemTop < 0) {
                return false;
            }
        } else {
            int top = videoHolder.itemView.getTop();
            int itemTop = videoHolder.mediaLayout.getTop() + top;
            int itemBottom = top + videoHolder.mediaLayout.getBottom();
            int centerY = (itemTop + itemBottom) / 2;
            float guideY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, getResources().getDisplayMetrics());
            if (itemBottom > recyclerView.getHeight()) {
                return false;
            }
            if (itemTop < 0) {
                return false;
            }
        }

        // Every other visible holder is paused before the chosen one is bound, so that only this
        // holder plays.
        stopOtherVideos(holder);
        bindTask(videoHolder, task);
        return true;
    }

    private void bindTask(RecommendViewHolder videoHolder, CPLTask task) {
        videoHolder.refreshMedia(task);
    }

    /**
     * Exceptions from any section are swallowed so a failing section cannot break the lifecycle
     * call that invoked this.
     */
    private void setRecommendViewsVisible(boolean visible) {
        try {
            for (RecommendView view : recommendViews) {
                if (visible) {
                    view.resumePlayback();
                } else {
                    view.pausePlayback();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Acts only when active actually changes, so repeated pause or resume calls do nothing.
     */
    private void onResumeStateChanged() {
        if (wasActive == active) {
            return;
        }

        wasActive = active;
        if (active) {
            RecommendViewHolder activeHolder = findVisibleVideoItem();
            RecommendVideoView videoView;
            if (activeHolder != null) {
                videoView = activeHolder.getVideoView();
            } else {
                videoView = null;
            }

            new StringBuilder().append("mReturnFromPlayerPostId: ").append(returnPostId).append(", videoView: ").append((videoView != null)).append(", mReturnFromMediaIndex: ").append(returnMediaIndex);
            // The flag is true from the start and after a pause during playback. Then all visible
            // videos are released; otherwise only the first visible video view is resumed. Both
            // paths then resume whatever remains paused.
            if (resumeAutoPlay) {
                releaseOtherVideos(null);
            } else if (videoView != null) {
                videoView.resumePlay();
            }
            resumeVisibleVideos();
        }
        if (!active) {
            RecommendViewHolder activeHolder = findVisibleVideoItem();
            RecommendVideoView videoView;
            if (activeHolder != null) {
                videoView = activeHolder.getVideoView();
            } else {
                videoView = null;
            }
            // Remembers whether the first visible video was actually playing at pause time, then
            // pauses every visible video.
            if (videoView != null && videoView.getVideoPlayer() != null && videoView.getVideoPlayer().isPlaying()) {
                resumeAutoPlay = true;
            } else {
                resumeAutoPlay = false;
            }
            stopOtherVideos(null);
        }
    }

    private void loadRecommendConfigs() {
        // Recorded before the request, so resumes during an in-flight request do not start a
        // second one.
        lastConfigVersion = UserPrefs.getInstance(requireContext()).getUserId();
        ApiRequests.getRcmdConfig(tabId, new RequestCallback<RcmdConfig[]>() {
            @Override
            public void onSuccessed(RcmdConfig[] configs) {
                if (viewDestroyed) {
                    return;
                }
                // Old sections are emptied and dropped before rebuilding, so the header never
                // shows duplicates.
                for (RecommendView view : recommendViews) {
                    try {
                        view.removeAllViews();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                recommendViews.clear();
                headerContainer.removeAllViews();

                // Every config except the last becomes a header section. Example: three configs
                // give sections for 0 and 1, and config 2 drives the list. An empty array builds
                // nothing and leaves the list config unchanged.
                for (int i = 0; i < configs.length - 1; i++) {
                    RecommendView recommendView = new RecommendView(requireContext(), configs[i], tabId);
                    recommendViews.add(recommendView);
                    String strategy = configs[i].getStrategy();
                    try {
                        // The section whose strategy matches, ignoring case, is the one onSkip
                        // slides in later.
                        if ("rcmd_strategy_recommend".equalsIgnoreCase(strategy)) {
                            RecommendTabFragment.this.recommendView = recommendView;
                            recommendTitleView = (TextView) recommendView.findViewById(R.id.tv_title);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    // Only the first section's title row gets a 5dp top margin.
                    if (i == 0) {
                        ((LinearLayout.LayoutParams) recommendView.findViewById(R.id.cl_title).getLayoutParams()).topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, getResources().getDisplayMetrics());
                    }
                    headerContainer.addView(recommendView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // Placeholders are shown before the content request, so the section has a
                    // visible state while loading.
                    recommendView.loadPlaceholders();
                    recommendView.loadContent();
                }
                if (configs.length > 0) {
                    config = configs[configs.length - 1];
                    reloadRecommendList();
                }
            }

            @Override
            public void onError() {
                // Both failure paths mark configs as not loaded so the next onResume tries again.
                lastConfigVersion = Long.MIN_VALUE;
            }

            @Override
            public void onFailed(int code, String msg, String param) {
                lastConfigVersion = Long.MIN_VALUE;
            }
        });
    }

    private void reloadRecommendList() {
        if (config == null) {
            return;
        }
        // Resets paging and empties the list at once, and hides the recommend block until page 1
        // arrives. On failure it stays hidden, since both error callbacks do nothing.
        loadMoreHelper.reset();
        taskList.clear();
        adapter.notifyDataSetChanged();
        headerView.findViewById(R.id.recommend).setVisibility(View.GONE);
        ApiRequests.getRecommendByConfig(tabId, config, 1, new RequestCallback<RcmdList>() {
            @Override
            public void onSuccessed(RcmdList rcmdList) {
                if (viewDestroyed) {
                    return;
                }
                headerView.findViewById(R.id.recommend).setVisibility(View.VISIBLE);
                // An empty config title keeps whatever text the header already shows.
                if (!TextUtils.isEmpty(config.getTitle())) {
                    headerTitle.setText(config.getTitle());
                }
                adapter.setStrategy(config.getStrategy());
                // A reply with null items leaves the list empty and the load-more helper
                // unfinished.
                if (rcmdList.getItems() != null) {
                    page = 1;
                    taskList.clear();
                    taskList.addAll(rcmdList.getItems());
                    adapter.notifyDataSetChanged();
                    loadMoreHelper.finishReload();
                }
            }

            @Override
            public void onError() {

            }

            @Override
            public void onFailed(int code, String msg, String param) {

            }
        });
    }

    private void loadMoreItems() {
        if (config == null) {
            return;
        }
        // Requests the page after the last loaded one; page only moves forward once that page
        // arrives with items.
        ApiRequests.getRecommendByConfig(tabId, config, page + 1, new RequestCallback<RcmdList>() {
            @Override
            public void onSuccessed(RcmdList rcmdList) {
                if (viewDestroyed) {
                    return;
                }
                if (rcmdList.getItems() != null) {
                    page++;
                    // Insert position is taken before taskList grows. Example: adapter count 12
                    // and 5 new items give notifyItemRangeInserted(11, 5).
                    int prevCount = adapter.getItemCount() - 1;
                    int count = rcmdList.getItems().size();
                    taskList.addAll(rcmdList.getItems());
                    adapter.notifyItemRangeInserted(prevCount, count);
                    loadMoreHelper.finishLoadMore();
                } else {
                    // A null item list, an error or a failure all report a failed load-more to the
                    // helper, and page stays put.
                    loadMoreHelper.failLoadMore();
                }
            }

            @Override
            public void onError() {
                loadMoreHelper.failLoadMore();
            }

            @Override
            public void onFailed(int code, String msg, String param) {
                loadMoreHelper.failLoadMore();
            }
        });
    }

    /**
     * Pauses every visible video holder except the given one. Passing null pauses all of them.
     */
    public void stopOtherVideos(RecyclerView.ViewHolder exceptHolder) {
        int start = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();

        for (int i = start; i <= end; i++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            if (holder instanceof RecommendViewHolder && holder != exceptHolder) {
                ((RecommendViewHolder) holder).pauseVideo();
            }
        }
    }

    public void resumeOtherVideos(RecyclerView.ViewHolder exceptHolder) {
        int start = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();

        for (int i = start; i <= end; i++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            if (holder instanceof RecommendViewHolder && holder != exceptHolder) {
                ((RecommendViewHolder) holder).resumeVideo();
            }
        }
    }

    /**
     * Releases, rather than pauses, every visible video holder except the given one; null releases
     * all.
     */
    public void releaseOtherVideos(RecyclerView.ViewHolder exceptHolder) {
        int start = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();

        for (int i = start; i <= end; i++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            if (holder instanceof RecommendViewHolder && holder != exceptHolder) {
                ((RecommendViewHolder) holder).releaseVideo();
            }
        }
    }

    /**
     * Returns the first visible holder that has a video view, scanning top to bottom, or null when
     * none is found.
     */
    private RecommendViewHolder findVisibleVideoItem() {
        int start = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();

        for (int i = start; i <= end; i++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            if (holder instanceof RecommendViewHolder) {
                RecommendViewHolder vh = (RecommendViewHolder) holder;
                RecommendVideoView videoView = vh.getVideoView();
                if (videoView != null) {
                    return vh;
                }
            }
        }

        return null;
    }

    /**
     * Checks visible rows in scroll order: bottom-up when scrolling up, top-down otherwise.
     */
    private void pauseOffscreenVideos(int dy) {
        int start = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();

        if (dy < 0) {
            for (int i = end; i >= start; i--) {
                stopVideoIfOffscreen(dy, i);
            }
        } else {
            for (int i = start; i <= end; i++) {
                stopVideoIfOffscreen(dy, i);
            }
        }
    }

    /**
     * Pauses a playing video once its media center has left the list in the scroll direction, and
     * returns whether it paused. Example: item top -300 with media 40..340 gives a center of -110,
     * below 0, so it pauses when dy > 0. A dy of 0 never pauses.
     */
    private boolean stopVideoIfOffscreen(int dy, int position) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (!(holder instanceof RecommendViewHolder)) {
            return false;
        }

        RecommendViewHolder videoHolder = (RecommendViewHolder) holder;

        if (!videoHolder.isVideoPlaying()) {
            return false;
        }

        if (dy < 0) {
            int top = videoHolder.itemView.getTop();
            int itemTop = videoHolder.mediaLayout.getTop() + top;
            int itemBottom = top + videoHolder.mediaLayout.getBottom();
            int centerY = (itemTop + itemBottom) / 2;
            int limit = recyclerView.getHeight();
            if (centerY > limit) {
                videoHolder.pauseVideo();
                return true;
            }
        } else if (dy > 0) {
            int top = videoHolder.itemView.getTop();
            int itemTop = videoHolder.mediaLayout.getTop() + top;
            int itemBottom = top + videoHolder.mediaLayout.getBottom();
            int centerY = (itemTop + itemBottom) / 2;
            int limit = 0;
            if (centerY < limit) {
                videoHolder.pauseVideo();
                return true;
            }
        }
        return false;
    }
}
