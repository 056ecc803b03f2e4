/*
 * Reports a failed join or login by passing null to the callback.
 */
package pro.xworld.app.networld.global

import pro.xworld.app.net.bean.SudGame
import pro.xworld.app.net.normal.BaseResponse

fun joinInitSudGameFailure(onResult: (BaseResponse<SudGame>?) -> Unit) {
    onResult(null)
}
