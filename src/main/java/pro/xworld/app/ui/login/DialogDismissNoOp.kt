/*
 * Dialog dismiss listener that ignores the event, for places needing one.
 */
package pro.xworld.app.ui.login

import android.content.DialogInterface

internal object DialogDismissNoOp : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
    }
}
