/*
 * Opens the offer wall for a placement. startOfferWall starts the Fyber SDK with the stored user
 * id, then shows a dialog and requests the wall. Either outcome closes this activity, which first
 * launches the wall when one is available.
 */
package pro.xworld.app.offerwall;

import android.content.Intent;

import com.fyber.Fyber;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;

import pro.xworld.app.UserPrefs;

public class FyberOfferWallActivity extends OfferWallActivity {
    @Override
    public void startOfferWall(String placementName) {
        //获取用户id
        String userId = UserPrefs.getInstance(getApplicationContext()).getUserId() + "";
        Fyber.with("YOUR_FYBER_APP_ID", this)
                .withUserId(userId)
                .withSecurityToken("YOUR_FYBER_SECURITY_TOKEN")
                .start();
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
        // The placement name is sent as the "pub0" parameter.
        OfferWallRequester.create(new RequestCallback() {
            @Override
            public void onAdAvailable(Intent intent) {
                startActivity(intent);
                // This activity closes right after launching the wall, with no transition
                // animation.
                closeOfferWall();
            }

            @Override
            public void onRequestError(RequestError requestError) {
                closeOfferWall();
            }
        }).addParameter("pub0", placementName).closeOnRedirect(true).request(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed here again in case the activity is destroyed before either
        // callback has closed it.
        dismissDialog();
    }
}
