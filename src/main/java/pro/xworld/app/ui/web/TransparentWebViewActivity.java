/*
 * Web view activity whose back key can be turned off by an intent extra and which reports no
 * support for orientation changes; createIntent builds its launch intent.
 */
package pro.xworld.app.ui.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class TransparentWebViewActivity extends WebViewActivity {
    /**
     * Read from the not_back extra in onCreate; createIntent never sets that extra, so a caller
     * that wants back disabled adds it itself.
     */
    public boolean notBack = false;

    /**
     * Returns null for a null context. Fullscreen also writes show_titlebar as false; when not
     * fullscreen neither extra is written, leaving the receiver's defaults.
     */
    public static Intent createIntent(Context context, String url, boolean addToMonitor, boolean fullscreen) {
        if (context == null) return null;
        Intent intent = new Intent(context, TransparentWebViewActivity.class);
        intent.putExtra("link", url);
        intent.putExtra("trusted", addToMonitor);
        if (fullscreen) {
            intent.putExtra("fullscreen", true);
            intent.putExtra("show_titlebar", false);
        }
        return intent;
    }

    @Override
    public void onBackPressed() {
        if (notBack == false) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notBack = getIntent().getBooleanExtra("not_back", false);
    }

    @Override
    public boolean supportsOrientationChange() {
        return false;
    }
}
