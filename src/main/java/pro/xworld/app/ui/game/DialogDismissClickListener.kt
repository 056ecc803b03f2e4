/*
 * Click listener that dismisses the dialog it was built with.
 */
package pro.xworld.app.ui.game

import android.app.Dialog
import android.view.View

/**
 * Holds the dialog so that any view it is set on dismisses that dialog when clicked.
 */
internal class DialogDismissClickListener(
    private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(v: View?) = dialog.dismiss()
}
