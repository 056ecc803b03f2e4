/*
 * Wraps a possibly null Activity; the failure dialog is built only when it is non-null.
 */
package pro.xworld.app.detection

import android.app.Activity

class DialogActivityHolder(val activity: Activity?)
