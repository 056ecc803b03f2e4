/*
 * No-op show callback set on FacePrepareActivity's failure dialog.
 */
package pro.xworld.app.detection

import android.content.DialogInterface

object EmptyShowListener : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        // 空实现
    }
}
