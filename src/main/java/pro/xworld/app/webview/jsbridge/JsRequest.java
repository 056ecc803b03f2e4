package pro.xworld.app.webview.jsbridge;

import android.app.Activity;

import com.google.gson.JsonObject;

/**
 * One call from a page to a {@link JsMethod}: the hosting activity, the page's url, the call's
 * params and the channel its replies go back through.
 */
public class JsRequest {
    private final Activity activity;
    private final String url;
    private final JsonObject params;
    private final JsReplier replier;

    public JsRequest(Activity activity, String url, JsonObject params, JsReplier replier) {
        this.activity = activity;
        this.url = url;
        this.params = params;
        this.replier = replier;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getUrl() {
        return url;
    }

    public JsonObject getParams() {
        return params;
    }

    public JsReplier getReplier() {
        return replier;
    }
}
