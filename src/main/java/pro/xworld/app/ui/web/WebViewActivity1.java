/*
 * Hosts a web view taken from WebViewPool and loads the link passed in the launching intent.
 * onCreate reads intent extras to set up the window, orientation, status bar, title bar, cache
 * mode and close button before loading. Page callbacks from the web view update the close button,
 * hide the loading view and report timing events, each measured from the previous event through
 * lastEventTime. When the multiple-tasks extra is set, the activity records itself under gamePid
 * with MultipleTasksHelper and DataCenter, loads new http(s) URLs pushed through urlObservable,
 * and leaves by removing its task and opening the welcome screen. onDestroy destroys the web view
 * rather than reusing it, then asks the pool to prefill.
 */
package pro.xworld.app.ui.web;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.airbnb.lottie.LottieAnimationView;
import com.xworld.free.welfare.game.app.io.R;

import webaccess.AppEventRecorder;
import pro.xworld.app.datacenter.DataCenter;
import pro.xworld.app.net.normal.utils.Md5Util;
import pro.xworld.app.notify.SAUtils;
import pro.xworld.app.ui.BaseActivity;
import pro.xworld.app.utils.AppUtils;
import pro.xworld.app.utils.KeyboardHeightFixer;
import pro.xworld.app.utils.MultipleTasksHelper;
import pro.xworld.app.utils.NetworkUtils;
import pro.xworld.app.utils.StatusBarHelper;
import pro.xworld.app.utils.UrlUtils2;
import pro.xworld.app.webview.AppWebView;
import pro.xworld.app.webview.cacheload.WebViewPool;
import pro.xworld.app.webview.webcreator.WebViewListenerAdapter;

import observer.InteractionObserver;
import observer.Observable2;

public class WebViewActivity1 extends BaseActivity {
    /**
     * When true, the close button is shown from creation and the page callbacks never hide it;
     * otherwise its visibility follows whether the web view can go back.
     */
    public boolean pinClose = false;
    public AppWebView webView;
    public ImageButton closeButton;
    public View loadingView;
    public TextView titleView;
    public String title;
    public View errorView;
    public String link;

    /**
     * Checked near the end of onCreate; when false the link is not loaded there and loadLink has
     * to be called separately.
     */
    public boolean loadOnCreate = true;

    /**
     * Read from the extra_multiple_tasks extra; it gates task bookkeeping, the URL observer, and
     * whether leaving finishes the activity or removes its whole task.
     */
    public boolean multipleTasks = false;

    /**
     * Time of the previously reported page event; onCreate sets it first, so the webInit report
     * measures the time since creation.
     */
    public long lastEventTime;

    /**
     * Key for this activity in MultipleTasksHelper and DataCenter; resolveGamePid leaves it
     * non-null, possibly empty.
     */
    public String gamePid = "";

    /**
     * Holds the link that the most recent pushed URL replaced; it stays empty until the first
     * push, so handleWebBack has nothing to compare before then.
     */
    public String initialUrl;

    /**
     * Registered with DataCenter under gamePid; values it emits reach the observer added in
     * registerUrlObserver.
     */
    public final Observable2<String> urlObservable = new Observable2<>();

    private void onBackButtonClick(View view) {
        onBackPressed();
    }

    // Leaves the task when going back would return to the page that the current link replaced.
    public final boolean handleWebBack() {
        if (!multipleTasks) {
            return false;
        }

        if (!TextUtils.isEmpty(initialUrl)) {
            WebBackForwardList backForwardList = webView.copyBackForwardList();
            try {
                // More than two history entries means ordinary web history is still behind the
                // current page. With link A replaced by pushed URL B, history is [A, B], size 2,
                // and entry 0 matches initialUrl A, so the task exits instead of going back.
                int count = backForwardList.getSize();
                if (count > 2) {
                    return false;
                }
                String url = backForwardList.getItemAtIndex(0).getOriginalUrl();
                new StringBuilder().append("checkWebBack1: ").append(url).append(", ").append(initialUrl);
                if (UrlUtils2.isSameUrl(url, initialUrl)) {
                    exitMultipleTask();
                    return true;
                }
            } catch (Exception e) {
                // Any exception is printed and false is returned, so onBackPressed falls through
                // to webView.goBack().
                e.printStackTrace();
            }
        }
        return false;
    }

    public final void resolveGamePid() {
        // The explicit extra wins; without it, the MD5 of the link is used so the same link always
        // yields the same id. With neither present, the empty string keeps later lookups from
        // getting null.
        gamePid = getIntent().getStringExtra("extra_game_pid");
        if (TextUtils.isEmpty(gamePid) && !TextUtils.isEmpty(link)) {
            gamePid = Md5Util.INSTANCE.getMD5Str(link);
        }
        if (TextUtils.isEmpty(gamePid)) {
            gamePid = "";
        }
    }

    public final void hideSystemUi() {
        // Sticky immersive mode hides the status and navigation bars and lets them reappear only
        // briefly after a swipe, while the layout flags let content draw behind them.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public final void registerUrlObserver() {
        if (!multipleTasks) {
            return;
        }

        urlObservable.addObserver(new InteractionObserver<String>() {

            @Override
            public void onChanged(Observable2<String> observable, final String url) {
                // Only http and https URLs cause a load; anything else pushed is ignored.
                if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
                    // The old link is saved before being overwritten so handleWebBack can
                    // recognise a return to it: with link A and pushed B, initialUrl becomes A,
                    // link becomes B, and B is loaded.
                    initialUrl = link;
                    link = url;
                    webView.startLoad(url);
                }
            }
        });

        // The observer is attached before registration, so it is already in place once DataCenter
        // holds urlObservable.
        DataCenter.getInstance().registerObserverTask(gamePid, urlObservable);
    }

    public final void reportPageEvent(String event) {
        // Example: with lastEventTime at 1000 and now at 1350, 350 ms is reported against the
        // link, and 1350 becomes the base for the next event.
        long now = System.currentTimeMillis();
        SAUtils.INSTANCE.reportSourcePerformance(link, event, now - lastEventTime);
        lastEventTime = now;
    }

    public final void bindListeners() {
        // The back button goes through onBackPressed and its web-history and task handling.
        findViewById(R.id.btn_back).setOnClickListener(this::onBackButtonClick);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button calls the superclass directly, skipping web history and the
                // multiple-task exit.
                WebViewActivity1.super.onBackPressed();
            }
        });

        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error view retries only when a network is available.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    webView.reload();
                }
            }
        });

        errorView.findViewById(R.id.btn_net_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings button reloads regardless of network state.
                webView.reload();
            }
        });

        webView.addListener(new WebViewListenerAdapter() {
            @Override
            public void onPageStarted(boolean isMainFrame, String url) {
                WebViewActivity1.this.reportPageEvent("webStart");
                // Unless pinned, the close button is hidden while there is no web history and
                // shown once going back is possible.
                if (!pinClose) {
                    boolean cbc = !webView.canGoBack();
                    closeButton.setVisibility(cbc ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onBackRequested() {
                // A back request from the page steps through web history first and only then falls
                // back to the activity's own back handling.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    onBackPressed();
                }
            }

            @Override
            public void onReceivedTitle(String t) {
                // The page title is used only when the intent supplied no title.
                if (TextUtils.isEmpty(title)) {
                    setTitle(TextUtils.isEmpty(t) ? "" : t);
                }
            }

            @Override
            public void onPageFinished(boolean isMainFrame) {
                if (!pinClose) {
                    boolean cbc = !webView.canGoBack();
                    closeButton.setVisibility(cbc ? View.GONE : View.VISIBLE);
                }
                // The Lottie animation is cancelled before the view is hidden so it does not keep
                // running out of sight.
                if (loadingView instanceof LottieAnimationView) {
                    if (((LottieAnimationView) loadingView).isAnimating()) {
                        ((LottieAnimationView) loadingView).cancelAnimation();
                    }
                }
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onWebViewDetached() {
            }

            @Override
            public void onPageVisible(boolean hasLoadDone) {
                WebViewActivity1.this.reportPageEvent("webVisible");

                if (loadingView instanceof LottieAnimationView) {
                    if (((LottieAnimationView) loadingView).isAnimating()) {
                        ((LottieAnimationView) loadingView).cancelAnimation();
                    }
                }
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onWebViewAttached() {
            }

            @Override
            public void onReceivedError(boolean isStaticPage, boolean isMainFrame, int errorCode, String description, String failUrl, WebResourceRequest request) {
                // Errors flagged as static pages are ignored entirely, with no report and the
                // loading view left as it is.
                if (isStaticPage) {
                    return;
                }

                WebViewActivity1.this.reportPageEvent("webError");

                if (loadingView instanceof LottieAnimationView) {
                    if (((LottieAnimationView) loadingView).isAnimating()) {
                        ((LottieAnimationView) loadingView).cancelAnimation();
                    }
                }
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onCloseRequested() {
                // A close request from the page takes the same path as the exit logic, so in
                // multiple-task mode the whole task goes.
                exitPage();
            }

            @Override
            public void onProgressChanged(int progress) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the web view load every URL itself.
                return false;
            }
        });
    }

    public final void applyTaskDescription() {
        String gameName = getIntent().getStringExtra("extra_game_name");
        // Without a game name the task keeps its default label.
        if (TextUtils.isEmpty(gameName)) {
            return;
        }

        // Android 13 and later get the label through the TaskDescription builder; older releases
        // use the constructor that takes only a label.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            setTaskDescription(new ActivityManager.TaskDescription.Builder().setLabel(gameName).build());
        } else {
            setTaskDescription(new ActivityManager.TaskDescription(gameName));
        }
    }

    public void loadLink() {
        reportPageEvent("webInit");
        webView.startLoad(link);
    }

    public void exitPage() {
        // In multiple-task mode the whole task is removed; otherwise only this activity finishes.
        if (multipleTasks) {
            exitMultipleTask();
        } else {
            this.finish();
        }
    }

    public final void exitMultipleTask() {
        if (!multipleTasks) {
            return;
        }
        // The welcome screen is opened before this task is finished and removed; after that,
        // gamePid is dropped from MultipleTasksHelper and moveForegroundTaskToFront is called.
        AppUtils.openWelcomeScreen(this);
        finishAndRemoveTask();

        MultipleTasksHelper.INSTANCE.removeTask(gamePid);
        MultipleTasksHelper.INSTANCE.moveForegroundTaskToFront();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            // A true result means the task was already exited, so going back must not also run.
            if (handleWebBack()) {
                return;
            }
            webView.goBack();
        } else {
            // With no web history left, multiple-task mode removes the task instead of doing the
            // default back action.
            if (multipleTasks) {
                exitMultipleTask();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastEventTime = System.currentTimeMillis();

        // Android requires window features to be requested before setContentView adds content, or
        // it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        boolean transparent = getIntent().getBooleanExtra("transparent", false);

        setContentView(R.layout.adfly_activity_webview);

        // A transparent launch clears both the root view and window backgrounds; otherwise the
        // window background drawable is removed.
        if (transparent) {
            findViewById(R.id.root).setBackgroundColor(Color.TRANSPARENT);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            getWindow().setBackgroundDrawable(null);
        }

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.hide();
        }
        Intent intent = getIntent();
        // Orientation is set only when allowed and not transparent. Extra value 0 gives landscape,
        // 4 gives sensor-driven rotation, and anything else, including the default 1, gives
        // portrait.
        if (allowsOrientationRequest() && !transparent) {
            int orientation = intent.getIntExtra("extra_screen_orientation", 1);
            if (orientation == 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (orientation == 4) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        multipleTasks = intent.getBooleanExtra("extra_multiple_tasks", false);

        link = intent.getStringExtra("link");
        // This must come after reading link, because resolveGamePid hashes the link when no game
        // pid extra is present.
        resolveGamePid();
        title = intent.getStringExtra("title");
        boolean addToMonitor = intent.getBooleanExtra("trusted", false);
        boolean fullscreen = intent.getBooleanExtra("fullscreen", false);
        boolean showTitleBar = intent.getBooleanExtra("show_titlebar", true);
        boolean showProgress = intent.getBooleanExtra("show_progressbar", true);
        boolean isLightStatusBar = intent.getBooleanExtra("statusbar_light", false);
        pinClose = intent.getBooleanExtra("pin_close", false);
        boolean performOfflineHtml = intent.getBooleanExtra("offline_html", false);
        boolean ignoreHtmlPath = intent.getBooleanExtra("ignore_html_path", false);

        if (fullscreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        }

        // The inverse of statusbar_light is passed; with the default false it passes true, and the
        // status bar color below becomes white.
        StatusBarHelper.setActivityLightStatusBar(this, !isLightStatusBar);

        // Clearing translucency and enabling system bar backgrounds is what lets setStatusBarColor
        // take effect.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        if (fullscreen) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().setStatusBarColor(!isLightStatusBar ? Color.WHITE : Color.BLACK);
        }

        titleView = findViewById(R.id.tv_title);
        closeButton = findViewById(R.id.btn_close);
        ProgressBar progressBar = findViewById(R.id.progress);
        FrameLayout layout = findViewById(R.id.framelayout);

        // Index 0 puts the web view below the frame layout's other children, so the error and
        // loading views can cover it.
        webView = WebViewPool.getInstance().obtain(this, false);
        layout.addView(webView, 0,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        if (performOfflineHtml) {
            webView.markPendingBackground();
        }
        if (ignoreHtmlPath) {
            webView.markResumePending();
        }

        errorView = findViewById(R.id.webview_error);
        errorView.setVisibility(View.GONE);
        loadingView = findViewById(R.id.loading_progress);

        // setTitle writes into titleView, so these calls depend on titleView having been found
        // above.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        } else {
            setTitle("");
        }

        if (pinClose) {
            closeButton.setVisibility(View.VISIBLE);
        }

        // When progress is off, the bar is hidden and null is what bindHost receives.
        if (!showProgress) {
            progressBar.setVisibility(View.GONE);
            progressBar = null;
        }

        if (fullscreen) {
            // Failures while hiding the system UI are ignored, so the page still loads.
            try {
                hideSystemUi();
            } catch (Exception e) {
            }
        }

        if (!showTitleBar) {
            findViewById(R.id.toobar).setVisibility(View.GONE);
        }

        if (addToMonitor) {
            AppEventRecorder.getInstance().addMonitoredUrl(link, 1);
        }

        // A positive cache value uses default caching and zero disables the cache; a negative
        // value or a missing extra leaves the web view's setting unchanged.
        if (getIntent().hasExtra("cache")) {
            int cache = getIntent().getIntExtra("cache", 0);
            if (cache > 0) {
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            } else if (cache == 0) {
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
        }

        webView.setBackgroundColor(Color.TRANSPARENT);
        // The host views and listeners are bound before loading, so callbacks from the first load
        // reach them.
        webView.bindHost(this, errorView, progressBar, intent);
        bindListeners();
        KeyboardHeightFixer.attachTo(this);

        if (loadOnCreate) {
            loadLink();
        }

        // Task registration needs gamePid, which resolveGamePid set earlier in onCreate.
        if (multipleTasks) {
            MultipleTasksHelper.INSTANCE.addTask(gamePid, link);
            applyTaskDescription();
            registerUrlObserver();
        }
    }

    @Override
    public void onDestroy() {
        // The web view is detached from its parent and has JavaScript turned off before it is
        // destroyed; the pool is then asked to prefill.
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.removeView(webView);
        }
        webView.getSettings().setJavaScriptEnabled(false);
        webView.removeAllViews();
        webView.destroy();
        webView = null;
        WebViewPool.getInstance().prefill();

        // Unregistering urlObservable here matches the registration made in registerUrlObserver.
        if (multipleTasks) {
            MultipleTasksHelper.INSTANCE.removeTask(gamePid);
            DataCenter.getInstance().unregisterObserverTask(urlObservable);
        }

        super.onDestroy();
    }

    @Override
    public boolean isImmersiveEnabled() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lifecycle changes are forwarded to the web view: pause and resume send disappear and
        // appear, start and stop send foreground and background.
        webView.sendOnDisappear();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.notifyAppear();
    }

    /**
     * Returning false makes onCreate skip every orientation request.
     */
    public boolean allowsOrientationRequest() {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        webView.sendOnForeground();
    }

    @Override
    public void onStop() {
        super.onStop();
        webView.sendOnBackground();
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        // The title is copied into the custom title view because onCreate hides the action bar.
        titleView.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleView.setText(title);
    }
}
