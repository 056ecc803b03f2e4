/*
 * Click listener that dismisses the given dialog whenever its view is clicked.
 */
package pro.xworld.app.pay

import android.app.Dialog
import android.view.View

class DialogDismissClickListener(private val dialog: Dialog) :
    View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
