/*
 * Fetches prize pool info from the plain API's getPrizePool, which takes no body, so no parameters
 * are built here; failures go through handleApiError with the caller's flags and come back as
 * Fail.
 */
package pro.xworld.app.networld.main

import pro.xworld.app.net.bean.PoolInfo
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError

suspend fun MainRepository.getPrizePool(
    showToast: Boolean,
    needReport: Boolean,
): BaseResult<BaseResponse<PoolInfo>> {
    val response = getPlainApi().getPrizePool()
    return if (response.isSuccess()) {
        BaseResult.Success(response)
    } else {
        handleApiError(showToast, needReport, response)
        BaseResult.Fail(response.code, response.message)
    }
}
