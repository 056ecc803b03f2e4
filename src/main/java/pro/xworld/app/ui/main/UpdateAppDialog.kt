package pro.xworld.app.ui.main

import android.app.Activity

/**
 * Host of the app update prompt: the activity the dialog is built on (null when none is at hand).
 */
class UpdateAppDialog(val activity: Activity?)
