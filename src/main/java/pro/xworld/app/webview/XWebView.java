/*
 * Wraps the platform WebView so that a host Activity gets page lifecycle events, error and
 * progress views, link routing and a JavaScript bridge. initWebViewClient installs an inner
 * AppWebViewClient, a chrome client and a download listener, and each of them forwards to the
 * optional clients the host passes through setWebViewClient and setWebChromeClient. The
 * XWebViewListener callbacks are told whether an event concerns originUrl, the page that startLoad
 * opened. The bindHost or attachContext call must come before startLoad, because startLoad does
 * nothing until pageClient exists. The destroyed flag is checked in every callback so that late
 * WebView events are ignored after destroy.
 */
package pro.xworld.app.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import host.ActivityResultHost;
import listener.ActivityResultListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pro.xworld.app.webview.jsbridge.JsBridge;
import pro.xworld.app.webview.jsbridge.JsPermission;
import pro.xworld.app.webview.jsbridge.JsProvider;

import webaccess.AppEventRecorder;

import pro.xworld.app.net.base.UserAgentManager;
import pro.xworld.app.net.bean.WebData;
import pro.xworld.app.notify.SAUtils;
import pro.xworld.app.utils.InfoHelper;
import pro.xworld.app.utils.UrlUtils;
import pro.xworld.app.utils.UrlUtils2;

/**
 *  处理webview相关操作
 */
public class XWebView extends WebView implements AppWebViewClient.Listener, ActivityResultListener {

    public static final String TAG = XWebView.class.getSimpleName();

    // WebView 页面事件监听
    public interface XWebViewListener {

        // page start
        void onPageStarted(boolean current, String url);

        // page committed
        void onPageCommitVisible(boolean current);

        // page finished
        void onPageFinished(boolean current);

        // url intercepted
        boolean shouldOverrideUrl(WebView view, String url);

        // progress updated
        void onProgress(int progress);

        // page title received
        void onTitleReceived(String title);

        /**
         * Called with null on every ACTION_DOWN touch in onTouchEvent; no other call site is shown
         * here.
         */
        void onNativeData(WebData data);

        // history updated
        void onHistoryUpdated(boolean current, String url);

        // navigate
        void onNavigate();

        // error
        void onError(boolean httpError, boolean current, int errorCode, String msg, String url, WebResourceRequest request);

        // resume
        void onResume();

        // pause
        void onPause();
    }

    // 持有native端Activity的弱引用
    public WeakReference<Activity> activityRef;
    /**
     * Client set by the host through the overridden setWebViewClient. It is never installed on the
     * WebView; pageClient forwards each event to it while destroyed is false.
     */
    public WebViewClient webViewClient;
    /**
     * Host chrome client stored by setWebChromeClient. defaultChromeClient forwards only progress
     * and title events to it.
     */
    public WebChromeClient chromeClient;
    public View errorView;
    public ProgressBar progressBar;
    /**
     * The client actually installed on the WebView. It is null until initWebViewClient runs, and
     * startLoad and loadUrl check it.
     */
    public AppWebViewClient pageClient;
    /**
     * Holds the dialog built for the latest window.open request made with isDialog set; each new
     * request replaces it.
     */
    public WebViewDialog newWindowHelper;
    public ValueCallback<Uri> fileUploadCallback;
    /**
     * Pending file-chooser callback from onShowFileChooser. onActivityResult completes it exactly
     * once and then clears it.
     */
    public ValueCallback<Uri[]> fileUploadCallbackArray;
    /**
     * URL of the last onPageStarted. Main-frame errors count only when the failing URL matches it.
     */
    public String currentUrl;
    /**
     * Set when the current page fails and cleared on the next page start. While it is set the page
     * body is blanked and the WebView is hidden.
     */
    public String errorUrl;
    public String startOriginUrl;
    /**
     * Page passed to startLoad. Listener callbacks get current=true when an event URL matches it.
     */
    public String originUrl;
    /**
     * Level looked up from AppEventRecorder for the start URL at startLoad and exposed through
     * getStartWebLevel.
     */
    public long startWebLevel;
    /**
     * Analytics context for reportAnalyticsEvent. Both this and analyticsPageTime must be set by
     * outside code before any link event is reported.
     */
    public String analyticsPageId;
    public Long analyticsPageTime;
    public List<XWebViewListener> listeners = new ArrayList<>();
    /**
     * True once the current page has been reported visible. Both onPageCommitVisible and
     * invalidate check it so listeners hear at most once per page start.
     */
    public boolean pageCommitted = false;
    public boolean destroyed = false;
    public boolean loading = false;
    /**
     * Set after the origin page finishes. From then on shouldOverrideUrlLoading stops sending
     * onNavigate, and nothing in this class resets it.
     */
    public boolean redirectBlocked = false;
    /**
     * These two flags only take effect if they are set before initWebViewClient. They then call
     * disableOverride and disableIntent on the new pageClient.
     */
    public boolean pendingBackground = false;
    public boolean pendingResume = false;
    /**
     * When set, the progress bar hides at 90 percent rather than 100 and is not hidden on
     * onPageFinished.
     */
    public boolean fullProgressMode;

    /**
     * Returns the context unchanged. All three constructors route through it.
     */
    public static Context wrapContext(Context context) {
        return context;
    }

    public XWebView(Context context) {
        super(wrapContext(context));
    }

    public XWebView(Context context, AttributeSet attrs) {
        super(wrapContext(context), attrs);
    }

    public XWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(wrapContext(context), attrs, defStyleAttr);
    }

    // native调用JS，需要把参数自动按JS字面值拼接
    public static String toJsLiteral(Object value) {
        // Turns a Java value into JavaScript source text. Strings get single quotes after escaping
        // backslash, quote, newline and carriage return; backslashes are escaped first so the
        // added ones are not doubled. For example, it's becomes 'it\'s'.
        if (value instanceof String) {
            // 转义字符串中的特殊字符，避免破坏 JS 语句
            String escaped = ((String) value).replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r");
            return "'" + escaped + "'";
        } else if (value instanceof Object[] || value instanceof boolean[] || value instanceof byte[]
        || value instanceof char[] || value instanceof short[] || value instanceof int[] ||
        value instanceof long[] || value instanceof float[] || value instanceof double[]) {
            // Arrays are checked for each primitive type as well as Object[], since an int[] is
            // not an Object[].
            return arrayToJsLiteral(value);
        } else {
            // Numbers and booleans print as is, and null becomes the text null. Any other object
            // uses its toString without quotes.
            return String.valueOf(value);
        }
    }

    /**
     * Builds a JavaScript array literal by reflection, so primitive and object arrays share one
     * path. Each element goes through toJsLiteral again, so nested arrays work: new Object[]{1,
     * "a", new int[]{2}} gives [1,'a',[2]].
     */
    public static String arrayToJsLiteral(Object array) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (int i = 0; i < Array.getLength(array); i++) {
            if (i > 0) {
                sb.append(",");
            }
            Object element = Array.get(array, i);
            sb.append(toJsLiteral(element));
        }
        sb.append("]");
        return sb.toString();
    }


    /**
     * Chrome client installed by initWebViewClient. It drives the progress bar and listeners,
     * forwards some events to the host chromeClient, and serves file choosers.
     */
    public final WebChromeClient defaultChromeClient = new WebChromeClient() {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            Activity activity = getActivity();
            // Only dialog windows with a live Activity are opened in a WebViewDialog; every other
            // request falls back to the default behaviour.
            if (isDialog && activity != null) {
                newWindowHelper = new WebViewDialog();
                newWindowHelper.createWindow(activity, view, resultMsg);
                return true;
            } else {
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);

            if (progressBar != null) {
                progressBar.setProgress(progress);
                // With fullProgressMode on, a progress of 90 or more hides the bar; otherwise the
                // bar stays visible until progress reaches 100.
                if (progress >= (fullProgressMode ? 90 : 100)) {
                    progressBar.setVisibility(INVISIBLE);
                } else {
                    progressBar.setVisibility(VISIBLE);
                }
            }
            for (XWebViewListener listener : listeners) {
                listener.onProgress(progress);
            }

            // The host chrome client is told only while the view is alive, after the local bar and
            // the listeners are updated.
            if (!destroyed && chromeClient != null) {
                chromeClient.onProgressChanged(view, progress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            String url = view.getUrl();
            // Titles that are null or contain the page URL are dropped, and so is the forwarding
            // to the host client.
            if (url != null && title != null && !title.contains(url)) {
                if (!destroyed) {
                    // 错误页面不显示内容
                    if(UrlUtils2.isSameUrl(url, errorUrl)) {
                        // The error page keeps its content hidden: the body is emptied by a
                        // javascript: URL, the same URL is passed to JSHookAop, and the view is
                        // hidden.
                        view.loadUrl("javascript:document.body.innerHTML=''");
                        JSHookAop.loadUrl(view, "javascript:document.body.innerHTML=''");
                        view.setVisibility(View.GONE);
                    }

                    for (XWebViewListener listener : listeners) {
                        listener.onTitleReceived(title);
                    }
                }
                if (!destroyed && chromeClient != null) {
                    chromeClient.onReceivedTitle(view, title);
                }
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Stored so that onActivityResult can answer the page after the picker returns.
            fileUploadCallbackArray = filePathCallback;
            String mimeType = "*/*";
            if (fileChooserParams.getAcceptTypes().length > 0) {
                mimeType = fileChooserParams.getAcceptTypes()[0];
                if (mimeType.endsWith(".png") || mimeType.endsWith(".jpg") || mimeType.endsWith(".jpeg")) {
                    mimeType = "image/*";
                } else {
                    mimeType = "*/*";
                }
            }
            // Returning true means this class now owns filePathCallback and must call it, which
            // onActivityResult or the picker fallback does.
            openImagePicker(mimeType, fileChooserParams.isCaptureEnabled());
            return true;
        }
    };

    /**
     * Downloads are not handled inside the WebView. The URL is given to the system as an
     * ACTION_VIEW intent.
     */
    public final DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            Activity activity = (activityRef != null) ? activityRef.get() : null;
            if (activity == null) {
                return;
            }

            // A failed startActivity, for example when no app handles the URL, is ignored so the
            // download is silently dropped.
            if (!destroyed) {
                // 交给外部应用处理下载链接
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Creates pageClient as a subclass that forwards each event to the host webViewClient and
     * tracks page state. It then applies WebSettings and installs the clients through super so the
     * overridden setters are bypassed.
     */
    public final void initWebViewClient(Context context, boolean isInit) {
        pageClient = new AppWebViewClient(context, this) {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                // The history callback passes on whether the new entry is the origin page before
                // the base class runs.
                boolean current = UrlUtils2.isSameUrl(url, originUrl);
                for (XWebViewListener listener : listeners) {
                    listener.onHistoryUpdated(current, url);
                }
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

                if (!destroyed && webViewClient != null) {
                    webViewClient.onLoadResource(view, url);
                }
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                if (!destroyed && webViewClient != null) {
                    webViewClient.onPageCommitVisible(view, url);
                }
                if (!destroyed) {
                    boolean currentNews = UrlUtils2.isSameUrl(url, originUrl);
                    // pageCommitted makes listeners hear about the visible commit once per load;
                    // invalidate may already have set it.
                    if (!pageCommitted) {
                        for(XWebViewListener listener : listeners) {
                            listener.onPageCommitVisible(currentNews);
                        }
                    }
                    pageCommitted = true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (!destroyed && webViewClient != null) {
                    webViewClient.onPageFinished(view, url);
                }
                if (!destroyed) {
                    // Clearing loading here lets sendOnForeground and the other send methods call
                    // into the page again.
                    loading = false;

                    boolean currentNews = UrlUtils2.isSameUrl(url, originUrl);
                    for (XWebViewListener listener : listeners) {
                        listener.onPageFinished(currentNews);
                    }

                    // Once the origin page has finished, later overridden navigations no longer
                    // produce onNavigate.
                    if (currentNews) {
                        redirectBlocked = true;
                    }

                    // In the default mode the bar is removed once loading ends; in full-progress
                    // mode onProgressChanged hides it instead.
                    if (!fullProgressMode && progressBar != null) progressBar.setVisibility(View.GONE);

                    // On pages outside the app's web base URL, the script sets window.xwLang and
                    // appends xwInject.js from that base. The element id check keeps it to one
                    // copy per document, and the random query value makes each load fetch the file
                    // again.
                    if (!url.contains(InfoHelper.Companion.getInstance().getWebBaseUrl())) {
                        String javascript = "javascript:window.xwLang = '" + InfoHelper.Companion.getInstance().getLocaleTag() + "';\n" +
                        "if (!document.getElementById('offerWallInject')) {\n" +
                                "  const script = document.createElement('script');\n" +
                                "  script.id = 'offerWallInject';\n" +
                                "  script.type = 'text/javascript';\n" +
                                "  script.src = '" + InfoHelper.Companion.getInstance().getWebBaseUrl() + "/xwInject.js'" +
                                " + '?v=' + Math.random();\n" +
                                "  document.head.appendChild(script);\n" +
                                "}";
                        view.loadUrl(javascript);
                        JSHookAop.loadUrl(view, javascript);
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                if (!destroyed && webViewClient != null) {
                    webViewClient.onPageStarted(view, url, favicon);
                }
                if (!destroyed) {
                    // Each page start resets the error state, shows the WebView and the progress
                    // bar, and clears pageCommitted so the next commit is reported again.
                    currentUrl = url;
                    errorUrl = null;
                    if(errorView != null) errorView.setVisibility(GONE);
                    if(progressBar != null) progressBar.setVisibility(VISIBLE);
                    view.setVisibility(VISIBLE);

                    pageCommitted = false;
                    loading = true;
                    boolean currentNews = UrlUtils2.isSameUrl(url, originUrl);
                    for(XWebViewListener listener : listeners) {
                        listener.onPageStarted(currentNews, url);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                if (!destroyed && webViewClient != null) {
                    webViewClient.onReceivedError(view, errorCode, description, failingUrl);
                }
                // Only errors for the URL being shown are handled, so failed subresources are
                // ignored. The current flag in the listener call is false when failingUrl is null.
                if (!destroyed && UrlUtils2.isSameUrl(failingUrl, currentUrl)) {
                    boolean isCurrentNews = (failingUrl != null) ? UrlUtils2.isSameUrl(failingUrl, originUrl) : false;
                    for(XWebViewListener listener : listeners) {
                        listener.onError(false, isCurrentNews, errorCode, description, failingUrl, null);
                    }

                    // The error view is shown only when a failing URL is known, since errorUrl has
                    // to hold it for the title and invalidate checks.
                    if (failingUrl != null) {
                        errorUrl = failingUrl;
                        if(errorView != null) errorView.setVisibility(VISIBLE);
                        if(progressBar != null) progressBar.setVisibility(GONE);

                        // 不显示 webView 本身的 errorUrl
                        view.loadUrl("javascript:document.body.innerHTML=''");
                        JSHookAop.loadUrl(view, "javascript:document.body.innerHTML=''");
                        view.setVisibility(View.GONE);
                    }
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // A non-null response from the host client wins; otherwise the base class decides.
                if (!destroyed && webViewClient != null) {
                    WebResourceResponse response = webViewClient.shouldInterceptRequest(view, request);
                    if (response != null) {
                        return response;
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                            WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

                if (!destroyed && webViewClient != null) {
                    webViewClient.onReceivedHttpError(view, request, errorResponse);
                }

                // HTTP errors go to listeners for any request, subresources included, with
                // httpError=true. They do not show the error view or set errorUrl.
                String url = request.getUrl().toString();
                if (!destroyed) {
                    boolean currentNews = UrlUtils2.isSameUrl(url, originUrl);
                    for (XWebViewListener listener : listeners) {
                        listener.onError(true, currentNews, errorResponse.getStatusCode(),
                        errorResponse.getReasonPhrase(), url, request);
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Routing order: host client, then listeners, then market links, Play Store links,
                // APK links, and finally the base client. The first step that claims the URL stops
                // the chain.
                if (!destroyed && webViewClient != null) {
                    if (webViewClient.shouldOverrideUrlLoading(view, url) == true) {
                        return true;
                    }
                }
                // 优先交给监听器处理
                for (XWebViewListener listener : listeners) {
                    if (listener.shouldOverrideUrl(view, url) == true) {
                        return true;
                    }
                }

                // system link
                Pattern systemPattern = Pattern.compile("^market://details?\\S+$");
                Matcher systemMatcher = systemPattern.matcher(url);
                if (systemMatcher.find()) {
                    // A null Activity is passed through when activityRef was never set or has been
                    // cleared.
                    boolean success = UrlUtils.openWithPackage(activityRef != null ? activityRef.get() : null,
                            "com.android.vending", url);
                    if (success) {
                        reportAnalyticsEvent("success", "gp_link", true);
                        return true;
                    }
                }

                // google play link
                if (XWebView.this.handleGooglePlayLink(url)) {
                    // A play.google.com details URL with an id parameter opens the store app
                    // rather than loading in the page.
                    return true;
                }

                // apk file
                if (XWebView.this.handleApkLink(url)) {
                    return true;
                }

                // The base client's decision is kept so that listeners can be told about
                // navigation before the network-URL check below.
                boolean blocked = super.shouldOverrideUrlLoading(view, url);
                if (blocked && redirectBlocked == false) {
                    for (XWebViewListener listener : listeners) {
                        listener.onNavigate();
                    }
                }

                // 非网络链接不交给 WebView 加载
                if (!URLUtil.isNetworkUrl(url)) {
                    // Schemes other than http and https are always consumed here, even when the
                    // base client would have let the WebView load them.
                    return true;
                }
                return blocked;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (!destroyed && webViewClient != null) {
                    WebResourceResponse response = webViewClient.shouldInterceptRequest(view, url);
                    if (response != null) {
                        return response;
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                if (!destroyed && webViewClient != null) {
                    webViewClient.onReceivedError(view, request, error);
                }

                // Newer error form. Unlike the legacy overload it always has a URL, so errorUrl is
                // set whenever the URL matches currentUrl.
                String failingUrl = request.getUrl().toString();
                if (!destroyed && UrlUtils2.isSameUrl(failingUrl, currentUrl)) {

                    boolean isCurrentNews = UrlUtils2.isSameUrl(failingUrl, originUrl);
                    for (XWebViewListener listener : listeners) {
                        listener.onError(false, isCurrentNews, error.getErrorCode(),
                        error.getDescription().toString(), failingUrl, request);
                    }

                    errorUrl = failingUrl;
                    if(errorView != null) errorView.setVisibility(VISIBLE);
                    if(progressBar != null) progressBar.setVisibility(GONE);

                    // 不显示 webView 本身的 errorUrl
                    view.loadUrl("javascript:document.body.innerHTML=''");
                    JSHookAop.loadUrl(view, "javascript:document.body.innerHTML=''");
                    view.setVisibility(View.GONE);
                }
            }
        };

        // Settings are applied each time a pageClient is created; the user agent set here may be
        // replaced later by startLoad.
        WebSettings webSettings = getSettings();
        // 使用JavaScript
        webSettings.setJavaScriptEnabled(true);

        // 默认缩放级别
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        // 支持缩放
        webSettings.setSupportZoom(true);
        // 开启 DOM storage
        webSettings.setDomStorageEnabled(true);
        // 开启 database storage
        webSettings.setDatabaseEnabled(true);

        // 固定浏览器字体大小比例
        webSettings.setTextZoom(100);

        // 使用默认的缓存策略
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 用于自动保存表单数据
        webSettings.setSaveFormData(true);

        // 允许平滑过渡
        webSettings.setEnableSmoothTransition(true);

        // 支持多窗口 JS 调用
        webSettings.setSupportMultipleWindows(true);
        // 支持JS自动开启窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // The app's user agent is used with the "; wv" token removed, so the page sees it without
        // the WebView marker. If the manager returns null, the default agent stays.
        String ua = UserAgentManager.getUserAgent(getContext());
        if(ua != null) {
            ua = ua.replace("; wv", "");
            webSettings.setUserAgentString(ua);
        }

        // Media may autoplay without a user tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        // 事件回调到WebViewClient
        super.setWebViewClient(pageClient);
        // 支持各种JS事件
        super.setWebChromeClient(defaultChromeClient);
        // 设置下载事件
        super.setDownloadListener(downloadListener);

        // These calls need pageClient to exist, which is why the pending flags are checked only
        // after it is created.
        if (pendingBackground) {
            pageClient.disableOverride();
        }
        if (pendingResume) {
            pageClient.disableIntent();
        }

        // A transparent background lets views behind the WebView show through while a page loads.
        setBackgroundColor(Color.TRANSPARENT);
    }

    private void setWebSetting(boolean isInit) {
    }


    @Override
    public void loadUrl(String url) {

        if (pageClient != null) {
            pageClient.beginPage(url);
        }
        super.loadUrl(url);
    }

    // Set bindings

    public void bindHost(Activity activity, View errorView, ProgressBar loadingView, Intent intent) {
        // bindHost keeps only a weak reference to the Activity. Both views start hidden until a
        // page starts or fails.
        this.activityRef = new WeakReference<Activity>(activity);
        this.errorView = errorView;
        this.progressBar = loadingView;

        if(this.errorView != null) this.errorView.setVisibility(GONE);
        if(this.progressBar != null) this.progressBar.setVisibility(GONE);

        // The client is built only on the first bind; later binds just swap the Activity and
        // views.
        boolean isInit = false;
        if (pageClient == null) {
            initWebViewClient(activityRef.get(), isInit);
            isInit = true;
        }
        setWebSetting(isInit);
    }

    /**
     * Takes the Activity from the context itself or from a MutableContextWrapper's base, and
     * creates pageClient if it is missing. A plain non-Activity context leaves activityRef
     * unchanged.
     */
    public void attachContext(Context context) {
        if (context instanceof Activity) {
            this.activityRef = new WeakReference<>((Activity) context);
        }
        // Separate from the first check so a wrapper around an Activity still yields that
        // Activity.
        if (context instanceof MutableContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper)context;
            if (contextWrapper.getBaseContext() instanceof Activity) {
                this.activityRef = new WeakReference<>((Activity) contextWrapper.getBaseContext());
            }
        }

        // isInit is passed as true here, while bindHost passes false.
        if (pageClient == null) {
            initWebViewClient(context, true);
        }
    }

    public void markPendingBackground() {
        this.pendingBackground = true;
    }

    public void markResumePending() {
        this.pendingResume = true;
    }

    /**
     * Logs an error and returns when no client exists. Otherwise it records the origin URL and
     * level and loads the page through the overridden loadUrl.
     */
    public void startLoad(String originUrl) {
        if (pageClient == null) {
            Log.e(TAG, "startLoad, WebViewClient not initialized.");
            return;
        }

        this.startOriginUrl = originUrl;
        this.originUrl = originUrl;
        this.startWebLevel = AppEventRecorder.getInstance().getWebLevel(startOriginUrl);
        // For URLs containing the listed host or the cua=1 marker, the platform default user agent
        // replaces the app one, with a Chrome token added when the default lacks one.
        if (originUrl.contains("partner-site.example") || originUrl.contains("cua=1")) {
            String stockUserAgent = WebSettings.getDefaultUserAgent(getContext());
            if (!stockUserAgent.contains("Chrome/")) {
                stockUserAgent = stockUserAgent + " Chrome/116.0.0.0";
            }

            WebSettings webSettings = getSettings();
            webSettings.setUserAgentString(stockUserAgent);
        }

        // The overridden loadUrl runs beginPage before the real load, and JSHookAop is then given
        // the same URL.
        loadUrl(this.originUrl);
        JSHookAop.loadUrl(this, this.originUrl);
    }

    /**
     * Page notifications are skipped while a load is in progress, so a lifecycle change during
     * loading is not delivered later.
     */
    public void sendOnForeground() {
        if (!isLoading()) {
            callJs("vnnative.onforeground");
        }
    }

    public void sendOnBackground() {
        if (!isLoading()) {
            callJs("vnnative.onbackground");
        }
    }

    public void sendOnDisappear() {
        if (!isLoading()) {
            callJs("vnnative.ondisappear");
        }
    }

    /**
     * Fallback commit detection run on every redraw. It treats the page as visible once content
     * height exceeds 20, the URL matches currentUrl and no error is recorded, and sends
     * onPageCommitVisible if the client callback has not.
     */
    @Override
    public void invalidate() {
        super.invalidate();

        if (destroyed) {
            return;
        }

        String url = getUrl();
        if (url != null
            && getContentHeight() > 20
            && UrlUtils2.isSameUrl(url, this.currentUrl)
            && this.errorUrl == null) {

            if (!this.pageCommitted) {
                this.loading = false;

                boolean currentNews = UrlUtils2.isSameUrl(url, originUrl);
                for(XWebViewListener listener : listeners) {
                    listener.onPageCommitVisible(currentNews);
                }
            }

            if(UrlUtils2.isSameUrl(url, this.errorUrl) && getVisibility() == VISIBLE) {
                // 错误页面不显示内容
                loadUrl("javascript:document.body.innerHTML=''");
                JSHookAop.loadUrl(this, "javascript:document.body.innerHTML=''");
                setVisibility(View.GONE);
            }
            // The progress bar is hidden once visible content is detected, even before
            // onPageFinished.
            if (progressBar != null && getVisibility() == VISIBLE) {
                progressBar.setVisibility(GONE);
            }

            // Marking the commit here stops the WebViewClient callback from reporting it a second
            // time.
            this.pageCommitted = true;
        }
    }

    public boolean isLoading() {
        return this.loading;
    }

    /**
     * destroyed is set first so that callbacks arriving during teardown see it and return early.
     * Then references are dropped, bridges are unregistered and the native view is destroyed last.
     */
    @Override
    public void destroy() {
        this.destroyed = true;
        if (activityRef != null) {
            activityRef.clear();
        }
        if (pageClient != null) {
            pageClient.release();
        }
        progressBar = null;
        errorView = null;
        listeners.clear();

        // Each registered bridge name is removed from the page before the map is cleared, so pages
        // can no longer reach the holders.
        for(String key : jsBridges.keySet()) {
            removeJavascriptInterface(key);
        }
        jsBridges.clear();
        webViewClient = null;

        super.destroy();
    }

    public boolean handleApkLink(String url) {
        if (url.endsWith(".apk") || url.contains("apk/download")) {
            UrlUtils.openApkLink(getActivity(), url);
            reportAnalyticsEvent("success", "apk_link", true);
            return true;
        }
        return false;
    }

    public boolean handleGooglePlayLink(String url) {
        try {
            Uri uri = Uri.parse(url);
            boolean gooleLink = url.startsWith("https://play.google.com/store/apps/details");
            if (gooleLink) {
                String packageName = uri.getQueryParameter("id");
                if (!TextUtils.isEmpty(packageName)) {
                    UrlUtils.openGooglePlay(getActivity(), packageName);
                    reportAnalyticsEvent("success", "gp_link", true);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public void addListener(XWebViewListener listener) {
        listeners.add(listener);
    }

    /**
     * True only while a bound Activity is still reachable.
     */
    public boolean isActivityAlive() {
        return (activityRef != null && activityRef.get() != null);
    }

    // 暴露给页面 JS 的桥接对象
    public static class JsBridgeHolder {
        /**
         * The holder keeps only a weak reference to the view, so a registered bridge does not keep
         * a destroyed view alive.
         */
        public final WeakReference<XWebView> viewRef;
        public final JsBridge bridge;

        public JsBridgeHolder(JsBridge bridge, XWebView webView) {
            this.bridge = bridge;
            this.viewRef = new WeakReference<>(webView);
        }

        /**
         * Runs on the WebView's JavaScript thread, not the UI thread. It does nothing if the view
         * or Activity is gone, and otherwise posts the dispatch to the UI thread.
         */
        @JavascriptInterface
        public void jsbridge(String requestData) {
            final XWebView webView = viewRef.get();
            if (webView == null) {
                return;
            }
            final Activity host = (webView.activityRef != null) ? webView.activityRef.get() : null;
            if (host == null) {
                return;
            }

            host.runOnUiThread(new Runnable() {
                public void run() {
                    // Checked again on the UI thread because the view may be destroyed between
                    // posting and running.
                    if (!webView.destroyed && bridge != null) {
                        String currentUrl = webView.getUrl();
                        bridge.dispatch(host, webView, currentUrl, requestData);
                    }
                }
            });
        }
    }

    /**
     * One permission object is shared by every bridge this view registers.
     */
    public final JsPermission bridgeHolder = new JsPermission();
    public final Map<String, JsBridgeHolder> jsBridges = new HashMap<>();

    // 以指定名称注册 JS 桥接对象
    public void addJsBridge(String name, JsProvider value) {
        // Each call builds a new bridge and holder. Registering an existing name replaces the map
        // entry and the JavaScript interface under that name.
        JsBridge bridge = new JsBridge(value, bridgeHolder);
        JsBridgeHolder bridgeHolder = new JsBridgeHolder(bridge, this);
        jsBridges.put(name, bridgeHolder);
        addJavascriptInterface(bridgeHolder, name);
    }

    // 按下时通知监听器
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down event is reported, so one gesture produces one callback.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            for (XWebViewListener listener : listeners) {
                listener.onNativeData(null);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setWebChromeClient(WebChromeClient chromeClient) {
        // Overridden so the host's client is only stored for forwarding; the installed
        // defaultChromeClient is never replaced.
        this.chromeClient = chromeClient;
    }

    @Override
    public void setWebViewClient(WebViewClient webViewClient) {
        // Same pattern as setWebChromeClient: pageClient stays installed and forwards to this
        // client.
        this.webViewClient = webViewClient;
    }

    public Activity getActivity() {
        return (activityRef != null) ? activityRef.get() : null;
    }

    public String getCurrentUrl() {
        return this.currentUrl;
    }

    public String getStartOriginUrl() {
        return this.startOriginUrl;
    }

    public long getStartWebLevel() {
        return startWebLevel;
    }

    /**
     * Opens an image pick intent with the given MIME type; capture is ignored. When there is no
     * ActivityResultHost or launching fails, the request is answered at once as cancelled, so the
     * page callback still gets null instead of waiting.
     */
    public final void openImagePicker(String type, boolean capture) {
        if (activityRef == null) {
            return;
        }
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, type);

        // Only an ActivityResultHost can route the result back to this view as its listener, using
        // request code 101.
        if (activity instanceof ActivityResultHost) {
            try {
                ((ActivityResultHost) activity).startActivityForResult(intent, 101, this);
            } catch (Exception ex) {
                onActivityResult(101, Activity.RESULT_CANCELED, null);
            }
        } else {
            onActivityResult(101, Activity.RESULT_CANCELED, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 101 from openImagePicker is handled. A cancel or missing data leaves result
        // null.
        if (requestCode == 101) {
            Uri result = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.getData();
            }

            if (fileUploadCallback != null) {
                fileUploadCallback.onReceiveValue(result);
                fileUploadCallback = null;
            }

            if (fileUploadCallbackArray != null) {
                // The array form receives null rather than an empty array when nothing was picked.
                Uri[] results = null;
                if (result != null) {
                    results = new Uri[] { result };
                }
                fileUploadCallbackArray.onReceiveValue(results);
                fileUploadCallbackArray = null;
            }
        }
    }

    // 调用页面中的 JS 方法
    public void callJs(String method, Object... args) {
        // Builds method(args) with each argument converted by toJsLiteral. For example,
        // callJs("f", "a", 2, true) runs f('a',2,true). The method name is inserted as is.
        StringBuilder sb = new StringBuilder();
        sb.append(method);
        sb.append("(");
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(toJsLiteral(args[i]));
        }
        sb.append(")");
        String javascript = sb.toString();
        // The result is not read, since no callback is passed.
        evaluateJavascript(javascript, null);
    }

    /**
     * Reports only when a non-empty page id and a non-zero page time are both present. With clear
     * set, both are reset so the page's link event is sent once.
     */
    public void reportAnalyticsEvent(String event, String type, boolean clear) {
        if (analyticsPageId != null
            && analyticsPageTime != null
            && !TextUtils.isEmpty(analyticsPageId)
            && analyticsPageTime != 0L) {
            SAUtils.INSTANCE.reportOfferLink(event, type, analyticsPageId, analyticsPageTime);
            if (clear) {
                analyticsPageId = null;
                analyticsPageTime = null;
            }
        }
    }

    /**
     * Switches the progress bar to the 90 percent hide threshold and keeps onPageFinished from
     * hiding it.
     */
    public void enableFullProgress() {
        this.fullProgressMode = true;
    }
}
