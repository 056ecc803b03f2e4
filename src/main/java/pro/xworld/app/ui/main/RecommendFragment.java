/*
 * Shows a vertical list of recommendation items fetched as page 1 of the recommendation-list
 * request, and passes list state flags to its parent fragment. The adapter and the items list it
 * reads are created once in onCreate and outlive each view, while onViewCreated rebuilds the
 * RecyclerView wiring, seeds placeholders and starts a fetch. fetchRcmdList replaces items
 * wholesale on success. It runs again on resume after 30 minutes in the background, and on the
 * parent's onFinish. The destroyed flag is set in onDestroyView and cleared in onViewCreated, so a
 * reply that arrives while there is no view does nothing.
 */
package pro.xworld.app.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import api.ApiRequests;
import pro.xworld.app.net.base.RequestCallback;
import pro.xworld.app.net.bean.RcmdList;
import pro.xworld.app.ui.recommend.RecommendAdapter2;
import pro.xworld.app.utils.RecyclerLoadMoreHelper;
import pro.xworld.app.utils.TaskListener;

public class RecommendFragment extends Fragment {
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public final List<RcmdList> items = new ArrayList<>();
    public RecommendAdapter2 adapter;
    public RecyclerLoadMoreHelper loadMoreHelper;
    public BtcIntroListener parentCallback;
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
     * Always requests page 1 and swaps the whole list, so a refetch replaces every row. onError
     * and onFailed leave the current rows, placeholders included, untouched.
     */
    public final void fetchRcmdList() {
        ApiRequests.getRcmdListByPage(1, new RequestCallback<RcmdList[]>() {
            @Override
            public void onSuccessed(RcmdList[] rcmdLists) {
                if (destroyed) {
                    return;
                }

                items.clear();
                items.addAll(Arrays.asList(rcmdLists));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError() {
            }

            @Override
            public void onFailed(int id, String msg, String fullMsg) {
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here rather than in onViewCreated, so the same adapter and items survive the view
        // being destroyed and recreated.
        adapter = new RecommendAdapter2(items);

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
        // Checked by fetchRcmdList's callback, so a reply arriving after the view is gone does not
        // touch the adapter.
        destroyed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        visible = false;
        pauseTimeMillis = System.currentTimeMillis();
    }

    @Override
    public void onResume() {
        super.onResume();
        visible = true;
        if (loadMoreHelper != null && parentCallback != null) {
            // The first argument is true only when the last visible position is 7 or more; at
            // position 6 it is false.
            parentCallback.onStateChanged(loadMoreHelper.lastVisiblePositionOrZero() > 6, false);
        }
        // Refetches only when a pause was recorded and at least 1,800,000 ms (30 minutes) have
        // passed. Resetting pauseTimeMillis to 0 stops later resumes from refetching until another
        // pause sets it again.
        if (pauseTimeMillis > 0 && System.currentTimeMillis() - pauseTimeMillis >= 30 * 60 * 1000) {
            pauseTimeMillis = 0;
            fetchRcmdList();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        destroyed = false;
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // When the list is empty, two null rows act as placeholders until the first reply.
        // fetchRcmdList clears them when it replaces the list.
        if (items.isEmpty()) {
            items.add(null);
            items.add(null);
        }
        adapter.notifyDataSetChanged();
        fetchRcmdList();
        // The cast throws ClassCastException if the parent fragment is not a BtcIntroListener.
        // With no parent it yields null, which each use of parentCallback here checks.
        parentCallback = (BtcIntroListener) getParentFragment();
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
        }, 6, 10);
        if (parentCallback != null) {
            // Both callbacks do nothing while the fragment is paused, so only a resumed instance
            // refetches or resets its load-more helper.
            parentCallback.onBindData(new TutorialCallbackAdapter () {
                @Override
                public void onFinish() {
                    if (!visible) {
                        return;
                    }
                    fetchRcmdList();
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
    }
}
