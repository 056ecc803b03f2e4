/*
 * No-op cancel callback set on FacePrepareActivity's failure dialog.
 */
package pro.xworld.app.detection

import android.content.DialogInterface

object EmptyCancelListener : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        // 空实现
    }
}
