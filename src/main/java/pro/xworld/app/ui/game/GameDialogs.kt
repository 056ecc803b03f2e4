package pro.xworld.app.ui.game

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import pro.xworld.app.pay.AssetPayParams
import pro.xworld.app.ui.main.ActivityHolder
import ui.binding.DialogNormalBinding
import ui.binding.QuitAppDialogBinding

/** The recharge prompt's views and its dismiss, as the setup block of [alert] sees them. */
class AlertDialogScope(private val dialog: Dialog, binding: QuitAppDialogBinding) {
    val tvSubTitle = binding.tvSubTitle
    val tvSure = binding.tvSure
    val tvCancel = binding.tvCancel

    fun dismiss() = dialog.dismiss()
}

/** The text dialog's views and its dismiss, as the setup block of [textDialog] sees them. */
class TextDialogScope(private val dialog: Dialog, binding: DialogNormalBinding) {
    val titleText = binding.titleText
    val subTitleText = binding.subTitleText
    val confirmButton = binding.confirmButton
    val cancelButton = binding.cancelButton

    fun dismiss() = dialog.dismiss()
}

/**
 * Shows the two-button prompt about this asset; the sure button closes it unless setup wires it
 * otherwise. Nothing is shown without an activity.
 */
fun AssetPayParams.alert(setup: AlertDialogScope.() -> Unit) {
    val activity = activity ?: return
    val binding = QuitAppDialogBinding.inflate(LayoutInflater.from(activity))
    val dialog = centeredDialog(activity, binding.root)
    binding.tvSure.setOnClickListener(DialogDismissClickListener(dialog))
    AlertDialogScope(dialog, binding).setup()
    dialog.show()
}

/** Shows a title / text / confirm dialog; setup fills it and wires the buttons. */
fun ActivityHolder.textDialog(setup: TextDialogScope.() -> Unit) {
    val binding = DialogNormalBinding.inflate(LayoutInflater.from(activity))
    val dialog = centeredDialog(activity, binding.root)
    binding.closeIcon.setOnClickListener(DialogDismissClickListener(dialog))
    TextDialogScope(dialog, binding).setup()
    dialog.show()
}

/** A dialog without title on a transparent window, 36dp narrower than the screen. */
private fun centeredDialog(activity: Activity, content: View): Dialog {
    content.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    return Dialog(activity).apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(content)
        setCanceledOnTouchOutside(true)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.CENTER)
            val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36f, activity.resources.displayMetrics).toInt()
            setLayout(activity.resources.displayMetrics.widthPixels - margin, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
