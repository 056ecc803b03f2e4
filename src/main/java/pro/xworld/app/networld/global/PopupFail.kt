/*
 * Signals a popup failure by calling the callback with null.
 */
package pro.xworld.app.networld.global

import pro.xworld.app.net.bean.PopBean
import pro.xworld.app.net.normal.BaseResponse

fun fail(onResult: (BaseResponse<PopBean>?) -> Unit) {
    onResult(null)
}
