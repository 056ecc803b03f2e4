package pro.xworld.app.net.base;

/**
 * Callback of the Network Request.
 */
public interface RequestCallback<T> {
    /**
     * 成功回调
     *
     * @param result 返回结果
     */
    void onSuccessed(T result);

    /**
     * 失败回调
     *
     * @param status  请求结果
     * @param message 如果有返回错误信息,不为空
     */
    void onFailed(int status, String message, String type);

    /**
     * 错误回调 e.g. Connection timed out
     */
    void onError();
}
