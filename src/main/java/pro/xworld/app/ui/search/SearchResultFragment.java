/*
 * Shows the app tab of the search results as a list of CPLTask items. When its view is created, it
 * builds an empty adapter and registers one SearchListener with the hosting SearchActivity1, which
 * then pushes each result or clear to it. Clicks go back to the activity's onResultClick along
 * with the strategy from the latest result. A null result, or one without a task, shows the empty
 * view; a clear hides both the list and the empty view.
 */
package pro.xworld.app.ui.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.xworld.free.welfare.game.app.io.R;

import java.util.ArrayList;
import java.util.List;

import pro.xworld.app.net.bean.CPLTask;
import pro.xworld.app.net.bean.RcmdList;
import pro.xworld.app.net.bean.SearchInfo;

public class SearchResultFragment extends Fragment {
    public SearchActivity1 searchActivity;
    public ListView resultList;
    public View emptyView;
    public SearchResultAdapter adapter;
    /**
     * Shared with the adapter, so it is changed in place and each change is followed by
     * notifyDataSetChanged.
     */
    public List<CPLTask> results;
    /**
     * Strategy from the latest result, passed along with each click for reporting.
     */
    public String strategy;
    public boolean resumed;
    private SearchActivity1.SearchListener searchListener;
    /**
     * Activity the listener was last registered with; it stops a second listener being added when
     * the view is recreated in the same activity.
     */
    private SearchActivity1 listenedActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_result_app, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        searchActivity = (SearchActivity1) getActivity();
        resultList = view.findViewById(R.id.listView);
        emptyView = view.findViewById(R.id.search_empty);

        results = new ArrayList<>();
        adapter = new SearchResultAdapter(results);
        resultList.setAdapter(adapter);
        // Starts with neither the list nor the empty view showing until a search arrives.
        clearResults();

        if (searchActivity != null && searchActivity != listenedActivity) {
            // The listener is added once per activity, so a recreated view does not add another
            // one.
            if (searchListener == null) {
                searchListener = new SearchActivity1.SearchListener() {
                    @Override
                    public void onResult(SearchInfo listBean) {
                        showResults(listBean);
                    }

                    @Override
                    public void onCleared() {
                        clearResults();
                    }
                };
            }
            searchActivity.addSearchListener(searchListener);
            listenedActivity = searchActivity;
        }

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (searchActivity != null) {
                    // Position indexes straight into results because the adapter is built on the
                    // same list.
                    searchActivity.onResultClick(view, results.get(position), strategy);
                }
            }
        });
    }

    public final void showResults(SearchInfo result) {
        if (result == null || result.getTask() == null) {
            results.clear();
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
            return;
        }

        RcmdList list = result.getTask();
        strategy = list.getStrategy();
        adapter.setStrategy(strategy);
        adapter.setKeyword(searchActivity.getSearchText());

        // An empty item list switches to the empty view but keeps the previous items in the
        // now-hidden list.
        if (list.getItems() == null || list.getItems().isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
        } else {
            results.clear();
            results.addAll(list.getItems());
            adapter.notifyDataSetChanged();

            resultList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    public final void clearResults() {
        results.clear();
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(View.GONE);
        resultList.setVisibility(View.GONE);
    }
}
