/*
 * Provides a shared dialog show listener that does nothing when a dialog appears.
 */
package pro.xworld.app.ui.main

import android.content.DialogInterface

object NoOpShowListener : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface) {}
}
