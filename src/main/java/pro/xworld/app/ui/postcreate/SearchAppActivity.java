/*
 * Lets the user pick a CPLTask and returns it to the caller as the "cpltask" extra with RESULT_OK.
 * While the input is empty it shows suggestion grids that are filled once from getSearchProducts:
 * the first group holds recommendations and the second holds recent items. Typing runs a search
 * through SearchApi and replaces the suggestions with a result list or an empty view.
 * searchDisposable holds the search in flight, and it is disposed on each new search, on a return
 * to suggestions and on destroy, so late responses cannot overwrite newer state. Picking an item
 * from any of the three lists hides the keyboard and finishes the activity.
 */
package pro.xworld.app.ui.postcreate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import api.ApiRequests;

import com.xworld.free.welfare.game.app.io.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pro.xworld.app.net.base.RequestCallback;
import pro.xworld.app.net.bean.CPLTask;
import pro.xworld.app.net.bean.RcmdList;
import pro.xworld.app.net.bean.SearchProducts;
import pro.xworld.app.ui.BaseActivity;
import pro.xworld.app.ui.search.SearchApi;
import pro.xworld.app.ui.search.SearchResultAdapter;
import pro.xworld.app.ui.search.SearchView;
import pro.xworld.app.utils.StatusBarHelper;

public class SearchAppActivity extends BaseActivity {

    public Toolbar toolbar;

    public SearchView searchView;

    public ImageView clearButton;

    public View searchIcon;

    public ListView resultList;

    public View emptyView;

    public View suggestsView;

    public GridView recommendGrid;

    public GridView recentGrid;

    public View recommendTitle;

    public View recentTitle;

    /**
     * Filled by handleSuggestions and cleared by showSuggests, each time followed by
     * notifyDataSetChanged. Item clicks index into it by position, and onResume checks whether it
     * is empty.
     */
    public List<CPLTask> results;

    public List<CPLTask> recommendItems;


    public List<CPLTask> recentItems;


    public SearchResultAdapter resultAdapter;

    public TaskSuggestAdapter recommendAdapter;

    public TaskSuggestAdapter recentAdapter;

    public Disposable searchDisposable;

    /**
     * The strategy string from the latest search response, which is also handed to resultAdapter.
     */
    public String strategy;

    @Override
    public boolean isImmersiveEnabled() {
        return false;
    }

    /**
     * Runs from a delayed post in onResume. The getDestroyed check skips it if the activity has
     * been destroyed before the post runs.
     */
    private void focusSearchInput() {
        if (getDestroyed()) {
            return;
        }
        searchView.requestFocus();
        showSoftKeyboard(searchView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_app);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.mipmap.ic_search_back);
        }
        StatusBarHelper.setActivityLightStatusBar(this, true);

        searchView = findViewById(R.id.edt_search);
        clearButton = findViewById(R.id.clear);
        searchIcon = findViewById(R.id.search_icon);

        resultList = findViewById(R.id.listView);
        emptyView = findViewById(R.id.search_empty);
        suggestsView = findViewById(R.id.suggests);
        recommendGrid = findViewById(R.id.recommend);
        recentGrid = findViewById(R.id.recent);

        recommendTitle = findViewById(R.id.recommend_title);
        recentTitle = findViewById(R.id.recent_title);

        // Starts in suggestion mode. The clear button is INVISIBLE, so it keeps its space in the
        // layout, and the result list is hidden.
        clearButton.setVisibility(View.INVISIBLE);
        resultList.setVisibility(View.GONE);
        results = new ArrayList<>();
        resultAdapter = new SearchResultAdapter(results);
        resultList.setAdapter(resultAdapter);

        recommendItems = new ArrayList<>();
        recentItems = new ArrayList<>();
        recommendAdapter = new TaskSuggestAdapter(recommendItems);
        recentAdapter = new TaskSuggestAdapter(recentItems);
        recommendGrid.setAdapter(recommendAdapter);
        recentGrid.setAdapter(recentAdapter);

        bindListeners();

        searchView.setHint(R.string.create_post_apps_search_hint);

        searchView.requestFocus();
        showSuggests();
        showSoftKeyboard(searchView);

        // Loads the suggestion grids as soon as the screen is built.
        registerTaskReport();
    }

    /**
     * Fetches the suggestion groups. Index 0 replaces the recommendations and index 1 is appended
     * to the recent items. A section with no items is never made visible here. Failures and errors
     * are ignored, which leaves the grids empty.
     */
    public final void registerTaskReport() {
        ApiRequests.getSearchProducts(new RequestCallback<SearchProducts[]>() {
            @Override
            public void onSuccessed(SearchProducts[] searchProducts) {
                // The response can arrive after the activity is destroyed, and in that case the
                // views must not be touched.
                if (getDestroyed()) {
                    return;
                }
                recommendItems.clear();
                // For example, a response with only one group fills the recommendations and leaves
                // the recent items empty.
                if (searchProducts.length>0) {
                    recommendItems.addAll(searchProducts[0].getItems());
                }
                recommendAdapter.notifyDataSetChanged();
                if(recommendItems.size()>0){
                    recommendTitle.setVisibility(View.VISIBLE);
                    recommendGrid.setVisibility(View.VISIBLE);
                }
                if (searchProducts.length>1) {
                    recentItems.addAll(searchProducts[1].getItems());
                }
                recentAdapter.notifyDataSetChanged();
                if(recentItems.size()>0){
                    recentTitle.setVisibility(View.VISIBLE);
                    recentGrid.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailed(int code, String msg, String orgMsg) {

            }

            @Override
            public void onError() {

            }
        });

    }

    public final void bindListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SearchAppActivity.this.getDestroyed()) {
                    onBackPressed();
                }
            }
        });

        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the search, done and send IME actions, or a hardware Enter key-down. It
                // returns true for every action, so the editor never handles any of them itself.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || ((null != event) && (KeyEvent.KEYCODE_ENTER == event.getKeyCode())
                        && (KeyEvent.ACTION_DOWN == event.getAction()))) {
                    // Empty input does nothing beyond consuming the action.
                    if (!TextUtils.isEmpty(searchView.getText())) {
                        InputMethodManager manager = (InputMethodManager) SearchAppActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (manager.isActive() && SearchAppActivity.this.getCurrentFocus() != null) {
                            if (SearchAppActivity.this.getCurrentFocus().getWindowToken() != null) {
                                manager.hideSoftInputFromWindow(SearchAppActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }
                        v.clearFocus();
                        submitSearch();
                    }
                }
                return true;
            }
        });
        searchView.addTextChangedListener(new TextWatcher() {

            // The last text handled, so that a callback with unchanged content, such as setText
            // with the same text, does not run another search.
            private String lastText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.equals(s, lastText)) {
                    return;
                }
                lastText = s.toString();
                // Emptying the box returns to the suggestions and cancels any search in flight.
                // Any other change searches immediately as the user types.
                if (s.length() == 0) {
                    clearButton.setVisibility(View.INVISIBLE);
                    showSuggests();
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    performSearch();
                }
            }
        });
        searchView.setOnActionListener(new SearchView.ActionListener() {
            @Override
            public void onBack() {
                searchView.clearFocus();
            }
        });
        searchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean b) {
                // On gaining focus the clear button is shown again if the box already has text.
                if (b) {
                    searchView.requestFocus();
                    if (searchView.length() > 0) {
                        clearButton.setVisibility(View.VISIBLE);
                    }

                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text triggers afterTextChanged, which switches back to the
                // suggestions.
                searchView.setText("");
                showSoftKeyboard(searchView);
            }
        });
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as an index into results, so the list must stay in
                // step with what resultAdapter displays.
                CPLTask task = results.get(position);
                hideSoftKeyboard(searchView);
                Intent intent = new Intent();
                intent.putExtra("cpltask", task);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        recommendGrid.setOnItemClickListener(this::onRecommendItemClick);
        recentGrid.setOnItemClickListener(this::onRecentItemClick);
    }

    /**
     * Same result contract as a click in the result list, but it indexes recommendItems.
     */
    private void onRecommendItemClick(AdapterView parent, View view, int position, long id) {
        CPLTask task = recommendItems.get(position);
        hideSoftKeyboard(searchView);
        Intent intent = new Intent();
        intent.putExtra("cpltask", task);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Same as onRecommendItemClick, but it indexes recentItems.
     */
    private void onRecentItemClick(AdapterView parent, View view, int position, long id) {
        CPLTask task = recentItems.get(position);
        hideSoftKeyboard(searchView);
        Intent intent = new Intent();
        intent.putExtra("cpltask", task);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Empties the result list and disposes the pending search so a late response cannot appear
     * over the suggestions. The field is not nulled, and disposing an already disposed RxJava
     * Disposable has no effect.
     */
    public final void showSuggests() {
        results.clear();
        resultAdapter.notifyDataSetChanged();
        resultList.setVisibility(View.GONE);
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        emptyView.setVisibility(View.GONE);
        resultList.setVisibility(View.GONE);

        suggestsView.setVisibility(View.VISIBLE);
    }

    /**
     * Blank input after trimming is ignored. The previous request is disposed so only the newest
     * keyword can deliver results. The request runs on the io scheduler, is delayed 50 ms, and is
     * handled on the main thread. Errors are swallowed, leaving the current view as it was.
     */
    public final void performSearch() {
        String searchString = searchView.getText().toString().trim();
        if(TextUtils.isEmpty(searchString)){
            return;
        }
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        searchDisposable = SearchApi.search(searchString).subscribeOn(Schedulers.io()).delay(50, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(this::handleSuggestions, throwable -> { });
    }

    /**
     * Re-reads the box instead of using the keyword that was sent, so a response is dropped if the
     * user has emptied the box in the meantime. A null item list leaves the view unchanged, and an
     * empty list shows emptyView in place of the list.
     */
    private void handleSuggestions(RcmdList rcmdList) throws Exception {
        String keyword = searchView.getText().toString().trim();
        if (keyword.isEmpty()) {
            return;
        }
        strategy = rcmdList.getStrategy();
        resultAdapter.setStrategy(rcmdList.getStrategy());
        resultAdapter.setKeyword(keyword);
        if (rcmdList.getItems() != null) {
            results.clear();
            results.addAll(rcmdList.getItems());
            resultAdapter.notifyDataSetChanged();
            resultList.setVisibility(View.VISIBLE);
            suggestsView.setVisibility(View.GONE);
            if (results.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                resultList.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Keyboard submit hides the keyboard and then reruns the same search that typing started,
     * replacing the request from the last keystroke.
     */
    public final void submitSearch() {
        hideSoftKeyboard(searchView);
        String keyword = searchView.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        performSearch();
    }

    /**
     * showSoftInput with flags 0 requests the keyboard for v. The null check skips the request if
     * the service is unavailable.
     */
    public final void showSoftKeyboard(View v) {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(v, 0);
        }
    }

    /**
     * Static, and uses the view's own context and window token, so it needs nothing from the
     * activity instance.
     */
    public static void hideSoftKeyboard(View v) {
        InputMethodManager manager = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Refocuses the input and reopens the keyboard only while no results are listed, through a 100
     * ms post on searchView.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (results.isEmpty()) {
            searchView.postDelayed(this::focusSearchInput, 100);
        }
    }

    /**
     * Disposes before super.onDestroy() so that a pending search cannot call handleSuggestions on
     * a destroyed activity.
     */
    @Override
    public void onDestroy() {
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard first so it does not remain open after the activity closes.
        hideSoftKeyboard(searchView);
        super.onBackPressed();
    }
}
