/*
 * Loads popup data: the caller's map is built into parameters, encoded with requestOption, and
 * sent to the plain API's getPopup endpoint, with isSuccess deciding between Success and Fail.
 */
package pro.xworld.app.networld.main

import pro.xworld.app.net.bean.PopBean
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError

suspend fun MainRepository.getPopup(
    showToast: Boolean,
    needReport: Boolean,
    param: HashMap<String, Any?>
): BaseResult<BaseResponse<PopBean>> {
    val body = BaseRequest.toBody(buildParams(param), requestOption())
    val response = getPlainApi().getPopup(body)
    return if (response.isSuccess()) {
        BaseResult.Success(response)
    } else {
        handleApiError(showToast, needReport, response)
        // Fail carries only the response's code and message, not its data.
        BaseResult.Fail(response.code, response.message)
    }
}
