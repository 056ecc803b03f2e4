/*
 * Click handler that dismisses the dialog it was built with, whichever view is clicked.
 */
package pro.xworld.app.ui.game

import android.app.Dialog
import android.view.View

class DismissDialogClickListener(private val dialog: Dialog) : View.OnClickListener{
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
