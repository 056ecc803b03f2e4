package pro.xworld.app.utils

import dialog.FunctionObserver

/**
 * A null dialog is ignored, so callers need not check whether one was shown.
 */
fun dismissRouteDialog(dialog: FunctionObserver?) {
    dialog?.dismiss()
}
