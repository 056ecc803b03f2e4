/*
 * A third no-op cancel listener; cancelling triggers no action.
 */
package pro.xworld.app.ui.main

import android.content.DialogInterface

object EmptyCancelListenerC : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {

    }
}
