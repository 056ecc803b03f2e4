/*
 * One shared instance whose onDismiss ignores the dialog and returns at once.
 */
package pro.xworld.app.ui.main

import android.content.DialogInterface

/**
 * 空的 dismiss 监听。
 */
object EmptyDismissListener2 : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
    }
}
