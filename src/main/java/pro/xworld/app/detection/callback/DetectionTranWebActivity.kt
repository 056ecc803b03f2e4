/*
 * Shows a link in a fullscreen, transparent web view that the back button cannot close, and closes
 * the screen once a stored deadline has passed. newIntent packs the link and display options into
 * extras, onCreate turns the expiry extra into a millisecond deadline, and onResume checks that
 * deadline each time the screen comes back to the foreground.
 */
package pro.xworld.app.detection.callback

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import pro.xworld.app.ui.web.WebViewActivity

class DetectionTranWebActivity : WebViewActivity() {

    // Expiry time in milliseconds; 0 means the page never expires
    private var expiresAtMillis: Long = 0

    private fun registerBackCallback() {
        // Because the callback is enabled from the start and owned by this activity, back presses
        // reach it for as long as the activity lives, so they no longer close the screen.
        onBackPressedDispatcher.addCallback(this, BackPressCallback())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerBackCallback()
        // The extra is multiplied by 1000, so it is read as seconds: 1700000000 becomes
        // 1700000000000 ms, while a missing extra gives 0 and turns expiry off.
        expiresAtMillis = intent.getLongExtra("extra_expired", 0) * 1000
    }

    class BackPressCallback : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // ignore back press
        }
    }

    override fun supportsOrientationChange(): Boolean {
        return false
    }

    override fun onResume() {
        super.onResume()

        val currentMillis = System.currentTimeMillis()
        // The deadline is checked only on resume, so a page that expires while it is visible stays
        // open until the activity resumes again.
        if (expiresAtMillis != 0L && currentMillis >= expiresAtMillis) {
            finish()
        }
    }

    companion object {

        fun newIntent(
            context: Context,
            link: String?,
            expiredMillis: Long
        ): Intent {
            val intent = Intent(context, DetectionTranWebActivity::class.java)
            intent.putExtra("link", link)
            intent.putExtra("extra_expired", expiredMillis)
            intent.putExtra("fullscreen", true)
            intent.putExtra("show_titlebar", false)
            intent.putExtra("show_progressbar", false)
            intent.putExtra("pin_close", false)
            intent.putExtra("statusbar_light", true)
            intent.putExtra("transparent", true)
            intent.putExtra("trusted", true)
            return intent
        }
    }

}
