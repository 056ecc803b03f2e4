/*
 * Callback contract reporting an integer status change or a text message.
 */
package pro.xworld.app.pay

interface PayStatusCallback {
    fun onStatusChanged(status: Int)
    fun onMessage(message: String)
}
