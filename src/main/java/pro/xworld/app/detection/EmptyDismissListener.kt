/*
 * No-op dismiss callback set on FacePrepareActivity's failure dialog.
 */
package pro.xworld.app.detection

import android.content.DialogInterface

object EmptyDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        // 空实现
    }
}
