/*
 * Shows a page that a WebView asked to open as a new window inside a non-cancelable dialog, and
 * tears it down when that window ends. createWindow inflates the dialog layout and wires a chrome
 * client and a web client that drive a Lottie loading animation from page progress, start, finish
 * and errors. It then shows the dialog and hands the new WebView back to the opener through the
 * WebViewTransport in resultMsg. The webView, loadingView and dialog fields are shared by these
 * callbacks. The close button, a page-initiated window close and a back press with no history all
 * end in release, after which webView and dialog are null.
 */
package pro.xworld.app.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.xworld.free.welfare.game.app.io.R;

import pro.xworld.app.net.base.UserAgentManager;

public class WebViewDialog {
    public WebView webView;
    public LottieAnimationView loadingView;
    public AlertDialog dialog;

    private void onCloseClick(View v) {
        release();
    }

    /**
     * Acts only on the back key's ACTION_UP and returns false for every other event, including the
     * back key's ACTION_DOWN, so those keep their default handling. A page with history steps
     * back; otherwise the dialog is released. Because the dialog is non-cancelable, this is the
     * only way the back key closes it.
     */
    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (!(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)) {
            return false;
        }
        if (canGoBack()) {
            goBack();
        } else {
            release();
        }
        return true;
    }

    /**
     * Returns false once the dialog is released or hidden, so onDialogKey never reaches goBack on
     * a destroyed view.
     */
    public boolean canGoBack() {
        if (!isDialogShowing()) return false;
        if (webView == null) {
            return false;
        }
        return webView.canGoBack();
    }

    /**
     * Destroys the WebView before dismissing, and nulls each field only when its call succeeds.
     * Dismissing fires the onDismiss listener set in createWindow, which then finds webView
     * already null and skips a second destroy. A repeated call finds both fields null and does
     * nothing.
     */
    public void release() {
        if (webView != null) {
            try {
                webView.destroy();
                webView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (dialog != null) {
            try {
                dialog.dismiss();
                dialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dereferences webView directly; onDialogKey calls it only after canGoBack returned true,
     * which requires a non-null webView.
     */
    public void goBack() {
        webView.goBack();
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * resultMsg must carry a WebView.WebViewTransport in obj, as the Message given to
     * WebChromeClient.onCreateWindow does; any other obj makes the cast throw.
     */
    public void createWindow(final Activity activity, final WebView openerWebView, Message resultMsg) {
        View innerView = (activity.getLayoutInflater().inflate(R.layout.dialog_webview, null, false));
        // The loading view is looked up inside the framelayout container rather than from
        // innerView as a whole.
        loadingView = ((FrameLayout) innerView.findViewById(R.id.framelayout)).
                findViewById(R.id.loading_progress);
        innerView.findViewById(R.id.close).setOnClickListener(this::onCloseClick);
        webView = innerView.findViewById(R.id.webview);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                release();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The loading animation shows while progress is below 100 and hides at 100; isAnimating()
                // is checked first, so neither call is made twice in a row.
                if (loadingView != null) {
                    if (newProgress == 100) {
                        loadingView.setVisibility(View.INVISIBLE);
                        if (loadingView.isAnimating()) {
                            loadingView.cancelAnimation();
                        }
                    } else {
                        loadingView.setVisibility(View.VISIBLE);
                        if (!loadingView.isAnimating()) {
                            loadingView.playAnimation();
                        }
                    }
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Keeps the default, so the new window loads every link itself.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                    if (!loadingView.isAnimating()) {
                        loadingView.playAnimation();
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadingView != null) {
                    if (loadingView.isAnimating()) {
                        loadingView.cancelAnimation();
                    }
                    // GONE also frees the view's layout space, unlike the INVISIBLE set at 100
                    // percent progress; whichever callback runs last decides the final state.
                    loadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (loadingView != null) {
                    if (loadingView.isAnimating()) {
                        loadingView.cancelAnimation();
                    }
                    loadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (loadingView != null) {
                    if (loadingView.isAnimating()) {
                        loadingView.cancelAnimation();
                    }
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setEnableSmoothTransition(true);
        final String userAgent = UserAgentManager.getUserAgent(activity);
        if (userAgent != null) {
            // Drops the WebView marker from the agent, e.g. "Linux; Android 13; wv)" becomes
            // "Linux; Android 13)", so servers see a browser-style agent.
            String uaString = userAgent.replace("; wv", "");
            webView.getSettings().setUserAgentString(uaString);
        }
        // The dismiss listener destroys the WebView whenever the dialog goes away by a path other
        // than release.
        dialog = new AlertDialog.Builder(activity).setTitle("").setView(innerView).
                setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (webView != null) {
                            try {
                                webView.destroy();
                                webView = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).create();
        // With both flags off, only the close button, a page-initiated close or the key listener
        // can end the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Clearing these window flags lets text fields in the page take focus and bring up the
        // soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.setOnKeyListener(this::onDialogKey);
        dialog.show();
        try {
            // Cookie settings apply to both views, so the popup and its opener share third-party
            // cookies; a failure here is logged and the popup still opens.
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(webView, true);
            cookieManager.setAcceptThirdPartyCookies(openerWebView, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The opener receives the new WebView only when the message is sent; the opener's
        // requested URL then loads in it.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(webView);
        resultMsg.sendToTarget();
    }
}
