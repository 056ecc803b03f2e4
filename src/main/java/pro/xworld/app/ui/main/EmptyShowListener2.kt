/*
 * A shared show listener that does nothing when shown.
 */
package pro.xworld.app.ui.main

import android.content.DialogInterface

object EmptyShowListener2 : DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface) {
    }
}
