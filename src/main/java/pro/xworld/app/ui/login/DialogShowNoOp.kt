/*
 * Dialog show listener that ignores the event, for places needing one.
 */
package pro.xworld.app.ui.login

import android.content.DialogInterface

internal object DialogShowNoOp : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface) {
    }
}
