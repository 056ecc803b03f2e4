/*
 * Action names sent as the popup request's "action" parameter.
 */
package pro.xworld.app.views.commonpop

enum class ShowAction(val value: String) {
    APPEAR("appear"),
    SWITCH("switch"),
    CLOSE("close")
}
