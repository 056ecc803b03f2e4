/*
 * Click handler that only dismisses the given dialog, so any dismiss listener attached to that
 * dialog then runs.
 */
package pro.xworld.app.ui.main

import android.app.Dialog
import android.view.View

class DismissClickListener(
    private val dialog: Dialog,
    private val fragment: MainFragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
