/*
 * Show listener that does nothing when a dialog appears.
 */
package pro.xworld.app.ui.main

import android.content.DialogInterface

object EmptyShowListener : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {

    }
}
