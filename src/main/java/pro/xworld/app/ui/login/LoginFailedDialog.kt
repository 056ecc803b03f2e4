/*
 * AlertDialog built on the given activity; show only calls the platform show.
 */
package pro.xworld.app.ui.login

import android.app.Activity
import android.app.AlertDialog

class LoginFailedDialog(val activity: Activity) : AlertDialog(activity) {
    companion object {}

    override fun show() {
        super.show()
    }
}
