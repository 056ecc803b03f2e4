/*
 * Routes a page's bridge request to a provider method. The constructor indexes the provider's
 * public JsMethod methods that take one JsRequest, keyed by the annotation's name. dispatch parses
 * the JSON, looks up the method, checks the page url against the annotation's permission bits and
 * invokes the method with a JsRequest carrying the host, url, params and a JsReplier. Failures are
 * answered through that replier with -404, -403 or -500, while unparsable requests only get
 * logged.
 */
package pro.xworld.app.webview.jsbridge;

import android.app.Activity;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import pro.xworld.app.webview.XWebView;

/**
 * Dispatches the calls a page makes through {@code window.<name>.jsbridge(json)} to the provider's
 * {@link JsMethod}s. The request is {"method": name, "params": {...}, "callback": jsFunction};
 * replies go to the callback as {"code", "msg", "data"}.
 */
public class JsBridge {
    private static final String TAG = "JsBridge";
    private final JsProvider provider;
    private final JsPermission permission;
    private final Map<String, Method> methods = new HashMap<>();

    public JsBridge(JsProvider provider, JsPermission permission) {
        this.provider = provider;
        this.permission = permission;
        // getMethods lists public methods, inherited ones included; if two methods share an
        // annotation name, the later one put replaces the earlier.
        for (Method method : provider.getClass().getMethods()) {
            JsMethod anno = method.getAnnotation(JsMethod.class);
            if (anno != null && method.getParameterTypes().length == 1
                    && method.getParameterTypes()[0].isAssignableFrom(JsRequest.class)) {
                methods.put(anno.name(), method);
            }
        }
    }

    public void dispatch(Activity host, XWebView webView, String url, String requestData) {
        JsonObject request;
        try {
            request = parse(requestData);
        } catch (JSBridgeParseException e) {
            Log.w(TAG, "bad request: " + requestData);
            return;
        }
        String name = string(request, "method");
        JsReplier replier = new JsReplier(webView, string(request, "callback"));
        // A missing method name skips the lookup and is answered -404.
        Method method = name == null ? null : methods.get(name);
        if (method == null) {
            replier.send(JsResponse.error(-404, "no such method: " + name));
            return;
        }
        if (!permission.allows(url, method.getAnnotation(JsMethod.class).permission())) {
            replier.send(JsResponse.error(-403, "permission denied: " + name));
            return;
        }
        JsonElement params = request.get("params");
        // Missing or non-object params become an empty object, so a method always receives a
        // params object.
        JsonObject paramObject = params != null && params.isJsonObject() ? params.getAsJsonObject() : new JsonObject();
        try {
            // The provider method replies itself through the replier. An exception thrown inside
            // it arrives wrapped by reflection and is answered with -500.
            method.invoke(provider, new JsRequest(host, url, paramObject, replier));
        } catch (Exception e) {
            Log.e(TAG, "call " + name + " failed", e);
            replier.send(JsResponse.error(-500, "call failed: " + name));
        }
    }

    private static JsonObject parse(String requestData) throws JSBridgeParseException {
        try {
            JsonElement element = JsonParser.parseString(requestData);
            // Non-object JSON, such as an array or a primitive, ends in the same exception as a
            // parse error.
            if (element.isJsonObject()) return element.getAsJsonObject();
        } catch (Exception ignored) {
        }
        throw new JSBridgeParseException();
    }

    private static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        // Only primitives are returned, numbers and booleans as their string form; objects, arrays
        // and JSON null give null.
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }
}
