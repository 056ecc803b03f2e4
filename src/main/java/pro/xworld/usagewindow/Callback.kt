/*
 * A single-method listener whose onFinished takes no arguments and returns nothing.
 */
package pro.xworld.usagewindow

interface Callback {
    fun onFinished()
}
