/*
 * Base screen for provider offer walls. createIntent maps a provider type to a subclass and stores
 * the type and placement as extras. onCreate reads them back and calls the subclass's
 * startOfferWall, or finishes at once if the type is missing. Subclasses share one lazily built
 * progress dialog through showDialog and dismissDialog. They can check destroyed and stateSaved to
 * avoid acting after onDestroy or after state has been saved.
 */
package pro.xworld.app.offerwall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.xworld.free.welfare.game.app.io.R;

public abstract class OfferWallActivity extends Activity implements DialogInterface.OnCancelListener {
    /**
     * Null until the first showDialog call, then reused for the rest of the activity's life.
     */
    private Dialog progressDialog;

    /**
     * Cleared in onCreate and set in onDestroy; subclass callbacks check it before dismissing or
     * finishing.
     */
    protected boolean destroyed = false;
    // to solve illegalStateException Can not perform this action after onSaveInstanceState
    protected boolean stateSaved = false;

    /**
     * Type matching is exact and case-sensitive; for example, 'Tapjoy' returns null.
     */
    public static Intent createIntent(Context context, String type, String placementName) {
        Intent intent = new Intent();
        intent.putExtra("extra.type", type);
        intent.putExtra("extra.placement", placementName);
        // "adjoy" and "privonor" both map to Privonor; an unknown type returns null, so callers must
        // check before starting.
        if ("tapjoy".equals(type)) {
            intent.setClass(context, TapjoyOfferWallActivity.class);
        } else if ("fyber".equals(type)) {
            intent.setClass(context, FyberOfferWallActivity.class);
        } else if ("adjoy".equals(type) || "privonor".equals(type)){
            intent.setClass(context, PrivonorOfferWallActivity.class);
        } else {
            return null;
        }
        return intent;
    }

    public abstract void startOfferWall(String placementName);


    protected void dismissDialog() {
        // Does nothing if the dialog was never built or is not showing. The loading animation is
        // cancelled before the dialog is dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            LottieAnimationView lav_loading = progressDialog.findViewById(R.id.lav_loading); //动画
            lav_loading.cancelAnimation();
            progressDialog.dismiss();
        }
    }

    protected void showDialog(String hint, boolean isCancel) {
        // A dialog that is showing is dismissed first, so repeated calls re-show the same dialog
        // with the new text and cancel setting.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.ProgressDialog);
            View contentView = getLayoutInflater().inflate(R.layout.layout_progress_dialog1, null);
            progressDialog.setContentView(contentView);
            // Touches outside never cancel it; back cancels it only when isCancel is true, and
            // that cancel goes to onCancel.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(this);
        }

        progressDialog.setCancelable(isCancel);

        TextView tv_text = progressDialog.findViewById(R.id.tv_text);
        // A null or empty hint hides the text line entirely.
        if (!TextUtils.isEmpty(hint)) {
            tv_text.setText(hint);
            tv_text.setVisibility(View.VISIBLE);
        } else {
            tv_text.setVisibility(View.GONE);
        }

        progressDialog.show();

    }

    @Override
    public void onBackPressed() {
        // Back is ignored once onSaveInstanceState has run, until the next onResume clears the
        // flag.
        if(!stateSaved) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destroyed = false;
        String type = getIntent().getStringExtra("extra.type");
        String placementName = getIntent().getStringExtra("extra.placement");
        // Only a missing type finishes early; a null placement is still passed to startOfferWall.
        if (type == null) {
            finish();
        } else {
            startOfferWall(placementName);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    @SensorsDataInstrumented
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Every new intent delivered to this activity is also handed to the tracking helper.
        PushAutoTrackHelper.onNewIntent(this, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        stateSaved = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The flag is set before super saves state, so onBackPressed sees it from this point on.
        stateSaved = true;
        super.onSaveInstanceState(outState);
    }
}
