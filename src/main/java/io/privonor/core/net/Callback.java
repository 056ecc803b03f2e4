/*
 * Receives either the result value through onSuccess or the failure through onError.
 */
package io.privonor.core.net;

public interface Callback<T> {
    void onSuccess(T data);

    void onError(Exception error);
}
