/*
 * Shows a full-width dialog anchored to the bottom of the screen, with a cancel action and two
 * transfer actions. show() inflates the layout, builds the Dialog, stores it in the dialog field,
 * configures its window and displays it. The click handlers read that field later, so they only
 * work after show() has assigned it. Each transfer handler starts TokenCurrencyActivity with its
 * own integer argument and then dismisses the dialog.
 */
package pro.xworld.app.ui.wallet

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.ui.tokendetail.TokenCurrencyActivity

class WalletOnchainDialog(private val activity: Activity) {

    /**
     * Accessing this before show() has run throws UninitializedPropertyAccessException.
     */
    private lateinit var dialog: Dialog

    fun show() {
        val inflater = LayoutInflater.from(activity)
        // Inflated with a null parent, so the root's XML layout params are not applied; the next
        // statement sets MATCH_PARENT params explicitly.
        val layout = inflater.inflate(R.layout.dialog_wallet_onchain, null)
        layout.findViewById<View>(R.id.cancel).setOnClickListener(::dismissDialog)
        layout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val dialog = Dialog(activity)
        this.dialog = dialog
        // requestWindowFeature must come before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(layout)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)

        val window = dialog.window!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setWindowAnimations(R.style.SlideBottomAnim)
        window.setGravity(Gravity.BOTTOM)

        val m = FrameLayout.LayoutParams.MATCH_PARENT
        val wh = FrameLayout.LayoutParams.WRAP_CONTENT
        // Width fills the screen while height wraps the content, so with BOTTOM gravity the dialog
        // sits against the bottom edge.
        window.setLayout(m, wh)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val layoutParams = window.attributes
            // On API 28 and above this lets the window extend into display cutouts on the short
            // edges.
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        val insetsController = WindowCompat.getInsetsController(window, window.decorView)
        insetsController.hide(WindowInsetsCompat.Type.navigationBars())

        dialog.setOnShowListener(::onDialogShow)
        dialog.show()

        // These listeners are attached after show(), which works because the views already exist
        // from inflation.
        layout.findViewById<View>(R.id.transfer_in).setOnClickListener(::onTransferInClick)
        layout.findViewById<View>(R.id.transfer_out).setOnClickListener(::onTransferOutClick)
    }

    /**
     * cancel() rather than dismiss(), so a tap here takes the same path as tapping outside or
     * pressing back and also fires any cancel listener.
     */
    private fun dismissDialog(v: View) {
        dialog.cancel()
    }

    private fun onTransferInClick(v: View) {
        activity.startActivity(TokenCurrencyActivity.createIntent(v.context, 1))
        dialog.dismiss()
    }

    private fun onTransferOutClick(v: View) {
        activity.startActivity(TokenCurrencyActivity.createIntent(v.context, 2))
        dialog.dismiss()
    }

    private fun onDialogShow(di: DialogInterface) {
    }
}
