/*
 * Sends shield init and update reports and passes the parsed reply to caller callbacks. Each
 * method runs the call on the injected dispatcher inside safeApiCall, turns a non-success reply
 * into Fail after handleApiError, then branches on the result. Success clears NetHelper's battery
 * data, and init also stores the returned device token first. The callbacks run on that
 * dispatcher, not on the caller's thread.
 */
package pro.xworld.app.net.report

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import pro.xworld.app.net.normal.BaseRepository
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.NetHelper
import pro.xworld.app.net.normal.handleApiError
import pro.xworld.app.net.normal.safeApiCall

class ReportRepository(val dispatcher: CoroutineDispatcher = Dispatchers.IO) :
    BaseRepository() {
    /**
     * Built lazily, so the Retrofit service is only created when the first report is sent.
     */
    val service: ShieldApi by lazy {
        ReportRetrofitClient.getService()
    }

    suspend fun reportInit(
        params: RequestBody,
        onSuccess: (BaseResponse<ShieldInfo>?) -> Unit,
        onFail: () -> Unit
    ) {
        withContext(dispatcher) {
            val result = safeApiCall({
                val response = service.initShield(params)
                if (response.isSuccess()) {
                    BaseResult.Success(response)
                } else {
                    handleApiError(false, true, response)
                    BaseResult.Fail(response.code, response.message)
                }
            }, "Error getting data")

            when (result) {
                is BaseResult.Success -> {
                    // A reply without a token stores an empty string, replacing any earlier token.
                    NetHelper.getInstance().setDeviceToken(result.data.data?.deviceToken ?: "")
                    // Battery data is dropped only after an accepted report, so on Fail or Error
                    // it is kept for the next send.
                    NetHelper.getInstance().getBatteryData().clear()
                    onSuccess(result.data)

                }
                is BaseResult.Fail -> {
                    // A rejected reply still calls onSuccess, with null; onFail is kept for
                    // BaseResult.Error.
                    onSuccess(null)
                }
                is BaseResult.Error -> {
                    onFail()
                }
            }
        }
    }

    suspend fun reportUpdate(
        params: RequestBody,
        onSuccess: (BaseResponse<ShieldInfo>?) -> Unit,
        onFail: () -> Unit
    ) {
        withContext(dispatcher) {
            val result = safeApiCall({
                val response = service.updateShield(params)
                if (response.isSuccess()) {
                    BaseResult.Success(response)
                } else {
                    handleApiError(false, true, response)
                    BaseResult.Fail(response.code, response.message)
                }
            }, "Error getting data")

            when (result) {
                is BaseResult.Success -> {
                    NetHelper.getInstance().getBatteryData().clear()
                    onSuccess(result.data)
                }
                is BaseResult.Fail -> {
                    onSuccess(null)
                }
                is BaseResult.Error -> {
                    onFail()
                }
            }
        }
    }
}
