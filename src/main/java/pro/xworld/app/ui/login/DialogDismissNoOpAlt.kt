/*
 * Dialog dismiss listener with an empty body; it ignores each dismiss.
 */
package pro.xworld.app.ui.login

import android.content.DialogInterface

internal object DialogDismissNoOpAlt : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {}
}
