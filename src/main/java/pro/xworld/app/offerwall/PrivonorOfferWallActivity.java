/*
 * Initialises the SDK with the stored user id as a string, then builds the offer wall intent for
 * the placement once initialisation reports back. A cancellable progress dialog covers the wait.
 * closeOfferWall dismisses the dialog and finishes with no transition.
 */
package pro.xworld.app.offerwall;

import android.content.Intent;

import io.privonor.sdk.Privonor;
import io.privonor.sdk.PrivonorException;
import io.privonor.sdk.PrivonorInitialisationListener;
import io.privonor.sdk.PrivonorParams;

import pro.xworld.app.UserPrefs;

/**
 * Opens the Privonor offer wall for the stored user, then closes itself whether it succeeds or fails.
 */
public class PrivonorOfferWallActivity extends OfferWallActivity {
    @Override
    public void startOfferWall(String placementName) {
        //获取用户id
        String userId = UserPrefs.getInstance(getApplicationContext()).getUserId() + "";
        Privonor.Options options = new Privonor.Options().setUserId(userId);
        showDialog("", true);
        // placementName is captured by this callback and read only after initialisation finishes.
        Privonor.init(this, "YOUR_PRIVONOR_SDK_HASH", options, new PrivonorInitialisationListener() {
            @Override
            public void onInitialisationFinished() {
                PrivonorParams privonorParams = new PrivonorParams.Builder()
                        .setPlacement(placementName)
                        .build();
                try {
                    // If building the intent throws, the error is only logged and the activity
                    // still closes without opening anything.
                    Intent offerWallIntent = Privonor.getOfferwallIntent(PrivonorOfferWallActivity.this, privonorParams);
                    startActivity(offerWallIntent);
                } catch (PrivonorException e) {
                    e.printStackTrace();
                }
                closeOfferWall();
            }

            @Override
            public void onInitialisationError(Exception exception) {
                exception.printStackTrace();
                closeOfferWall();
            }
        });
    }

    private void closeOfferWall(){
        dismissDialog();
        finish();
        // 过渡动画
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed again in case the activity is destroyed before either callback runs.
        dismissDialog();
    }

}
