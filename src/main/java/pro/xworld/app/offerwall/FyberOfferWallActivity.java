/*
 * Offer wall screen for one provider. startOfferWall reads the stored user id as a string, passes
 * it through the SDK setup chain, then requests the placement. A cancellable progress dialog shows
 * while the request runs. Whether an offer intent arrives or the request fails, the activity
 * closes itself with no transition animation.
 */
package pro.xworld.app.offerwall;

import android.content.Intent;

import com.fyber.Fyber;
import com.fyber.requesters.RequestError;

import requesters.IntentRequester;
import requesters.OfferAvailabilityCallback;

import pro.xworld.app.UserPrefs;

public class FyberOfferWallActivity extends OfferWallActivity {
    @Override
    public void startOfferWall(String placementName) {
        //获取用户id
        String userId = UserPrefs.getInstance(getApplicationContext()).getUserId() + "";
        Fyber.c("YOUR_FYBER_APP_ID", this)
                .e(userId)
                .d("YOUR_FYBER_SECURITY_TOKEN")
                .b();
        requestOfferWall(placementName);
    }

    private void closeOfferWall(){
        dismissDialog();
        finish();
        // 过渡动画
        overridePendingTransition(0, 0);
    }

    private void requestOfferWall(String placementName) {
        showDialog("", true);
        IntentRequester.j(new OfferAvailabilityCallback() {
            @Override
            public void onAdAvailable(Intent intent) {
                // The offer screen is started before this activity finishes, so it opens on top
                // while this one goes away.
                startActivity(intent);
                closeOfferWall();
            }

            @Override
            public void onRequestError(RequestError requestError) {
                closeOfferWall();
            }
        }).c("pub0", placementName).i(true).g(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also dismissed here in case the activity is destroyed while the request is still
        // pending.
        dismissDialog();
    }
}
