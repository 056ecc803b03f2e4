/*
 * Wraps one Activity reference, which may be null, and exposes it unchanged.
 */
package pro.xworld.app.ui.guideui

import android.app.Activity

class ActivityHolder(val activity: Activity?)
