/*
 * Dialog show listener that does nothing when the dialog is shown.
 */
package pro.xworld.app.ui.main

import android.content.DialogInterface

object ShowNoOpListener : DialogInterface.OnShowListener {

    override fun onShow(dialog: DialogInterface) = Unit
}
