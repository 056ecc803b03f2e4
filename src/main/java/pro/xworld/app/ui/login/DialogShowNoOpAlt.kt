/*
 * Dialog show listener with an empty body; it ignores each show.
 */
package pro.xworld.app.ui.login

import android.content.DialogInterface

internal object DialogShowNoOpAlt : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface) {}
}
