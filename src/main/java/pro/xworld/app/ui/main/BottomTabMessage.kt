/*
 * Sets a bottom tab's badge from a tab message: hidden, numbered, or a plain marker.
 */
package pro.xworld.app.ui.main

import pro.xworld.app.net.bean.TabMessage
import pro.xworld.app.views.bottomtab.BottomTab

fun BottomTab.applyTabMessage(tabMessage: TabMessage?) {
    if (tabMessage == null || !tabMessage.visible || "first_recharge" == tabMessage.msgType) {
        setHasMessage(false)
    } else {
        // Counts of zero or below still show the unnumbered marker.
        if (tabMessage.msgCount > 0) {
            setMessageNumber(tabMessage.msgCount)
        } else {
            setHasMessage(true)
        }
    }
}
