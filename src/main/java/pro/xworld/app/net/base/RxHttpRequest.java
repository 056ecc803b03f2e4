/*
 * Exposes a request's RxJava Disposable as an HttpRequest, so cancelling the request disposes that
 * Disposable.
 */
package pro.xworld.app.net.base;

import io.reactivex.disposables.Disposable;

/**
 * 网络请求
 */
class RxHttpRequest implements HttpRequest {
    private Disposable disposable;

    public RxHttpRequest(Disposable disposable) {
        this.disposable = disposable;
    }

    @Override
    public void cancel() {
        disposable.dispose();
    }

}
