/*
 * Delivers a successful order by passing the held response to the onResult callback unchanged.
 */
package pro.xworld.app.networld.global

import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.base.EmptyResult

class CreateOrderSuccess(
    private val onResult: (BaseResponse<EmptyResult>?) -> Unit,
    private val response: BaseResponse<EmptyResult>,
) {

    suspend operator fun invoke() {
        onResult.invoke(response)
    }
}
