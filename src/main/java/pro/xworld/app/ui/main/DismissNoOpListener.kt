/*
 * Dialog dismiss listener that does nothing when the dialog is dismissed.
 */
package pro.xworld.app.ui.main

import android.content.DialogInterface

object DismissNoOpListener : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface) = Unit
}
