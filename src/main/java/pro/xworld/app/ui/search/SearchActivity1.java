/*
 * Runs the search screen. Before any query it shows saved history keywords, popular keywords
 * fetched from the server and a recommendation view; once text is typed it swaps to a three-tab
 * result pager. Each text change calls performSearch, which cancels the previous request and hands
 * the result, or null on error, to every registered SearchListener; the result fragments register
 * themselves as listeners. History is an in-memory list ordered oldest to newest and capped at 15.
 * It is read once from the search store on a background thread and written back as a snapshot on
 * every pause.
 */
package pro.xworld.app.ui.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.xworld.free.welfare.game.app.io.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import api.ApiRequests;
import pro.xworld.app.UserPrefs;
import pro.xworld.app.net.base.RequestCallback;
import pro.xworld.app.net.bean.CPLTask;
import pro.xworld.app.net.bean.RcmdConfig;
import pro.xworld.app.net.bean.SearchInfo;
import pro.xworld.app.net.bean.SearchKeyword;
import pro.xworld.app.notify.SAUtils;
import pro.xworld.app.ui.BaseActivity;
import pro.xworld.app.ui.login.LoginActivity;
import pro.xworld.app.ui.recommend.RecommendView;
import pro.xworld.app.utils.ClickWebPageHandler;
import pro.xworld.app.utils.StorageProvider;
import pro.xworld.app.views.FlowRecordLayout;
import pro.xworld.app.views.TabFragmentAdapter;

public class SearchActivity1 extends BaseActivity {

    /**
     * Used both as the tab name inside the RcmdConfig and as the argument to
     * RecommendView.loadData, so the two always match.
     */
    public String searchTabName = "app_tab_search";
    public Toolbar toolbar;
    public SearchView searchView;
    public View searchIcon;
    public ImageView clearButton;
    public TabLayout tabLayout;
    public LinearLayout searchResultLayout;
    public ViewPager viewPager;
    public FlowRecordLayout historyLayout;
    public TextView historyTitle;
    public FlowRecordLayout popularLayout;
    public TextView popularTitle;
    public ImageView historyDeleteButton;
    public NestedScrollView recommendScrollView;
    public LinearLayout container;
    public TabLayout.OnTabSelectedListener tabSelectedListener;
    public List<Fragment> fragments;
    /**
     * Set the first time loadHistory runs, so the store is read only once; later calls rebuild the
     * display from historyKeywords alone.
     */
    public boolean searchDataLoaded = false;
    /**
     * Subscription for the search in flight. performSearch disposes it before starting another,
     * and onDestroy disposes it so no result arrives after the screen is gone.
     */
    public Disposable searchDisposable;

    /**
     * Oldest keyword first, newest last. trimHistory keeps at most 15 entries, and the history
     * panel shows them in reverse order.
     */
    public final List<String> historyKeywords = new ArrayList<>();
    /**
     * Backs the popular panel; tag indices map straight onto this list.
     */
    public final List<SearchKeyword> popularKeywords = new ArrayList<>();
    /**
     * Each listener gets every search result and every clear. Fragments add themselves here, and
     * nothing in this class removes them.
     */
    public final List<SearchListener> searchListeners = new ArrayList<>();


    public static Intent newIntent(Context context, long lockAt) {
        return new Intent(context, SearchActivity1.class);
    }

    /**
     * Uses the given view's window token to dismiss the keyboard; a null input method service is
     * ignored.
     */
    public static void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search1);

        getWindow().setBackgroundDrawable(null);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.mipmap.ic_search_back);
        }

        searchView = findViewById(R.id.edt_search);
        clearButton = findViewById(R.id.clear);
        searchIcon = findViewById(R.id.search_icon);
        tabLayout = findViewById(R.id.tl_tab);
        searchResultLayout = findViewById(R.id.ll_search_result);
        viewPager = findViewById(R.id.vp_pager);
        recommendScrollView = findViewById(R.id.nsv_search_recommend);
        historyLayout = findViewById(R.id.frl_history);
        historyTitle = findViewById(R.id.tv_history);
        historyDeleteButton = findViewById(R.id.iv_history_delete);
        popularLayout = findViewById(R.id.frl_popular);
        popularTitle = findViewById(R.id.tv_popular);
        container = findViewById(R.id.ll_container);

        // The clear button starts hidden and is shown by the text watcher or the focus listener
        // once the box holds text.
        clearButton.setVisibility(View.INVISIBLE);
        // History, popular keywords and recommendations all fill the pre-search panel. The history
        // and popular loads finish asynchronously, and each shows or hides its own section.
        loadHistory(); // 加载数据
        loadPopularKeywords();
        setupRecommend();
        // 初始化 Tab
        setupTabs();
        // Listeners are attached last, so no callback can fire before the tabs and panels it
        // touches exist.
        setupListeners();

        SAUtils.INSTANCE.reportPageView("v1_search_page", "search"); // 页面上报
    }

    @Override
    public void onDestroy() {
        // Disposed before super.onDestroy so a late search result cannot reach onSearchSuccess on
        // a torn-down screen.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        super.onDestroy();

        // Any exception from removing the tab listener is swallowed so the rest of the cleanup
        // still runs.
        try {
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        } catch (Exception ignored) {}
        tabSelectedListener = null;

        if (fragments != null) {
            fragments.clear(); // 清空集合中的Fragment引用
            fragments = null; // 置空，防止后续误用
        }

        historyKeywords.clear();
    }

    @Override
    public void onPause() {
        super.onPause();
        // History is saved on every pause, so keywords added during this visit survive if the
        // activity is later killed.
        saveHistoryAsync();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void addSearchListener(SearchListener listener) {
        searchListeners.add(listener);
    }

    /**
     * The trimmed current query; SearchResultFragment passes it to its adapter as the keyword.
     */
    public String getSearchText() {
        return searchView.getText().toString().trim();
    }

    /**
     * Can run more than once: an existing fragment list is cleared and refilled before a new
     * adapter is set.
     */
    public final void setupTabs() {
        if (fragments == null) {
            fragments = new ArrayList<>();
        } else {
            fragments.clear();
        }

        // The order matters, because the three fragments line up with the three titles below by
        // index.
        fragments.add(new SearchResultFragment());
        fragments.add(new ContentResultFragment());
        fragments.add(new ResultPosterFragment());

        String[] titles = new String[]{
                getString(R.string.social_app),
                getString(R.string.social_content),
                getString(R.string.social_user)
        };

        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // The limit equals the page count (three), so the pager does not destroy the view of any
        // page that scrolls off screen.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        tabLayout.setupWithViewPager(viewPager);

        // 默认选中
        setTabStyle(tabLayout.getTabAt(0), true);
        setTabStyle(tabLayout.getTabAt(1), false);
        setTabStyle(tabLayout.getTabAt(2), false);

        tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    setTabStyle(tab, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                try {
                    setTabStyle(tab, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Only select and unselect change the style; reselect does nothing.
        tabLayout.addOnTabSelectedListener(tabSelectedListener); // 设置Tab切换监听
    }

    /**
     * Inflates a custom tab view the first time a tab is styled, then toggles bold on its
     * android.R.id.text1 label. A null tab, as returned by getTabAt past the last index, is
     * ignored.
     */
    public final void setTabStyle(TabLayout.Tab tab, boolean selected) {
        if (tab == null) {
            return;
        }

        if (tab.getCustomView() == null) {
            tab.setCustomView(R.layout.layout_main_task_tab);
        }

        TextView text = tab.getCustomView().findViewById(android.R.id.text1);
        if (selected) {
            text.setTypeface(null, Typeface.BOLD);
        } else {
            text.setTypeface(null, Typeface.NORMAL);
        }

        text.invalidate();
    }

    public final void setupRecommend() {
        // Clearing first stops a repeated call from stacking a second RecommendView.
        container.removeAllViews();
        RcmdConfig config = new RcmdConfig(
                "rcmd_strategy_collection_snapshot",
                searchTabName,
                "",
                1,
                1,
                false,
                "",
                null);
        RecommendView recommendView = new RecommendView(this, config, false);
        recommendView.setNeedShowTitle(false);
        container.addView(recommendView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        recommendView.loadData(searchTabName);
    }

    @SuppressLint("CheckResult")
    public final void loadHistory() {
        Observable.create((ObservableEmitter<List<SearchKeyword>> emitter) -> {
            if (!searchDataLoaded) {
                searchDataLoaded = true;
                // Saved keywords are stored oldest first, the same order as historyKeywords, so
                // adding them in sequence keeps their recency.
                String[] savedKeywords =
                        StorageProvider.instance.getSearchStore().getObject("search_data", String[].class);
                if (savedKeywords == null || savedKeywords.length == 0) {
                    emitter.onNext(null);
                    emitter.onComplete();
                    return;
                }

                // addHistoryKeyword skips empty entries and moves duplicates to the end, so a
                // stored [a, b, a] loads as [b, a].
                for (String keyword : savedKeywords) {
                    addHistoryKeyword(keyword);
                }
            }

            // Trimming here also covers a store that held more than 15 entries.
            trimHistory();
            List<SearchKeyword> list = new ArrayList<>();
            // Walks backwards so the newest keyword comes first: [a, b, c] is shown as c, b, a.
            for (int i = historyKeywords.size() - 1; i >= 0; i--) {
                list.add(new SearchKeyword(false, historyKeywords.get(i)));
            }

            emitter.onNext(list);
            emitter.onComplete();

        }).subscribeOn(Schedulers.io()) // 在后台线程执行本地数据读取
                .observeOn(AndroidSchedulers.mainThread()) // 切回主线程刷新 UI
                .subscribe(list -> {
                    if (list == null || list.isEmpty()) {
                        setHistoryVisible(false);
                    } else {
                        setHistoryVisible(true);
                        showHistoryKeywords(list);
                    }
                }, throwable -> {
                    setHistoryVisible(false);
                });
    }

    /**
     * Fetches the top keyword list. On success it replaces popularKeywords and redraws the panel;
     * on failure or error it only hides the popular section.
     */
    public final void loadPopularKeywords() {
        ApiRequests.getSearchKeywordsTopList(new RequestCallback<SearchKeyword[]>() {
            @Override
            public void onSuccessed(SearchKeyword[] result) {
                setPopularVisible(true);
                popularKeywords.clear();
                popularKeywords.addAll(Arrays.asList(result));
                showPopularKeywordList(popularKeywords);
            }

            @Override
            public void onFailed(int code, String exception, String source) {
                setPopularVisible(false);
            }

            @Override
            public void onError() {
                setPopularVisible(false);
            }
        });
    }


    /**
     * Searches for the trimmed input; blank input does nothing.
     */
    public final void performSearch() {
        String keyword = searchView.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) return;

        // Disposing the previous request means only the latest text's result is delivered. Typing
        // "ab" quickly cancels the pending search for "a", and a disposed request reaches neither
        // handler.
        if (searchDisposable != null) searchDisposable.dispose();

        // The 50 ms delay shifts the result's delivery before it is moved to the main thread.
        searchDisposable = SearchApi
                .searchAll(keyword)
                .subscribeOn(Schedulers.io())
                .delay(50, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        data -> {
                            onSearchSuccess(keyword, data);
                        },
                        err -> {
                            onSearchError(keyword, err);
                        });
    }

    private void onSearchSuccess(String keyword, SearchInfo data) {
        // 输入框已清空时忽略结果
        String currentText = searchView.getText().toString().trim();
        // The box may have been emptied while the request ran; dropping the result then keeps the
        // cleared result pages empty.
        if (currentText.isEmpty()){
            return;
        }
        // Every search that completes is recorded, not only submitted ones, since each text change
        // starts a search.
        addHistoryKeyword(keyword);
        // 页面上报：success
        SAUtils.INSTANCE.reportPageResult("page_view", "v1_search_page", "success", keyword );
        // 同步给监听者
        notifyResult(data);
    }

    /**
     * A failed search still records the keyword and passes null, which SearchResultFragment shows
     * as its empty view.
     */
    private void onSearchError(String keyword, Throwable err) {
        // 仍然记历史
        addHistoryKeyword(keyword);
        // 页面上报：error
        SAUtils.INSTANCE.reportPageResult("page_view", "v1_search_page", "error", keyword);

        // 兜底透传“空结果”给结果页
        notifyResult(null);

        // 打印日志
        err.printStackTrace();
    }

    /**
     * Both callers run after observeOn(mainThread), so listeners are called on the main thread, in
     * the order they registered.
     */
    public final void notifyResult(SearchInfo result) {
        for (SearchListener listener : searchListeners) {
            listener.onResult(result);
        }
    }

    @SuppressLint("CheckResult")
    public final void saveHistoryAsync() {
        trimHistory();
        Object[] snapshot = historyKeywords.toArray();
        Observable.create((ObservableEmitter<List<SearchKeyword>> emitter) -> {
                    StorageProvider.instance.getSearchStore()
                            .putObject("search_data", snapshot);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        list -> Log.e("check", "check"),
                        throwable -> throwable.printStackTrace());
    }

    /**
     * Moves an existing keyword to the newest position instead of duplicating it: [a, b, c] plus a
     * gives [b, c, a]. Null or empty input is ignored.
     */
    public final void addHistoryKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        historyKeywords.remove(keyword);
        historyKeywords.add(keyword);
        trimHistory();
    }

    /**
     * Drops the oldest entries beyond 15 from the front. For example, with 17 entries subList(0,
     * 2) removes the two oldest.
     */
    public final void trimHistory() {
        int max = 15;
        int size = historyKeywords.size();
        if (size > max) {
            historyKeywords.subList(0, size - max).clear();
        }
    }

    /**
     * Always hides the keyboard, then searches only when the trimmed text is non-blank.
     */
    public final void searchOnSubmit() {
        hideSoftKeyboard(searchView);
        if (!TextUtils.isEmpty(searchView.getText().toString().trim())) {
            performSearch();
        }
    }

    /**
     * Switches between the result pager and the pre-search panel, changing only views whose
     * visibility differs. History is reloaded only when the panel actually reappears, which picks
     * up keywords recorded by the searches just made.
     */
    public final void setResultVisible(boolean visible) {
        if (visible) {
            if (searchResultLayout.getVisibility() != View.VISIBLE) {
                searchResultLayout.setVisibility(View.VISIBLE);
            }

            if (recommendScrollView.getVisibility() != View.GONE) {
                recommendScrollView.setVisibility(View.GONE);
            }
        } else {
            if (searchResultLayout.getVisibility() != View.GONE) {
                searchResultLayout.setVisibility(View.GONE);
            }

            if (recommendScrollView.getVisibility() != View.VISIBLE) {
                recommendScrollView.setVisibility(View.VISIBLE);
                loadHistory();
            }
        }
    }

    public final void setHistoryVisible(boolean visible) {
        if (visible) {
            if (historyLayout.getVisibility() != View.VISIBLE) {
                historyLayout.setVisibility(View.VISIBLE);
            }
            if (historyTitle.getVisibility() != View.VISIBLE) {
                historyTitle.setVisibility(View.VISIBLE);
            }
            if (historyDeleteButton.getVisibility() != View.VISIBLE) {
                historyDeleteButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (historyLayout.getVisibility() != View.GONE) {
                historyLayout.setVisibility(View.GONE);
            }
            if (historyTitle.getVisibility() != View.GONE) {
                historyTitle.setVisibility(View.GONE);
            }
            if (historyDeleteButton.getVisibility() != View.GONE) {
                historyDeleteButton.setVisibility(View.GONE);
            }
        }
    }

    public final void setupListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores navigation clicks that arrive after the activity is destroyed.
                if (getDestroyed()) {
                    return;
                }
                onBackPressed();
            }
        });

        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the search, done and send IME actions, plus an Enter key-down when a key
                // event is present; the event may be null, as the check shows.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // This check is untrimmed, so whitespace-only text gets past it, but
                    // searchOnSubmit then skips the search.
                    if (!TextUtils.isEmpty(searchView.getText())) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm.isActive()
                                && getCurrentFocus() != null
                                && getCurrentFocus().getWindowToken() != null) {
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }

                        v.clearFocus();
                        searchOnSubmit();
                    }
                }

                // Returning true consumes every editor action, including ones not handled above,
                // so the IME's default handling is skipped.
                return true;
            }
        });

        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Last text the watcher acted on. An unchanged value, such as setText with the same
            // string, returns early so no duplicate search runs.
            public String previousText;
            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.equals(editable, previousText)) {
                    return;
                }

                previousText = editable.toString();
                // Emptying the box hides the results, restores the pre-search panel and tells
                // listeners to clear. Any other text shows the pager and searches at once.
                if (editable.length() == 0) {
                    clearButton.setVisibility(View.INVISIBLE);
                    setResultVisible(false);
                    dispatchCleared();
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    setResultVisible(true);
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
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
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
                // Setting empty text drives the watcher's empty branch, which hides the results
                // and notifies listeners.
                searchView.setText("");
                showSoftKeyboard(searchView);
            }
        });

        historyDeleteButton.setOnClickListener(this::onClearHistoryClicked);
    }

    public final void showSoftKeyboard(View target) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(target, 0);
        }
    }

    /**
     * Clearing waits for confirmation in ClearHistoryDialog, which receives clearHistory as its
     * callback.
     */
    private void onClearHistoryClicked(View view) {
        new ClearHistoryDialog(this).show(this::clearHistory);
    }

    /**
     * Empties both memory and the store, then reloads so the empty list hides the history panel.
     * The Unit return type lets this be passed as a Kotlin callback.
     */
    private Unit clearHistory() {
        historyKeywords.clear();
        StorageProvider.instance.getSearchStore().remove("search_data");
        loadHistory();
        return null;
    }

    public final void dispatchCleared() {
        for (SearchListener listener : searchListeners) {
            listener.onCleared();
        }
    }

    /**
     * For a logged-in user (a positive user id) this opens the product page and reports the click
     * with the current query; otherwise it starts login. The keyboard is hidden in both cases.
     */
    public void onResultClick(View view, CPLTask task, String strategy) {
        if (UserPrefs.getInstance(view.getContext()).getUserId() > 0) {
            String url = ClickWebPageHandler.instance.buildProductPageUrl(
                    task.getProductId(),
                    "recentPlay",
                    task.getTitle());
            ClickWebPageHandler.instance.openWebView(view.getContext(), url, true);

            String query = searchView.getText().toString().trim();
            SAUtils.INSTANCE.reportCplClick("native_home_search", strategy, task.getProductId(), query);
        } else {
            view.getContext().startActivity(LoginActivity.Companion.createIntent(view.getContext()));
        }

        hideSoftKeyboard(searchView);
    }

    public final void showHistoryKeywords(List<SearchKeyword> keywords) {
        historyLayout.setRecordViewWhenLaidOut(keywords);
        historyLayout.setOnTagClickListener(new FlowRecordLayout.TagClickListener() {
            @Override
            public void onExpandChanged(boolean isExpand) {
                historyLayout.setExpandable(!isExpand);
            }

            @Override
            public void onItemClick(View view, int index) {
                int listSize = historyKeywords.size();
                if (index >= 0 && index < listSize) {
                    // The panel shows keywords newest first, so tag index i maps back to position
                    // size - 1 - i. With three entries, index 0 is the last element.
                    String keyword = historyKeywords.get(listSize - 1 - index);
                    // Setting the text fires the watcher from setupListeners, which runs the
                    // search; the cursor is then moved to the end.
                    searchView.setText(keyword);
                    searchView.setSelection(keyword.length());
                    SAUtils.INSTANCE.reportClick("v1_search_page", "history", keyword);
                }
            }
        });
    }

    public final void showPopularKeywordList(List<SearchKeyword> keywords) {
        popularLayout.setRecordViewWhenLaidOut(keywords);
        popularLayout.setOnTagClickListener(new FlowRecordLayout.TagClickListener() {
            @Override
            public void onExpandChanged(boolean isExpand) {
                popularLayout.setExpandable(!isExpand);
            }

            @Override
            public void onItemClick(View view, int index) {
                int listSize = popularKeywords.size();
                if (index >= 0 && index < listSize) {
                    // Indices map directly onto popularKeywords. A blank keyword is ignored rather
                    // than clearing the box.
                    String keyword = popularKeywords.get(index).getKeywords();
                    if (TextUtils.isEmpty(keyword)) {
                        return;
                    }

                    searchView.setText(keyword);
                    searchView.setSelection(keyword.length());
                    SAUtils.INSTANCE.reportClick("v1_search_page", "popular", keyword);
                }
            }
        });
    }

    public final void setPopularVisible(boolean visible) {
        if (visible) {
            if (popularLayout.getVisibility() != View.VISIBLE) {
                popularLayout.setVisibility(View.VISIBLE);
            }
            if (popularTitle.getVisibility() != View.VISIBLE) {
                popularTitle.setVisibility(View.VISIBLE);
            }
        } else {
            if (popularLayout.getVisibility() != View.GONE) {
                popularLayout.setVisibility(View.GONE);
            }
            if (popularTitle.getVisibility() != View.GONE) {
                popularTitle.setVisibility(View.GONE);
            }
        }
    }

    public void onIndexSelected(int index) {

    }

    /**
     * onResult receives null when a search failed; onCleared follows the box being emptied.
     */
    public interface SearchListener {
        void onResult(SearchInfo listBean);

        void onCleared();
    }
}
