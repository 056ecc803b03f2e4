/*
 * Cancel listener singleton that ignores every cancel event it receives.
 */
package pro.xworld.app.pay

import android.content.DialogInterface

object EmptyCancelListener : DialogInterface.OnCancelListener {
    override fun onCancel(dialogInterface: DialogInterface) {}
}
