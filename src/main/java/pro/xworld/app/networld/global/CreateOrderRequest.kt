/*
 * Places a single-player bet. It builds a body from params through the repository and calls
 * plainApi.placeSinglePlayerBet. A successful response is wrapped as Success; otherwise
 * handleApiError runs and the response becomes Fail with its code and message.
 */
package pro.xworld.app.networld.global

import java.util.HashMap
import app.network.ApiParamsRepository
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.base.EmptyResult
import pro.xworld.app.net.normal.handleApiError

class CreateOrderRequest(
    private val showToast: Boolean,
    private val needReport: Boolean,
    private val repository: GlobalRepository,
    private val params: HashMap<String, Any?>,
) {

    suspend operator fun invoke(): BaseResult<BaseResponse<EmptyResult>> {
        val api = repository.plainApi
        val body = BaseRequest.toBody(
            repository.buildParams(params),
            repository.mediaType
        )
        val response =
            api.placeSinglePlayerBet(body)
        return if (response.isSuccess()) {
            BaseResult.Success(response)
        } else {
            // showToast and needReport are forwarded here, and this runs before the Fail result is
            // built.
            handleApiError(showToast, needReport, response)
            BaseResult.Fail(response.code, response.message)
        }
    }
}
