// Stand-in for the Tapjoy SDK (com.tapjoy.Tapjoy). No Tapjoy service is configured here: connecting
// succeeds with nothing behind it, the user id is taken, placements have no content (each request logs
// the placement and the user it was for) and no currency is ever earned.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import android.util.Log;

import java.util.Hashtable;

public final class Tapjoy {
    static final String TAG = "Tapjoy";
    static String userId;

    private Tapjoy() {
    }

    public static void setActivity(Activity activity) {
    }

    public static boolean connect(Context context, String sdkKey, Hashtable<String, ?> flags, TJConnectListener listener) {
        Log.i(TAG, "connected");
        if (listener != null) {
            listener.onConnectSuccess();
        }
        return true;
    }

    public static void setUserID(String userId, TJSetUserIDListener listener) {
        Tapjoy.userId = userId;
        if (listener != null) {
            listener.onSetUserIDSuccess();
        }
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }

    public static void setEarnedCurrencyListener(TJEarnedCurrencyListener listener) {
    }

    public static void getCurrencyBalance(TJGetCurrencyBalanceListener listener) {
        if (listener != null) {
            listener.onGetCurrencyBalanceResponse("currency", 0);
        }
    }

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }
}
