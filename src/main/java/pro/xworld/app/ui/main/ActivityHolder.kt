/*
 * Holds a single Activity reference so it can be passed around as one value.
 */
package pro.xworld.app.ui.main

import android.app.Activity

class ActivityHolder(
    val activity: Activity
)
