/*
 * Immutable reply value with factories for success (code 0, message "success") and for errors (no
 * data); toJson serialises it for the page's callback.
 */
package pro.xworld.app.webview.jsbridge;

import com.google.gson.JsonObject;

/**
 * The reply to a bridge call, handed to the page as {"code", "msg", "data"}; code 0 means success.
 */
public class JsResponse {
    private final int code;
    private final String message;
    private final JsonObject data;

    public JsResponse(int code, String message, JsonObject data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public static JsResponse success(JsonObject data) {
        return new JsResponse(0, "success", data);
    }

    public static JsResponse error(int code, String message) {
        return new JsResponse(code, message, null);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JsonObject getData() {
        return data;
    }

    public String toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", message);
        // Null data is written as an empty object, so error(-404, "x") becomes
        // {"code":-404,"msg":"x","data":{}}.
        json.add("data", data == null ? new JsonObject() : data);
        return json.toString();
    }
}
