/*
 * Extension on MainActivity whose only step is calling jumpDeeplink.
 */
package pro.xworld.app.ui.main

internal fun MainActivity.registerDeepUpdate() {
    jumpDeeplink()
}
