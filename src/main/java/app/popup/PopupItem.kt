/*
 * Contract for a popup entry: builds its view, gives gravity, offsets and priority, and handles
 * dismissal.
 */
package app.popup

import android.view.LayoutInflater
import android.view.View

interface PopupItem {
    fun createView(inflater: LayoutInflater): View
    val gravity: Int
    val xOffset: Int
    val yOffset: Int

    fun dismiss()
    val priority: Int
}
