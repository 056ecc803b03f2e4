/*
 * Dialog cancel listener that does nothing when the dialog is cancelled.
 */
package pro.xworld.app.ui.main

import android.content.DialogInterface

object CancelNoOpListener : DialogInterface.OnCancelListener {

    override fun onCancel(dialog: DialogInterface) = Unit
}
