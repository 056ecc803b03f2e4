package pro.xworld.app.ui.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.xworld.free.welfare.game.app.io.R;

import java.util.List;

import pro.xworld.app.net.bean.AttentionInfo;
import pro.xworld.app.net.bean.SearchInfo;
import pro.xworld.app.ui.attention.AttentionAdapter;

/**
 * User results tab: the matching posters with their follow buttons. Each result gets a fresh
 * adapter; a null result or no users shows the empty state, a cleared search hides both.
 */
public class ResultPosterFragment extends Fragment {
    public RecyclerView recyclerView;
    public View emptyView;
    private SearchActivity1 listenedActivity;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_result_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_view);
        emptyView = view.findViewById(R.id.search_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        clearResults();
        // The listener is added once per activity, so a recreated view does not add another one.
        if (getActivity() instanceof SearchActivity1 && getActivity() != listenedActivity) {
            listenedActivity = (SearchActivity1) getActivity();
            listenedActivity.addSearchListener(new SearchActivity1.SearchListener() {
                @Override
                public void onResult(SearchInfo result) {
                    showResults(result);
                }

                @Override
                public void onCleared() {
                    clearResults();
                }
            });
        }
    }

    public final void showResults(SearchInfo result) {
        List<AttentionInfo> posters = result != null ? result.getPoster() : null;
        if (posters == null || posters.isEmpty()) {
            recyclerView.setAdapter(null);
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }
        AttentionAdapter adapter = new AttentionAdapter(Glide.with(this));
        recyclerView.setAdapter(adapter);
        adapter.addData(posters);
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    public final void clearResults() {
        recyclerView.setAdapter(null);
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }
}
