/*
 * Callback that receives a Long time value on each tick.
 */
package pro.xworld.app.ui.attention

interface TickListener {
    fun onTick(time:Long)
}
