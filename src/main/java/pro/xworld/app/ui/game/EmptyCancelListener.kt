/*
 * Cancel listener that does nothing, as one shared object for dialogs.
 */
package pro.xworld.app.ui.game

import android.content.DialogInterface

internal object EmptyCancelListener : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        // Nothing to do here
    }
}
