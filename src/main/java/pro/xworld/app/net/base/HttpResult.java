/*
 * Carries one HTTP response: the body in data, the status in code, and header names mapped to
 * value lists. message is filled only by the four-argument constructor.
 */
package pro.xworld.app.net.base;

import java.util.List;
import java.util.Map;

public class HttpResult<T> {

    public T data;
    public int code;
    public String message;
    public Map<String, List<String>> header;

    public HttpResult(T data, final int code, final Map<String, List<String>> header) {
        this.data = data;
        this.code = code;
        this.header = header;
    }

    public HttpResult(T data, final int code, String message, final Map<String, List<String>> header) {
        this.data = data;
        this.code = code;
        this.message = message;
        this.header = header;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    /**
     * Tries "ETag", then "etag", because HashMap keys keep the server's spelling and match
     * case-sensitively. Returns the first value, or null if neither key is present. header must be
     * non-null.
     */
    public String getETag() {
        List<String> tags = header.get("ETag");
        if (tags == null || tags.size() == 0) {
            tags = header.get("etag");
            if (tags == null || tags.size() == 0) {
                return null;
            }
        }

        return tags.get(0);
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "HttpResult{" +
                "data=" + data +
                ", code=" + code +
                ", message='" + message + '\'' +
                ", header=" + header +
                '}';
    }
}
