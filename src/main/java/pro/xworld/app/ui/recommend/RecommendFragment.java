/*
 * Shows a scrolling recommendation screen: a RecyclerView whose header holds one RecommendView per
 * fetched config except the last, and whose body lists CPLTask items fetched page by page for that
 * last config. loadConfigs builds the header views, stores the last config in config and calls
 * loadRecommendList for page 1; scrolling near the end calls loadNextPage to append page + 1. The
 * items list, page counter and config are shared by these callbacks, and the destroyed flag makes
 * each response return early once the view is gone. onResume calls loadConfigs again after a pause
 * of at least 30 minutes, or when the stored user id differs from lastLoadVersion.
 */
package pro.xworld.app.ui.recommend;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.os.Bundle;
import android.text.TextUtils;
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

import api.ApiRequests;
import pro.xworld.app.UserPrefs;
import pro.xworld.app.net.base.RequestCallback;
import pro.xworld.app.net.bean.CPLTask;
import pro.xworld.app.net.bean.RcmdConfig;
import pro.xworld.app.net.bean.RcmdList;
import pro.xworld.app.ui.main.TutorialCallbackAdapter;
import pro.xworld.app.utils.ClickWebPageHandler;
import pro.xworld.app.utils.RecyclerLoadMoreHelper;
import pro.xworld.app.utils.TaskListener;
import pro.xworld.app.views.LoadMoreHelper;

public class RecommendFragment extends Fragment {
    /**
     * Owned here and handed to the adapter in onCreate; it is changed in place, so each change is
     * followed by notifyDataSetChanged.
     */
    public final List<CPLTask> items = new ArrayList<>();

    public RecommendAdapter adapter;
    public RecyclerView recyclerView;
    public LoadMoreHelper pagingHelper;
    public RecyclerView.LayoutManager layoutManager;

    public TextView titleView;
    public View headerLayout;
    public LinearLayout headerContainer;
    public RecyclerLoadMoreHelper exposureHelper;
    /**
     * Last page number merged into items; set to 1 on a fresh list and raised only when a next
     * page returns non-null items, so a failed page is requested again.
     */
    public int page = 1;

    public RcmdConfig config;

    public boolean resumed;
    // 标记是否已销毁，防止异步回调在 destroyView 后操作 UI
    public boolean destroyed = false;
    /**
     * Zero means no pause is pending; onPause sets it on every pause.
     */
    public long pausedTime = 0L;
    public RecommendActivity activity;

    /**
     * User id at the last loadConfigs call; a failed config request sets it to Long.MIN_VALUE so
     * the next onResume normally sees a mismatch and retries.
     */
    public long lastLoadVersion = 0L;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate rather than with the view, so the adapter and items outlive a view
        // recreation.
        adapter = new RecommendAdapter(items);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView = new RecyclerView(getContext());
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        pausedTime = System.currentTimeMillis();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (exposureHelper != null && activity != null) {
            // The activity is told whether the list is scrolled past position 6; a last visible
            // position of 7 gives true, 6 gives false.
            boolean startVideo = exposureHelper.lastVisiblePositionOrZero() > 6;
            activity.updateViewState(startVideo, false);
        }

        // reload after 30 minutes in the background, or when the user changed
        if (pausedTime > 0 && System.currentTimeMillis() - pausedTime >= 30 * 60 * 1000L) {
            pausedTime = 0L;
            loadConfigs();
        } else if (UserPrefs.getInstance(requireContext()).getUserId() != lastLoadVersion) {
            loadConfigs();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cleared because the same fragment can get a new view after onDestroyView.
        destroyed = false;
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        pagingHelper = new LoadMoreHelper(recyclerView, layoutManager);
        pagingHelper.setLoadMoreThreshold(2);
        pagingHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        adapter.setFooterView(pagingHelper.getFooterView());

        // Inflated without a parent because the adapter, not this method, places the header.
        headerLayout = LayoutInflater.from(view.getContext()).inflate(R.layout.layout_recommend_header, null, false);
        titleView = headerLayout.findViewById(R.id.tv_recommend);
        adapter.setHeaderView(headerLayout);

        headerContainer = headerLayout.findViewById(R.id.container);
        headerLayout.findViewById(R.id.recommend_all).setOnClickListener((v) -> onRecommendAllClick(view, v));

        recyclerView.setAdapter(adapter);
        // 加载配置和推荐列表
        loadConfigs();

        // Set after loadConfigs; the cast throws if the host is another activity type.
        activity = (RecommendActivity) getActivity();
        // Each outcome maps to updateViewState flags: success gives (false, false), failure (true,
        // false), cancel (false, true).
        exposureHelper = new RecyclerLoadMoreHelper(recyclerView, new TaskListener() {
            @Override
            public void onSuccess() {
                if (activity != null) activity.updateViewState(false, false);
            }

            @Override
            public void onFailure() {
                if (activity != null) activity.updateViewState(true, false);
            }

            @Override
            public void onCancel() {
                if (activity != null) activity.updateViewState(false, true);
            }
        }, 6, 10);

        if (activity != null) {
            activity.addListener(new TutorialCallbackAdapter() {
                @Override
                public void onFinish() {
                    // Tutorial events are ignored while the fragment is paused.
                    if (!resumed) return;
                    loadConfigs();
                }

                @Override
                public void onViewClicked(View clickedView) {
                    if (!resumed) return;
                    exposureHelper.reset();
                }
            });
        }
    }

    private void onRecommendAllClick(View fragmentView, View v) {
        RcmdConfig config = this.config;
        // Falls back to an empty strategy when no config has arrived yet.
        String strategy = config != null ? config.getStrategy() : "";
        String url = ClickWebPageHandler.instance.buildDefaultStrategyUrl(titleView.getText().toString(), strategy);
        ClickWebPageHandler.instance.openWebView(fragmentView.getContext(), url, true);
    }

    public final void loadConfigs() {
        // Stored before the request so onResume compares against the user the request was made
        // for.
        lastLoadVersion = UserPrefs.getInstance(requireContext()).getUserId();
        ApiRequests.getRcmdConfig("cmu_rcmd_more", new RequestCallback<RcmdConfig[]>() {
            @Override
            public void onSuccessed(RcmdConfig[] result) {
                // 检查 destroyed
                if (destroyed) return;

                // 清理旧数据防止错乱
                headerContainer.removeAllViews();
                // 遍历除最后一个配置外的所有配置，填充到容器中
                for (int i = 0; i < result.length - 1; ++i) {
                    // Each header view gets its own config and loads its own data; with three
                    // configs, entries 0 and 1 become header views and entry 2 drives the list. An
                    // empty array makes the loop run zero times.
                    RecommendView cmuRcmdView = new RecommendView(requireContext(), result[i], false);
                    headerContainer.addView(cmuRcmdView, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                    cmuRcmdView.showEmptyState();
                    cmuRcmdView.loadData("cmu_rcmd_more");
                }

                // On an empty array the previous config and list are kept unchanged.
                if (result.length > 0) {
                    // 取最后一个配置作为底部内容推荐的入口
                    config = result[result.length - 1];
                    loadRecommendList();
                }
            }

            @Override
            public void onFailed(int code, String msg, String param) {
                // Forces a reload on the next onResume.
                lastLoadVersion = Long.MIN_VALUE;
            }

            @Override
            public void onError() {
                lastLoadVersion = Long.MIN_VALUE;
            }
        });
    }

    public final void loadRecommendList() {
        if (config == null) return;
        // The list empties and the title hides at once, before the response arrives.
        items.clear();
        adapter.notifyDataSetChanged();

        headerLayout.findViewById(R.id.recommend).setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);

        // A fresh list always starts at page 1.
        ApiRequests.getRecommendByConfig("home_scene", config, 1, new RequestCallback<RcmdList>() {
            @Override
            public void onSuccessed(RcmdList result) {
                // 检查 destroyed
                if (destroyed) return;

                // The title row is shown only for a non-empty title; config is read at response
                // time, so a newer loadConfigs may already have replaced it.
                if (!TextUtils.isEmpty(config.getTitle())) {
                    headerLayout.findViewById(R.id.recommend).setVisibility(View.VISIBLE);
                    titleView.setText(config.getTitle());
                    titleView.setVisibility(View.VISIBLE);
                }

                adapter.setStrategy(config.getStrategy());
                // Null items leave the list empty and page unchanged.
                if (result.getItems() != null) {
                    page = 1;
                    items.clear();
                    items.addAll(result.getItems());
                    adapter.notifyDataSetChanged();

                    pagingHelper.reset();
                }
            }

            @Override
            public void onFailed(int code, String msg, String param) {
            }

            @Override
            public void onError() {
            }
        });
    }

    public final void loadNextPage() {
        // A local copy, so a config replaced mid-method does not affect this request.
        RcmdConfig config = this.config;
        if (config == null) return;
        // With page 3, page 4 is requested; page becomes 4 only after a successful response.
        ApiRequests.getRecommendByConfig("home_scene", config, page + 1, new RequestCallback<RcmdList>() {
            @Override
            public void onSuccessed(RcmdList result) {
                // check destroyed
                if (destroyed) return;

                // With null items the page is not advanced and finishLoadMore is not called.
                if (result.getItems() != null) {
                    page += 1;
                    items.addAll(result.getItems());
                    adapter.notifyDataSetChanged();
                    pagingHelper.finishLoadMore();
                }
            }

            @Override
            public void onFailed(int code, String msg, String param) {
                // The footer shows the error state so the user can see the page failed.
                pagingHelper.showLoadError();
            }

            @Override
            public void onError() {
                pagingHelper.showLoadError();
            }
        });
    }
}
