/*
 * Passes a non-null popup response straight to the given callback.
 */
package pro.xworld.app.networld.global

import pro.xworld.app.net.bean.PopBean
import pro.xworld.app.net.normal.BaseResponse

fun success(onResult: (BaseResponse<PopBean>) -> Unit, response: BaseResponse<PopBean>) {
    onResult(response)
}
