package pro.xworld.app.views

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.xworld.free.welfare.game.app.io.R

/**
 * Asks the user before a permission request: OK runs the positive listener with the button
 * view, Cancel (or backing out) runs the negative listener with the dialog.
 */
class PermissionDialog(private val activity: Activity) {
    private var positiveListener: View.OnClickListener? = null
    private var negativeListener: DialogInterface.OnCancelListener? = null

    fun setPositiveListener(listener: View.OnClickListener?) {
        positiveListener = listener
    }

    fun setNegativeListener(listener: DialogInterface.OnCancelListener?) {
        negativeListener = listener
    }

    fun show() {
        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.request_permission_title)
            .setMessage(R.string.permission_prompt)
            .setPositiveButton(R.string.request_permission_sure, null)
            .setNegativeButton(R.string.permission_quit_cancel) { d, _ -> d.cancel() }
            .setOnCancelListener { negativeListener?.onCancel(it) }
            .create()
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { v ->
                dialog.dismiss()
                positiveListener?.onClick(v)
            }
        }
        dialog.show()
    }
}
