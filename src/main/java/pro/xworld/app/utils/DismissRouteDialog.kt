/*
 * Closes a route loading dialog, doing nothing when it is null.
 */
package pro.xworld.app.utils

import widget.LoadingDialog

fun dismissRouteDialog(dialog: LoadingDialog?) {
    dialog?.dismiss()
}
