/*
 * Cancel listener that ignores every cancel event it receives.
 */
package pro.xworld.app.ui.game

import android.content.DialogInterface

object EmptyCancelListener2 : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        // empty
    }
}
