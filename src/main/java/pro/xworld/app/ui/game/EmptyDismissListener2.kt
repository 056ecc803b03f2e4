/*
 * Dismiss listener that ignores every dismiss event it receives.
 */
package pro.xworld.app.ui.game

import android.content.DialogInterface

object EmptyDismissListener2 : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        // empty
    }
}
