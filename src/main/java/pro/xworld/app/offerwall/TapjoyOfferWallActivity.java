/*
 * Opens the Tapjoy offer wall. startOfferWall connects the SDK, and on success loadPlacement sets
 * the user id, requests the placement's content and registers listeners. The activity finishes
 * when content is shown, the request fails, no content is available or the connection fails, each
 * time on the UI thread and only if it is not yet destroyed. Video and currency callbacks mostly
 * log. After a video completes, the balance is queried, and the response clears the currencyEarned
 * flag that the earned-currency listener sets. onStart and onStop forward lifecycle events to the
 * SDK.
 */
package pro.xworld.app.offerwall;

import android.os.Bundle;
import android.util.Log;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJEarnedCurrencyListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.TJSetUserIDListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

import pro.xworld.app.UserPrefs;

public class TapjoyOfferWallActivity extends OfferWallActivity implements TJPlacementVideoListener, TJGetCurrencyBalanceListener {
    /**
     * Taken from the runtime class's simple name, so a subclass would log under its own name.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Set by the earned-currency listener and cleared on a balance response; nothing else reads
     * it.
     */
    private boolean currencyEarned = false;
    private TJPlacement placement;
    /**
     * Kept in a field because loadPlacement runs later, from the connect callback, without the
     * parameter.
     */
    private String placementName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only calls super, so the base class reads the extras and calls startOfferWall.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void startOfferWall(String placementName) {
        this.placementName = placementName;
        // The dialog stays up until one of the finish paths below dismisses it.
        showDialog("", true);
        // set connect flags
        Hashtable<String, Object> connectFlags = new Hashtable<>();
        Tapjoy.setActivity(this);
        // Tapjoy connect
        Tapjoy.connect(this.getApplicationContext(), "YOUR_TAPJOY_SDK_KEY", connectFlags, new TJConnectListener() {

            @Override
            public void onConnectSuccess() {
                // loadPlacement runs directly on whatever thread delivers this callback; only the
                // finish paths switch to the UI thread.
                loadPlacement();
            }

            @Override
            public void onConnectFailure() {
                // Finishing is posted to the UI thread and skipped if the activity was already
                // destroyed, since the callback can arrive after that.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed) {
                            dismissDialog();
                            finish();
                        }
                    }
                });
            }
        });


    }

    private void loadPlacement() {
        //获取用户id
        String userId =  UserPrefs.getInstance(getApplicationContext()).getUserId() + "";
        Log.w(TAG, "placement_name: " + placementName);
        Log.w(TAG, userId);
        // The user id is sent as a string; both result callbacks are empty, so its outcome is
        // ignored.
        Tapjoy.setUserID(userId, new TJSetUserIDListener() {
            @Override
            public void onSetUserIDSuccess() {
            }

            @Override
            public void onSetUserIDFailure(String error) {
            }
        });
        // The placement is kept in the field, and requestContent below starts the request whose
        // results arrive in this listener.
        placement = Tapjoy.getPlacement(placementName, new TJPlacementListener() {
            @Override
            public void onRequestSuccess(TJPlacement tjPlacement) {
                Log.w(TAG, "onRequestSuccess for placement " + tjPlacement.getName());
                /**
                 * No content available...
                 */
                if (!tjPlacement.isContentAvailable()) {
                    Log.w(TAG, "No Offerwall content available");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!destroyed) {
                                dismissDialog();
                                finish();
                            }
                        }
                    });
                }
            }

            @Override
            public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
                Log.w(TAG, "Offerwall error: " + tjError.message);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed) {
                            dismissDialog();
                            finish();
                        }
                    }
                });
            }

            @Override
            public void onContentReady(TJPlacement tjPlacement) {
                Log.w(TAG, "onContentReady for placement " + tjPlacement.getName());
                // Showing the content leads to onContentShow, which closes this activity.
                tjPlacement.showContent();
            }

            @Override
            public void onContentShow(TJPlacement tjPlacement) {
                Log.w(TAG, "onContentShow for placement " + tjPlacement.getName());
                // This activity finishes once the wall content is shown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed) {
                            dismissDialog();
                            finish();
                        }
                    }
                });
            }

            @Override
            public void onContentDismiss(TJPlacement tjPlacement) {
                Log.w(TAG, "onContentDismiss for placement " + tjPlacement.getName());
            }

            @Override
            public void onClick(TJPlacement tjPlacement) {
            }

            @Override
            public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {
            }

            @Override
            public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {
            }

        });

        // This activity receives the video callbacks: start, error and complete.
        placement.setVideoListener(this);
        placement.requestContent();

        // Registered after the content request starts, and it only sets the flag and logs the
        // amount.
        Tapjoy.setEarnedCurrencyListener(new TJEarnedCurrencyListener() {

            @Override
            public void onEarnedCurrency(String currencyName, int amount) {
                currencyEarned = true;
                Log.w(TAG, "You've just earned " + amount + " " + currencyName);
            }
        });
    }

    @Override
    public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
        Log.w(TAG, "currencyName: " + currencyName + "balance: " + balance);
        // The flag is cleared on any balance response; the balance itself is only logged.
        if (currencyEarned) {
            currencyEarned = false;
        }
    }

    @Override
    public void onGetCurrencyBalanceResponseFailure(String error) {
        Log.w(TAG, "getCurrencyBalance error: " + error);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start and stop are forwarded to the SDK on every visible-lifecycle change.
        Tapjoy.onActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Tapjoy.onActivityStop(this);
    }

    @Override
    public void onVideoStart(TJPlacement tjPlacement) {
        Log.w(TAG, "Video has started has started for: " + tjPlacement.getName());
    }

    @Override
    public void onVideoError(TJPlacement tjPlacement, String msgString) {
        Log.w(TAG, "Video error: " + msgString + " for " + tjPlacement.getName());

    }

    @Override
    public void onVideoComplete(TJPlacement tjPlacement) {
        // Each completed video triggers a balance query whose answer comes back to
        // onGetCurrencyBalanceResponse or its failure callback.
        Log.w(TAG, "Video has completed for: " + tjPlacement.getName());
        // Get the currency balance from Tapjoy
        Tapjoy.getCurrencyBalance(this);
    }


}
