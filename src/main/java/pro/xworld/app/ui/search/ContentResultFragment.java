package pro.xworld.app.ui.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.xworld.free.welfare.game.app.io.R;

import java.util.ArrayList;
import java.util.List;

import pro.xworld.app.net.bean.FeedsPost;
import pro.xworld.app.net.bean.ReadSource;
import pro.xworld.app.net.bean.SearchInfo;
import pro.xworld.app.ui.main.FeedsAdapter2;

/**
 * Post results tab: the matching posts as two-column cards. A null result or no posts shows the
 * empty state; a cleared search hides both.
 */
public class ContentResultFragment extends Fragment {
    public RecyclerView recyclerView;
    public View emptyView;
    private SearchActivity1 listenedActivity;
    public final List<FeedsPost> posts = new ArrayList<>();
    public FeedsAdapter2 adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_result_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_view);
        emptyView = view.findViewById(R.id.search_empty);
        adapter = new FeedsAdapter2(posts);
        adapter.setSourceType(ReadSource.SEARCH_POST.paramValue);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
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
        posts.clear();
        if (result != null && result.getPost() != null && result.getPost().getItems() != null) {
            posts.addAll(result.getPost().getItems());
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(posts.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(posts.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public final void clearResults() {
        posts.clear();
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }
}
