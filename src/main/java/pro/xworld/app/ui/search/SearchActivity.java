/*
 * Implements a live search screen. Every text change runs performSearch, which disposes the
 * previous request and subscribes to SearchApi.search. Results arrive on the main thread after a
 * 50 ms delay and refill the results list, which is the same list instance the adapter holds.
 * Clearing the text disposes the pending request and hides both the list and the empty view.
 * Tapping a result opens the product page for a signed-in user, otherwise the login screen, and
 * the click is reported with the strategy of the last result.
 */
package pro.xworld.app.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.xworld.free.welfare.game.app.io.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pro.xworld.app.UserPrefs;
import pro.xworld.app.net.bean.CPLTask;
import pro.xworld.app.net.bean.RcmdList;
import pro.xworld.app.notify.SAUtils;
import pro.xworld.app.ui.BaseActivity;
import pro.xworld.app.ui.login.LoginActivity;
import pro.xworld.app.utils.ClickWebPageHandler;
import pro.xworld.app.utils.StatusBarHelper;

public class SearchActivity extends BaseActivity {

    public Toolbar toolbar;
    public SearchView searchView;
    public ImageView clearButton;
    public View searchIcon;
    public ListView resultList;
    public View emptyView;
    public SearchResultAdapter resultAdapter;
    /**
     * This list is shared with resultAdapter. It must be changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    public List<CPLTask> results;
    /**
     * This holds the in-flight request. It is disposed on a new search, on clearing, and in
     * onDestroy.
     */
    public Disposable searchDisposable;
    /**
     * Holds the strategy of the last search result, which is sent with result click reports.
     */
    public String strategy;

    @Override
    public boolean isImmersiveEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        
        toolbar = findViewById(R.id.toolbar);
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

        // 初始状态隐藏 clear 按钮
        clearButton.setVisibility(View.INVISIBLE);
        resultList.setVisibility(View.GONE);

        results = new ArrayList<>();
        resultAdapter = new SearchResultAdapter(results);
        resultList.setAdapter(resultAdapter);

        setupListeners();

        // 设置默认聚焦到 searchView
        searchView.requestFocus();
        // searchDisposable is still null at this point, so this call only resets the list and
        // empty view to hidden.
        clearResults();

        // 显示软键盘
        showKeyboard(searchView);
    }

    @Override
    public void onDestroy() {
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 如果搜索结果为空，重新获取焦点并显示键盘
        if (results.isEmpty()) {
            // Waits 100 ms before refocusing. The destroyed check skips the work if the activity
            // finished in the meantime.
            searchView.postDelayed(() -> {
                if (!getDestroyed()) {
                    searchView.requestFocus();
                    showKeyboard(searchView);
                }
            }, 100);
        }
    }

    public final void setupListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getDestroyed()) {
                    return;
                }
                onBackPressed();
            }
        });

        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // This handles the send, search and done actions, plus an Enter key press
                // (ACTION_DOWN). Both branches return true, so the action is consumed even when
                // the text is empty.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // This checks the raw text, so spaces alone pass here, but searchIfNotEmpty
                    // checks the trimmed text and skips the search.
                    if (!TextUtils.isEmpty(searchView.getText())) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm.isActive() && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        textView.clearFocus();
                        searchIfNotEmpty();
                    }
                    return true;
                }
                return true;
            }
        });


        // 搜索变化的监听处理
        searchView.addTextChangedListener(new TextWatcher() {

            public String lastText;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Skips repeated callbacks carrying unchanged text, so no duplicate request is
                // sent. lastText starts as null, so the first non-null edit always passes.
                if (TextUtils.equals(editable, lastText)) return;
                lastText = editable.toString();

                // 通过控制Clear的显示和隐藏，以及搜索结果的显示和隐藏
                if (editable.length() == 0) {
                    clearButton.setVisibility(View.INVISIBLE);
                    clearResults();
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
                // On gaining focus, the clear button is shown when there is text. Losing focus
                // leaves it as it is.
                if (b) {
                    searchView.requestFocus();
                    if (searchView.length() > 0) {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // 点击后清空输入并显示软键盘
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires afterTextChanged, which hides the button and clears the
                // results.
                searchView.setText("");
                showKeyboard(searchView);
            }
        });


        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position indexes results directly, which assumes the adapter shows that
                // list in order with no extra rows.
                CPLTask cplTask = results.get(i);

                if (UserPrefs.getInstance(view.getContext()).getUserId() > 0L) {
                    String url = ClickWebPageHandler.instance.buildProductPageUrl(cplTask.getProductId(), "recentPlay", cplTask.getTitle());
                    ClickWebPageHandler.instance.openWebView(view.getContext(), url, true);

                    // The keyword reported is the trimmed text at click time.
                    String trim = searchView.getText().toString().trim();
                    SAUtils.INSTANCE.reportCplClick("native_home_search", strategy, cplTask.getProductId(), trim);

                }else {
                    view.getContext().startActivity(LoginActivity.Companion.createIntent(view.getContext()));
                }

                // The keyboard is hidden whether or not the user is signed in.
                hideSoftKeyboard(searchView);
            }
        });
    }

    /**
     * 搜索
     */
    public final void performSearch() {
        String keyword = searchView.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        // 取消之前的搜索请求
        if (searchDisposable != null) {
            // Disposing the previous request means a fast second keystroke drops the first
            // keyword's result, unless that result was already delivered.
            searchDisposable.dispose();
        }

        // Errors are only printed, so the previous results stay on screen.
        searchDisposable = SearchApi.search(keyword)
                .subscribeOn(Schedulers.io())
                .delay(50, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSearchResult, Throwable::printStackTrace);
    }

    /**
     * A result is dropped if the field became empty while the request was in flight, so cleared
     * results are not brought back.
     */
    private void onSearchResult(RcmdList data) throws Exception {
        // 搜索关键词为空，不处理结果
        String trim = searchView.getText().toString().trim();
        if (trim.isEmpty()) {
            return;
        }

        // 记录当前策略，用于上报搜索结果点击事件
        strategy = data.getStrategy();

        resultAdapter.setStrategy(data.getStrategy());
        resultAdapter.setKeyword(trim);

        // If items are null, the list, adapter and visibility stay unchanged. An empty list shows
        // the empty view instead.
        if (data.getItems() != null) {
            results.clear();
            results.addAll(data.getItems());
            resultAdapter.notifyDataSetChanged();
            resultList.setVisibility(View.VISIBLE);


            if (results.isEmpty()) {
                // 显示空页面
                emptyView.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                resultList.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Called from the editor action. It hides the keyboard first, then searches only if the
     * trimmed text is not empty.
     */
    public final void searchIfNotEmpty() {
        hideSoftKeyboard(searchView);
        String keyword = searchView.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            performSearch();
        }
    }

    /**
     * 清空搜索结果
     */
    public final void clearResults() {
        // Disposing the request here stops a pending result from refilling the list after
        // clearing.
        results.clear();
        resultAdapter.notifyDataSetChanged();
        resultList.setVisibility(View.GONE);
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        emptyView.setVisibility(View.GONE);
        resultList.setVisibility(View.GONE);
    }

    /**
     * 显示键盘
     *
     * @param view 默认获取焦点view
     */
    public final void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags of 0 make a plain request to show the keyboard for the given view.
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * 通过View 找到输入法，并隐藏
     *
     * @param view 用于获取输入法的view
     */
    public static void hideSoftKeyboard(View view) {
        // This is static so it can be used with any view. It takes the input manager from the
        // view's own context and hides input for that view's window.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
