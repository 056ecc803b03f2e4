/*
 * Reports an order failure by passing null to the onResult callback.
 */
package pro.xworld.app.networld.global

import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.base.EmptyResult

class CreateOrderFailure(
    private val onResult: (BaseResponse<EmptyResult>?) -> Unit,
) {

    suspend operator fun invoke() {
        onResult.invoke(null)
    }
}
