/*
 * Carries a numeric request status with the message, typed as IOException so I/O error paths can
 * catch it.
 */
package pro.xworld.app.net.base;

import java.io.IOException;

/**
 * 请求错误异常
 */
public class RequestException extends IOException {
    /**
     * 请求状态
     */
    public final int status;

    public RequestException(int status, String message) {
        super(message);
        this.status = status;
    }
}
