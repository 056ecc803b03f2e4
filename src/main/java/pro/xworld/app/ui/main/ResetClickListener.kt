/*
 * On click, clears the fragment's btcDialogShown flag and stops its listeners, then dismisses the
 * dialog.
 */
package pro.xworld.app.ui.main

import android.app.Dialog
import android.view.View

class ResetClickListener(
    private val dialog: Dialog,
    private val fragment: MainFragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.btcDialogShown = false
        fragment.stopListeners()
        dialog.dismiss()
    }
}
