/*
 * Click listener that dismisses the dialog it was built with.
 */
package pro.xworld.app.ui.main

import android.app.Dialog
import android.view.View

class CloseDialogListener(
    private val dialog: Dialog
) : View.OnClickListener {


    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
