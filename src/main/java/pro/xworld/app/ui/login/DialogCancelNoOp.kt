/*
 * Dialog cancel listener that ignores the event, for places needing one.
 */
package pro.xworld.app.ui.login

import android.content.DialogInterface

internal object DialogCancelNoOp : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
    }
}
