/*
 * Every page gets one progress dialog that is tied to its lifecycle, and a map from request code
 * to listener that sends activity results back to their callers. onCreate applies the status bar
 * setup once, right after super. onDestroy marks the page destroyed, closes the dialog and empties
 * the listener map, so later showProgress calls do nothing. showLoading and hideLoading only
 * forward to showProgress and dismissProgress.
 */
package pro.xworld.app.ui

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.xworld.free.welfare.game.app.io.R
import host.ActivityResultHost
import listener.ActivityResultListener
import ui.binding.ProgressDialogBinding

/**
 * Base of the app's pages: a transparent status bar unless a page turns it off, one progress
 * dialog, and the result listeners of the pages it starts, kept by request code.
 */
open class BaseActivity : AppCompatActivity(), ActivityResultHost {
    /**
     * Set in onDestroy before teardown; outside code can read it but not change it.
     */
    var destroyed = false
        private set
    /**
     * Built on the first showProgress and reused after that; its binding is kept so later calls
     * can change the message.
     */
    private var progressDialog: Dialog? = null
    private var progressBinding: ProgressDialogBinding? = null
    /**
     * One listener per request code; registering a code again replaces the earlier listener.
     * Entries stay after their result arrives and are cleared only in onDestroy.
     */
    private val resultListeners = HashMap<Int, ActivityResultListener>()

    /** Pages that draw their own status bar return false. */
    open fun isImmersiveEnabled(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once here, so an override that changes its answer later has no effect on this page.
        if (isImmersiveEnabled()) {
            ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).init()
        }
    }

    override fun onDestroy() {
        // Set before the dialog is dismissed, so a showProgress that runs during teardown returns
        // at its guard.
        destroyed = true
        dismissProgress()
        resultListeners.clear()
        super.onDestroy()
    }

    fun showProgress(msg: String?, cancelable: Boolean) {
        if (destroyed || isFinishing) return
        // Repeated calls reuse the same dialog and only update it. Example: showProgress(null,
        // true) and then showProgress("Saving", false) show the text and stop back from closing
        // the dialog.
        val dialog = progressDialog ?: Dialog(this, R.style.ProgressDialog).also { dialog ->
            progressBinding = ProgressDialogBinding.inflate(layoutInflater).also { dialog.setContentView(it.root) }
            dialog.setCanceledOnTouchOutside(false)
            progressDialog = dialog
        }
        dialog.setCancelable(cancelable)
        progressBinding?.messageText?.apply {
            text = msg
            // Both null and "" hide the message view.
            visibility = if (msg.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        if (!dialog.isShowing) dialog.show()
    }

    fun dismissProgress() {
        // Does nothing if the dialog was never built or is already hidden.
        progressDialog?.takeIf { it.isShowing }?.dismiss()
    }

    /** A loading dialog shown over the page; with showOver the user cannot dismiss it. */
    fun showLoading(dialogMsg: String?, showOver: Boolean) = showProgress(dialogMsg, !showOver)

    fun hideLoading() = dismissProgress()

    override fun registerActivityResultListener(requestCode: Int, listener: ActivityResultListener) {
        resultListeners[requestCode] = listener
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int, listener: ActivityResultListener) {
        // The listener is stored before the launch, so the result can find it.
        registerActivityResultListener(requestCode, listener)
        startActivityForResult(intent, requestCode)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Codes with no listener are ignored; a stored listener also gets any later result with
        // the same code.
        resultListeners[requestCode]?.onActivityResult(requestCode, resultCode, data)
    }
}
