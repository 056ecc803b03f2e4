/*
 * A singleton () -> Unit callback whose invoke does nothing when called.
 */
package pro.xworld.app.ui.main

internal object CountdownAction1 : () -> Unit {
        override fun invoke() {
        }
    }
