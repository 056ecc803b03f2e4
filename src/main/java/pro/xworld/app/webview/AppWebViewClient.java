package pro.xworld.app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.lang.ref.WeakReference;
import java.util.List;

import pro.xworld.app.utils.InfoHelper;
import pro.xworld.app.utils.UrlUtils;
import pro.xworld.app.utils.UrlUtils2;
import pro.xworld.app.webview.cacheload.CacheWebResourceProxy;

public class AppWebViewClient extends WebViewClient {
    public static final String TAG = AppWebViewClient.class.getSimpleName();

    /**
     * Held weakly so the client does not keep the Context alive; each override checks get() for
     * null and defers to super when it has been cleared.
     */
    public final WeakReference<Context> contextRef;
    public Listener listener;
    public boolean overrideDisabled = false;
    public boolean intentDisabled = false;
    public long webLevel;
    public String pageKey;
    public String currentUrl;

    public AppWebViewClient(Context c, Listener listener) {
        super();
        this.contextRef = new WeakReference<>(c);
        this.listener = listener;
    }


    /**
     * After this call contextRef.get() returns null, so every override takes its super path and no
     * activities are started.
     */
    public void release() {
        this.contextRef.clear();
        this.listener = null;
    }

    public void disableOverride() {
        this.overrideDisabled = true;
    }

    /**
     * Returns true when the URL was consumed here, false to let the WebView load it. For example,
     * an https link not claimed by handleInnerWeb returns false, while a "mailto:" link reaches
     * the ACTION_VIEW branch.
     */
    public final boolean handleUrl(Context context, WebView view, String url) {
        if (this.handleInnerWeb(context, view, url)) {
            // handled by internal browser.
            return true;
        }

        boolean ok = URLUtil.isNetworkUrl(url);
        if (ok) {
            // Network urls are loaded by the WebView itself.
            return false;
        } else {
            if (this.handleIntentUri(context, view, url)) {
                return true;
            }

            // If this is a custom scheme, use intent to resolve url.
            try {
                Intent iv = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(iv);
                return true;
            } catch (Exception e) {
                Log.e("AppWebViewClient", "aycisowxd", e);
            }
        }
        return false;
    }

    public void disableIntent() {
        this.intentDisabled = true;
    }

    public void beginPage(String url) {
        // Only the first call records state; later calls are ignored, so pageKey and webLevel stay
        // tied to the first page begun.
        if (this.pageKey == null) {
            this.pageKey = UrlUtils2.stripQuery(url);
            this.webLevel = webaccess.AppEventRecorder.getInstance().getWebLevel(this.pageKey);
            this.currentUrl = url;
        }
    }

    public final boolean handleInnerWeb(Context c, WebView v, String url) {
        return UrlUtils.handleLink(c, url, "inner_web", false);
    }

    public final boolean handleIntentUri(Context context, WebView view, String url) {
        if (!url.startsWith("intent://")) {
            return false;
        }

        new StringBuilder().append("shouldOverrideIntentUrl: ").append(url);
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

            String fallbackUrl = intent.getStringExtra("browser_fallback_url");

            // Adding BROWSABLE and clearing component and selector means the page cannot target a
            // specific component; only browsable activities matching the intent's data can receive
            // it.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            List<ResolveInfo> list = context.getPackageManager()
                    .queryIntentActivities(intent, 0);
            // Launches only when at least one activity resolves; request code -1 asks for no
            // result.
            if (list.size() > 0) {
                if (context instanceof Activity) {
                    ((Activity) context).startActivityIfNeeded(intent, -1);
                } else {
                    context.startActivity(intent);
                }
                return true;
            }

            // With no resolving app, a network fallback is loaded in this same view, and any other
            // fallback is handed to ACTION_VIEW.
            if (!TextUtils.isEmpty(fallbackUrl)) {
                new StringBuilder().append("resolve intent fallback_url: ").append(fallbackUrl);
                if (URLUtil.isNetworkUrl(fallbackUrl)) {
                    view.loadUrl(fallbackUrl);
                    JSHookAop.loadUrl(view, fallbackUrl);
                } else {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl));
                    if (context instanceof Activity) {
                        ((Activity) context).startActivityIfNeeded(i, -1);
                    } else {
                        context.startActivity(i);
                    }
                }
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "Can't resolve intent://", e);
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Log.i(TAG, "onPageStarted:" + url);
        // Read by both shouldInterceptRequest overloads to decide whether subresources of this
        // page may be served from the cache proxy.
        currentUrl = url;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Context context = this.contextRef.get();
        if (context == null) {
            return super.shouldInterceptRequest(view, request);
        }
        // A request qualifies if either the current page or the request URL starts with the
        // configured base URL; a null proxy response means fall back to the normal network load.
        if ((currentUrl != null && currentUrl.startsWith(InfoHelper.Companion.getInstance().getWebBaseUrl())) || request.getUrl().toString().startsWith(InfoHelper.Companion.getInstance().getWebBaseUrl())) {
            WebResourceResponse response = CacheWebResourceProxy.getInstance().
                    interceptRequest(request);
            if (response != null) {
                return response;
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Context context = this.contextRef.get();
        if (context == null) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        String current = view.getUrl();
        // The level comes from the page being navigated away from, and the check is against the
        // target URL.
        long level = webaccess.AppEventRecorder.getInstance().getWebLevel(current);
        boolean permission = webaccess.AppEventRecorder.getInstance().hasPermission(level, url);
        String.format("%s, loading: %s, webLevel: %s, permission: %s", current, url, level, permission);
        // Returning true cancels the navigation with no message to the user.
        if (!permission) {
            return true;
        }
        return handleUrl(context, view, url);
    }

    @SuppressWarnings("RedundantThrows")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Context context = this.contextRef.get();
        if (context == null) {
            return super.shouldInterceptRequest(view, url);
        }

        WebResourceResponse response = null;
        boolean isPrefixMatch =  (currentUrl != null && currentUrl.startsWith("https://web.lumacraft.example")) || url.startsWith("https://web.lumacraft.example");
        //根据链接处理缓存和离线包
        if (isPrefixMatch) {
            response = CacheWebResourceProxy.getInstance().interceptUrl(url);
        }
        if (response != null) {
            return response;
        } else {
            return super.shouldInterceptRequest(view, url);
        }
    }


    /**
     * Has no methods; the client only stores the listener and clears it in release.
     */
    public interface Listener {
    }
}
