/*
 * Callback pair for popup opening and dismissal; only onDismiss must be implemented.
 */
package app.popup

interface DismissListener {
    fun onOpen() {}

    fun onDismiss()
}
