/*
 * Show listener that ignores every show event it receives.
 */
package pro.xworld.app.ui.game

import android.content.DialogInterface

object EmptyShowListener2 : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        // empty
    }
}
