/*
 * Holds one Activity reference, exposed read-only through its activity property.
 */
package pro.xworld.app.ui.login

import android.app.Activity

internal class ActivityHolder(val activity: Activity)
