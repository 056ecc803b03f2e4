// Stand-in for the Tapjoy SDK (com.tapjoy.Tapjoy). No Tapjoy service is configured here: connecting
// fails, placements have no content and no currency is ever earned.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.Hashtable;

public final class Tapjoy {
    private Tapjoy() {
    }

    public static void setActivity(Activity activity) {
    }

    public static boolean connect(Context context, String sdkKey, Hashtable<String, ?> flags, TJConnectListener listener) {
        if (listener != null) {
            listener.onConnectFailure();
        }
        return false;
    }

    public static void setUserID(String userId, TJSetUserIDListener listener) {
        if (listener != null) {
            listener.onSetUserIDFailure("Tapjoy is not connected");
        }
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }

    public static void setEarnedCurrencyListener(TJEarnedCurrencyListener listener) {
    }

    public static void getCurrencyBalance(TJGetCurrencyBalanceListener listener) {
        if (listener != null) {
            listener.onGetCurrencyBalanceResponseFailure("Tapjoy is not connected");
        }
    }

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }
}
