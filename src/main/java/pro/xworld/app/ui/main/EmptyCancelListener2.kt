/*
 * A shared cancel listener that ignores every cancel event.
 */
package pro.xworld.app.ui.main

import android.content.DialogInterface

object EmptyCancelListener2 : DialogInterface.OnCancelListener {
    override fun onCancel(dialogInterface: DialogInterface) {
    }
}
