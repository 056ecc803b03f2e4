/*
 * Keeps a stack of prebuilt AppWebViews whose context is a MutableContextWrapper, so they can be
 * built on the Application and later rebound to an activity. obtain pops one, or creates one when
 * the stack is empty. Taking the last one schedules a refill during main-loop idle time.
 * preloadUrl warms the caches by loading a URL in a throwaway view whose requests go through
 * CacheWebResourceProxy, and destroys the view once the page finishes.
 */
package pro.xworld.app.webview.cacheload;

import android.app.Application;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;
import java.util.Stack;

import pro.xworld.app.webview.AppWebView;

public class WebViewPool {
    public static volatile WebViewPool instance;
    public final Stack<AppWebView> pool = new Stack<>();
    public Application application;
    /**
     * False while an idle handler is registered, so schedulePrefill doesn't add a second one;
     * reset to true once the handler removes itself.
     */
    public boolean prefillPending = true;

    public static WebViewPool getInstance() {
        if (instance == null) {
            synchronized (WebViewPool.class) {
                if (instance == null) {
                    instance = new WebViewPool();
                }
            }
        }
        return instance;
    }

    /**
     * Returning true keeps the idle handler registered, so it adds one view per idle pass.
     * Starting from empty, passes one to five fill the stack to 5; the sixth pass finds 5, returns
     * false and is removed.
     */
    private boolean prefillOne() {
        if (pool.size() < 5) {
            pool.push(createWebView(new MutableContextWrapper(application), true));
            prefillPending = false;
            return true;
        } else {
            prefillPending = true;
            return false;
        }
    }

    public AppWebView obtain(Context context, boolean byActivity) {
        if (!pool.isEmpty()) {
            try {
                AppWebView webView = pool.pop();
                ((MutableContextWrapper) webView.getContext()).setBaseContext(context);
                if (byActivity) {
                    webView.attachContext(context);
                }
                if (pool.isEmpty()) {
                    schedulePrefill();
                }
                return webView;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when the stack is empty or rebinding threw; the new view is also wrapped, so it
        // can be rebound later.
        return createWebView(new MutableContextWrapper(context), byActivity);
    }

    public final AppWebView createWebView(Context context, boolean byActivity) {
        AppWebView webView = new AppWebView(context);
        if (byActivity) {
            webView.attachContext(context);
        }
        return webView;
    }

    public void init(Application application) {
        this.application = application;
        schedulePrefill();
    }

    /**
     * The preloaded view is never handed out and is destroyed in onPageFinished. Because loading
     * goes through the proxy, nothing loads until the proxy's init has run.
     */
    public void preloadUrl(String link) {
        if (application == null) {
            return;
        }

        if (TextUtils.isEmpty(link)) {
            return;
        }

        new StringBuilder().append("WebViewCacheStack link: ").append(link);

        AppWebView webView = obtain(application, true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                new StringBuilder().append("onPageFinished link: ").append(url);

                // Teardown clears both clients and detaches the view before turning off JavaScript
                // and destroying it.
                webView.setWebViewClient(null);
                webView.setWebChromeClient(null);
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) {
                    parent.removeAllViews();
                }
                webView.getSettings().setJavaScriptEnabled(false);
                webView.destroy();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                new StringBuilder().append("shouldInterceptRequest request: ").append(request.getUrl().toString());

                // Each resource goes through the proxy, so it is answered from assets or fetched
                // through the HTTP cache; null falls back to the WebView's own loading.
                WebResourceResponse response = CacheWebResourceProxy.getInstance().interceptRequest(request);
                if (response != null) return response;
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                new StringBuilder().append("shouldInterceptRequest link: ").append(url);

                WebResourceResponse response = CacheWebResourceProxy.getInstance().interceptUrl(url);
                if (response != null) return response;
                return super.shouldInterceptRequest(view, url);
            }
        });
        CacheWebResourceProxy.getInstance().loadPage(webView, link);
    }

    public void preloadUrls(List<String> links) {
        if (links == null || links.isEmpty()) {
            return;
        }

        if (application == null) {
            return;
        }

        for (String link : links) {
            if (TextUtils.isEmpty(link)) {
                continue;
            }
            preloadUrl(link);
        }
    }

    /**
     * Unlike schedulePrefill, this adds at most one view right away, and only while fewer than 2
     * are pooled. Any failure is swallowed.
     */
    public void prefill() {
        if (application == null) {
            return;
        }
        try {
            if (pool.size() < 2) {
                pool.push(createWebView(new MutableContextWrapper(application), true));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Looper.myQueue needs a Looper on the calling thread, normally the main thread. Nothing is
     * queued once the stack holds 5 or a handler is already pending.
     */
    public final void schedulePrefill() {
        if (pool.size() < 5) {
            if (!prefillPending) {
                return;
            }
            Looper.myQueue().addIdleHandler(this::prefillOne);
        }
    }
}
