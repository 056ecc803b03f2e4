/*
 * Opens a web page in a full-screen, transparent activity with no title bar or progress bar, and
 * ties the page's lifetime to CommonPopManager. launch checks its inputs, builds the intent and
 * starts the activity. onCreate dismisses the current pop through CommonPopManager.dismissPop()
 * and registers a back handler. Both the back handler and finish() report the close through
 * CommonPopManager.onClose().
 */
package pro.xworld.app.ui.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.views.commonpop.CommonPopManager

class WebPopActivity : WebViewActivity() {
    companion object {
        fun launch(context: Context?, url: String?) {
            if (context == null) {
                return
            }
            // A null context or a null or empty url returns without starting anything, so callers
            // need no checks of their own.
            if (url == null || url.isEmpty()) {
                return
            }
            // The url goes through ClickWebPageHandler.toFullUrl before it is stored under the
            // "link" extra.
            val fullUrl = ClickWebPageHandler.toFullUrl(url)
            val intent = Intent(context, WebPopActivity::class.java)
            intent.putExtra("link", fullUrl)
            intent.putExtra("trusted", true)
            intent.putExtra("fullscreen", true)
            intent.putExtra("show_titlebar", false)
            intent.putExtra("show_progressbar", false)
            intent.putExtra("pin_close", false)
            intent.putExtra("statusbar_light", true)
            intent.putExtra("transparent", true)
            context.startActivity(intent)
        }
    }

    /**
     * Returning false tells the base class that this activity does not support orientation
     * changes.
     */
    override fun supportsOrientationChange(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs on every creation, including a recreation, before the back handler is added.
        CommonPopManager.dismissPop()
        registerBackCallback()
    }

    private fun registerBackCallback() {
        // The callback reports the close and then calls the base finish(),
        // so a back press calls CommonPopManager.onClose() once.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                CommonPopManager.onClose()
                super@WebPopActivity.finish()
            }
        })
    }

    // 无论什么方式关闭, 都是从这里结束的
    override fun finish() {
        super.finish()
        CommonPopManager.onClose()
    }
}
