/*
 * Builds and shows a centered password confirmation dialog over an activity, with the system bars
 * hidden, and reports the user's confirmation through a callback. showConfirmDialog inflates the
 * layout, sets up the Dialog and its window, shows it, and then wires the button. The button's
 * ConfirmClickListener calls the callback with true and dismisses the dialog. Cancelling with back
 * press or an outside touch reaches only listeners that do nothing, so the caller hears nothing in
 * that case. Each call creates a new dialog, and no state is kept between calls.
 */
package pro.xworld.app.pay

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.WindowInsetsCompat
import ui.binding.DialogPasswordBinding

class PayConfirmDialog(val activity: Activity?) {
    fun showConfirmDialog(confirm: (Boolean) -> Unit) {
        // With no activity the call returns at once: nothing is shown and confirm is never called.
        val currentActivity = activity ?: return

        val binding = DialogPasswordBinding.inflate(LayoutInflater.from(currentActivity))
        val v = binding.root
        // The root gets full width and wrap height here; setLayout on the window below sets the
        // final width.
        v.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val dialog = Dialog(currentActivity)
        // This must come before setContentView, because Android rejects window features requested
        // after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(v)
        // Both an outside touch and back press cancel the dialog. That reaches
        // ConfirmDialogCancelListener and never calls confirm.
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.setOnShowListener(ConfirmDialogShowListener)
        dialog.setOnDismissListener(ConfirmDialogDismissListener)
        dialog.setOnCancelListener(ConfirmDialogCancelListener)
        dialog.window?.let {
            // The transparent background removes the default window frame, so only the inflated
            // layout's own background shows.
            it.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))

            it.setGravity(Gravity.CENTER)

            val displayMetrics = currentActivity.resources.displayMetrics
            val horizontalPadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                36f,
                displayMetrics
            ).toInt()
            // The width is the screen width minus 36dp, about 18dp on each side once centered.
            // Example: at density 3.0, 36dp is 108px, so a 1080px screen gives 972px. toInt
            // truncates the float from applyDimension.
            val dialogWidth = displayMetrics.widthPixels - horizontalPadding
            it.setLayout(
                dialogWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            // This is the same edge-to-edge, hidden-bars setup as XWorldPayBase.applyWindowStyle,
            // applied to the dialog's own window so the bars stay hidden while it shows.
            WindowCompat.setDecorFitsSystemWindows(it, false)
            val controller = WindowInsetsControllerCompat(it, it.decorView)
            controller.hide(WindowInsetsCompat.Type.systemBars())
            controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

            // The cutout mode attribute exists only from API 28 (P).
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                it.attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
        dialog.show()

        // Only this button reaches the caller, and it always passes true. Declining happens
        // through cancel, which reports nothing.
        binding.bt.setOnClickListener(ConfirmClickListener(confirm, dialog))
    }

    /**
     * These do nothing on show, dismiss or cancel.
     */
    private object ConfirmDialogShowListener : DialogInterface.OnShowListener {
        override fun onShow(dialogInterface: DialogInterface) {}
    }

    private object ConfirmDialogDismissListener : DialogInterface.OnDismissListener {
        override fun onDismiss(dialogInterface: DialogInterface) {}
    }

    private object ConfirmDialogCancelListener : DialogInterface.OnCancelListener {
        override fun onCancel(dialogInterface: DialogInterface) {}
    }

    private class ConfirmClickListener(
        private val confirm: (Boolean) -> Unit,
        private val dialog: Dialog
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // confirm runs before dismiss, so the callback executes while the dialog is still
            // showing.
            confirm(true)
            dialog.dismiss()
        }
    }
}
