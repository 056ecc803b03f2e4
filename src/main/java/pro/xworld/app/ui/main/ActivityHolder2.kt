/*
 * Wraps a single Activity reference so it can be passed as one value.
 */
package pro.xworld.app.ui.main

import android.app.Activity

class ActivityHolder2(
    val activity: Activity
)
