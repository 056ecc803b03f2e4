/*
 * Hosts a RecyclerView whose adapter header holds a vertical container of RecommendView sections
 * built from a remote recommendation config. loadConfig records the current user id, requests the
 * config and, on success, replaces every section with one per config entry; its error paths reset
 * the record so a later resume retries. onPause pauses playback in each section and notes the
 * time, and onResume either reloads, after 30 minutes away or a user change, or resumes playback.
 * Scroll state is reported to the parent fragment through the load-more helper's callbacks, and
 * the parent can trigger loads through the callback handed to onBindData.
 */
package pro.xworld.app.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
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
import pro.xworld.app.ui.recommend.RecommendAdapter;
import pro.xworld.app.utils.RecyclerLoadMoreHelper;
import pro.xworld.app.utils.TaskListener;
import pro.xworld.app.ui.recommend.RecommendView;

public class StoreRecommendFragment extends Fragment {

    public LinearLayout headerContainer;
    public RecyclerView recyclerView;
    public RecommendAdapter adapter;
    /**
     * Sections built by the last successful loadConfig; updatePlayback walks this list.
     */
    public final List<RecommendView> recommendViews = new ArrayList<>();
    public final List<CPLTask> tasks = new ArrayList<>();
    public boolean destroyed = false;
    public boolean resumed;
    public BtcIntroListener parentCallback;

    public RecommendView recommendView;
    public RecommendView forYouView;
    public RecyclerLoadMoreHelper impressionTracker;

    /**
     * 0 means no pause is pending; onPause sets it and a reload in onResume clears it.
     */
    public long pausedTime = 0L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Made in onCreate, so the adapter outlives view recreation; each onViewCreated gives it a
        // fresh header.
        adapter = new RecommendAdapter(tasks);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return recyclerView = new RecyclerView(requireContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // destroyed turns late config responses into no-ops, and the reset version forces a reload
        // on the next resume because the new header container starts empty.
        destroyed = true;
        recommendViews.clear();
        lastConfigVersion = Long.MIN_VALUE;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;

        pausedTime = System.currentTimeMillis();
        // 隐藏
        updatePlayback(false);

    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;

        if (null != impressionTracker) {
            if (null != parentCallback) {
                // Reports selected as true when the helper's last visible position is above 6.
                boolean selected = impressionTracker.lastVisiblePositionOrZero() > 6;
                parentCallback.onStateChanged(selected, false);
            }
        }

        // reload when paused for 30 minutes or more
        if (0L < pausedTime && System.currentTimeMillis() - pausedTime >= 30 * 60 * 1000) {
            pausedTime = 0L;
            loadConfig();
        } else {
            // lastConfigVersion holds the user id seen at the last load, so a changed user forces
            // a reload; the first resume also loads because the field starts at Long.MIN_VALUE.
            if (UserPrefs.getInstance(requireContext()).getUserId() != lastConfigVersion) {
                loadConfig();
            } else {
                // 显示
                updatePlayback(true);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Any exception from a section is caught here, so updatePlayback does not propagate it to the
     * lifecycle callbacks.
     */
    public final void updatePlayback(boolean resume) {
        try {
            for (RecommendView recommendView : recommendViews) {
                if (resume) {
                    recommendView.resumePlayback();
                } else {
                    recommendView.pausePlayback();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Cleared again because onDestroyView set it when the previous view went away.
        destroyed = false;

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        View headerView = LayoutInflater.from(view.getContext()).inflate(R.layout.layout_recommend_header2, null, false);
        // Inflated without a parent; setHeaderView wraps it in the adapter's FrameLayout, and its
        // inner container is where loadConfig adds sections.
        adapter.setHeaderView(headerView);
        headerContainer = headerView.findViewById(R.id.container);

        recyclerView.setAdapter(adapter);

        // getParentFragment returns null for a fragment that is not nested, and the null checks
        // below rely on that; any other parent type fails this cast.
        parentCallback = (BtcIntroListener) getParentFragment();

        // The three outcomes map to onStateChanged(false, false), (true, false) and (false, true)
        // on the parent.
        impressionTracker = new RecyclerLoadMoreHelper(recyclerView, new TaskListener() {
            @Override
            public void onSuccess() {
                if (null != parentCallback) {
                    parentCallback.onStateChanged(false, false);
                }
            }

            @Override
            public void onFailure() {
                if (null != parentCallback) {
                    parentCallback.onStateChanged(true, false);
                }
            }

            @Override
            public void onCancel() {
                if (null != parentCallback) {
                    parentCallback.onStateChanged(false, true);
                }
            }
        }, 6, 10);

        if (null != parentCallback) {
            // Loads and helper resets from the parent are ignored while this fragment is not
            // resumed; onSkip acts on the section whose strategy matched the recommendation
            // strategy.
            parentCallback.onBindData(new TutorialCallbackAdapter() {
                @Override
                public void onFinish() {
                    if (!resumed) return;
                    loadConfig();
                }

                @Override
                public void onViewClicked(View view) {
                    if (!resumed) return;
                    impressionTracker.reset();
                }

                @Override
                public void onSkip() {
                    if (null != recommendView) {
                        recommendView.slideInAfter(300L);
                    }
                }
            });
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, the for-you section found by the last config load, if any,
                // is refreshed.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (null != forYouView) {
                        forYouView.refreshForyou();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    public long lastConfigVersion = Long.MIN_VALUE;

    public final void loadConfig() {

        // Recorded before the request so a resume while it is in flight sees the same user and
        // does not start a second load.
        lastConfigVersion = UserPrefs.getInstance(requireContext()).getUserId();

        ApiRequests.getRcmdConfig("xbgame_store_setting_v2", new RequestCallback<RcmdConfig[]>() {
            @Override
            public void onSuccessed(RcmdConfig[] response) {

                // The view may have been destroyed while the request ran, leaving headerContainer
                // and requireContext unusable.
                if (destroyed) return;

                // Old sections are emptied and dropped before rebuilding, so a reload replaces the
                // sections rather than appending to them.
                for (RecommendView recommendView : recommendViews) {
                    try {
                        recommendView.removeAllViews();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                recommendViews.clear();
                headerContainer.removeAllViews();

                // One section per config entry, in response order; strategies match
                // case-insensitively, and a later match replaces an earlier one.
                for (RcmdConfig config : response) {
                    RecommendView recommendView = new RecommendView(requireContext(), config, "xbgame_store_setting_v2");
                    recommendViews.add(recommendView);
                    String strategy = config.getStrategy();
                    try {
                        if ("rcmd_strategy_recommend".equalsIgnoreCase(strategy)) {
                            StoreRecommendFragment.this.recommendView = recommendView;
                        }
                        if ("logic_rcmd_foryou_v3".equalsIgnoreCase(strategy)) {
                            forYouView = recommendView;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    headerContainer.addView(recommendView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    recommendView.loadPlaceholders();
                    recommendView.loadContent();
                }
            }

            @Override
            public void onError() {
                // Restores the initial value, so the next onResume calls loadConfig again for any
                // user id other than Long.MIN_VALUE.
                lastConfigVersion = Long.MIN_VALUE;
            }

            @Override
            public void onFailed(int code, String errorMessage, String errorData) {
                lastConfigVersion = Long.MIN_VALUE;
            }
        });
    }
}
