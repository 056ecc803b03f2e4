/*
 * Show listener singleton that does nothing when a dialog is shown.
 */
package pro.xworld.app.pay

import android.content.DialogInterface

object EmptyShowListener : DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface) {}
}
