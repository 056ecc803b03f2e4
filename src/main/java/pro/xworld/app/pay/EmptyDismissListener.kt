/*
 * Dismiss listener singleton that does nothing when a dialog is dismissed.
 */
package pro.xworld.app.pay

import android.content.DialogInterface

object EmptyDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(dialogInterface: DialogInterface) {}
}
