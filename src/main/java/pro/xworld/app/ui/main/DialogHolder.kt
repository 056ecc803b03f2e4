/*
 * Keeps one dialog for an activity; dismissDialog closes it and clears the reference.
 */
package pro.xworld.app.ui.main

import android.app.Activity
import android.app.Dialog

class DialogHolder(val activity: Activity) {
    var dialog: Dialog? = null

    fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }
}
