/*
 * Turns raw HTTP results into parsed values, delivered through callbacks or as return values.
 * Transport failures go to onError, which maps an HTTP status or exception to an ErrorCode. Bodies
 * go to onResponse, onResponse1 or parseResponse, which read a status from the JSON envelope and,
 * on success, hand the whole element to ResultParse; otherwise they pull a readable message from
 * the envelope. The two onResponse variants report through RequestCallback and differ only in the
 * success status (200 versus 0), while parseResponse uses 0 and throws RequestException on
 * failure.
 */
package pro.xworld.app.net.base;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class BaseStringCall<T> {


    private final ResultParse<T> parse;
    /**
     * May be null: then every method that reports through it does nothing, and the onResponse
     * variants skip the parser since parsed stays false.
     */
    private final RequestCallback<T> callback;

    public BaseStringCall(ResultParse<T> parse, RequestCallback<T> callback) {
        this.parse = parse;
        this.callback = callback;
    }

    public void onError(HttpResult<String> response, Throwable e) {
        if (null == callback) {
            return;
        }

        // A missing response yields -1, outside both status ranges, so only the exception decides
        // the outcome; for example, 404 gives CLIENT_ERROR, while a null response with a "Connect
        // timeout" message gives CONNECT_TIMEOUT.
        int code = response != null ? response.code : -1;
        String body = response != null ? response.data : null;

        if (code >= 400 && code < 500) {
            callback.onFailed(ErrorCode.CLIENT_ERROR, "", body);
        } else if (code >= 500 && code < 600) {
            callback.onFailed(ErrorCode.SERVER_ERROR, "", body);
        } else if (null != e && null != e.getMessage() && e.getMessage().toLowerCase().contains("timeout")) {
            callback.onFailed(ErrorCode.CONNECT_TIMEOUT, "", body);
        } else {
            callback.onFailed(ErrorCode.REQUEST_ERROR, null != e ? e.getMessage() : "", body);
        }
    }

    public void onResponse(String data) {
        T result = null;
        boolean parsed = false;
        try {
            JsonElement json = new JsonParser().parse(data);
            JsonObject obj = json.getAsJsonObject();
            int code;
            // code wins over ret when both exist; with neither, JSON_PARSE_ERROR becomes the
            // status and goes through the same success comparison.
            if (obj.has("code")) {   //解析code
                code = obj.get("code").getAsInt();
            } else if (obj.has("ret")) {
                code = obj.get("ret").getAsInt();
            } else {
                code = ErrorCode.JSON_PARSE_ERROR;
            }

            if (code == 200 ) {
                if (null != callback) {
                    // An exception thrown by parse is caught below and reported as JSON_PARSE_ERROR.
                    // onSuccessed runs after the try, so its own exceptions reach the caller.
                    result = parse.parse(json);
                    parsed = true;
                }
            } else {
                // Fields are tried in order user_msg, message, msg, error, keeping the first
                // non-empty one; if getAsString throws, for example on a nested object, the lookup
                // stops and msg keeps what was found before, possibly null.
                String msg = null;
                try {
                    if (obj.has("user_msg")) {
                        msg = obj.get("user_msg").getAsString();
                    }
                    if (TextUtils.isEmpty(msg) && obj.has("message")) {
                        msg = obj.get("message").getAsString();
                    }
                    if (TextUtils.isEmpty(msg) && obj.has("msg")) {
                        msg = obj.get("msg").getAsString();
                    }
                    if (TextUtils.isEmpty(msg) && obj.has("error")) {
                        msg = obj.get("error").getAsString();
                    }
                } catch (Exception ignore) {

                }
                if (null != callback) {
                    callback.onFailed(code, msg, data);
                }
            }
        } catch (Exception e) {
            if (null != callback) {
                callback.onFailed(ErrorCode.JSON_PARSE_ERROR, "Gửi yêu cầu thất bại", data);
            }
        }
        // parsed is only set when callback was non-null, so no null check is needed here.
        if (parsed) {
            callback.onSuccessed(result);
        }
    }

    public void onResponse1(String data) {
        T result = null;
        boolean parsed = false;
        try {
            JsonElement json = new JsonParser().parse(data);
            JsonObject obj = json.getAsJsonObject();
            int code;
            if (obj.has("code")) {   //解析code
                code = obj.get("code").getAsInt();
            } else if (obj.has("ret")) {
                code = obj.get("ret").getAsInt();
            } else {
                code = ErrorCode.JSON_PARSE_ERROR;
            }

            // Same flow as onResponse, except success is status 0, so a body with code 200 is
            // reported through onFailed here.
            if (code == 0 ) {
                if (null != callback) {
                    result = parse.parse(json);
                    parsed = true;
                }
            } else {
                String msg = null;
                try {
                    if (obj.has("user_msg")) {
                        msg = obj.get("user_msg").getAsString();
                    }
                    if (TextUtils.isEmpty(msg) && obj.has("message")) {
                        msg = obj.get("message").getAsString();
                    }
                    if (TextUtils.isEmpty(msg) && obj.has("msg")) {
                        msg = obj.get("msg").getAsString();
                    }
                    if (TextUtils.isEmpty(msg) && obj.has("error")) {
                        msg = obj.get("error").getAsString();
                    }
                } catch (Exception ignore) {

                }
                if (null != callback) {
                    callback.onFailed(code, msg, data);
                }
            }
        } catch (Exception e) {
            if (null != callback) {
                callback.onFailed(ErrorCode.JSON_PARSE_ERROR, "Gửi yêu cầu thất bại", data);
            }
        }
        if (parsed) {
            callback.onSuccessed(result);
        }
    }

    /**
     * Synchronous form: returns the parsed result for status 0, otherwise throws RequestException
     * with the envelope status and message.
     */
    public T parseResponse(String data) throws Exception {
        T result;
        try {
            JsonElement json = new JsonParser().parse(data);
            JsonObject obj = json.getAsJsonObject();
            int code;
            if (obj.has("code")) {   //解析code
                code = obj.get("code").getAsInt();
            } else if (obj.has("ret")) {
                code = obj.get("ret").getAsInt();
            } else {
                code = ErrorCode.JSON_PARSE_ERROR;
            }

            if (code == 0 ) {
                result = parse.parse(json);
            } else {
                String msg = null;
                try {
                    if (obj.has("user_msg")) {
                        msg = obj.get("user_msg").getAsString();
                    }
                    if (TextUtils.isEmpty(msg) && obj.has("message")) {
                        msg = obj.get("message").getAsString();
                    }
                    if (TextUtils.isEmpty(msg) && obj.has("msg")) {
                        msg = obj.get("msg").getAsString();
                    }
                    if (TextUtils.isEmpty(msg) && obj.has("error")) {
                        msg = obj.get("error").getAsString();
                    }
                } catch (Exception ignore) {

                }
                throw new RequestException(code, msg);
            }
        } catch (RequestException e) {
            throw e;
        } catch (Exception e) {
            throw new RequestException(ErrorCode.JSON_PARSE_ERROR, "Gửi yêu cầu thất bại");
        }

        return result;
    }
}
