/*
 * Show listener that does nothing, as one shared object for dialogs.
 */
package pro.xworld.app.ui.game

import android.content.DialogInterface

internal object EmptyShowListener : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        // Nothing to do here
    }
}
