/*
 * A second no-op dismiss listener, same as EmptyDismissListener.
 */
package pro.xworld.app.ui.main

import android.content.DialogInterface

object EmptyDismissListenerB : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {

    }
}
