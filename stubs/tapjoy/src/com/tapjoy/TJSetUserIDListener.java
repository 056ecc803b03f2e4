// Stand-in for the Tapjoy SDK (com.tapjoy.TJSetUserIDListener).
package com.tapjoy;

public interface TJSetUserIDListener {
    void onSetUserIDSuccess();

    void onSetUserIDFailure(String error);
}
