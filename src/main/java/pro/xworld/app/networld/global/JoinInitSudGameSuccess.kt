/*
 * On success, hands the response, which may be null, to the callback unchanged.
 */
package pro.xworld.app.networld.global

import pro.xworld.app.net.bean.SudGame
import pro.xworld.app.net.normal.BaseResponse

fun joinInitSudGameSuccess(
    onResult: (BaseResponse<SudGame>?) -> Unit,
    response: BaseResponse<SudGame>?
) {
    onResult(response)
}
