/*
 * Dismiss listener that does nothing, as one shared object for dialogs.
 */
package pro.xworld.app.ui.game

import android.content.DialogInterface

internal object EmptyDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        // Nothing to do here
    }
}
