/*
 * Runs an app-update check. It builds a request body from an empty parameter map through
 * GlobalNetHelper.repository and sends it with safeApiCall on the repository's dispatcher. The
 * outcome goes to CheckUpdateNotify on Success, or to CheckUpdateFailure on Fail or Error, each
 * started in a new coroutine on Dispatchers.Main.
 */
package pro.xworld.app.networld.global

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.network.ApiParamsRepository
import pro.xworld.app.net.bean.AppUpdate
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.safeApiCall

class CheckUpdateSuspend(
    private val onResult: (BaseResponse<AppUpdate>?) -> Unit,
) {

    suspend operator fun invoke() {
        try {
            val paramMap = hashMapOf<String, Any>()
            val repository = GlobalNetHelper.repository
            // The body build and network call run on the repository's dispatcher, and invoke
            // suspends until this block ends. The main-thread coroutines launched inside it are
            // not awaited.
            withContext(repository.dispatcher) {
                val body = BaseRequest.toBody(
                    repository.buildParams(paramMap),
                    repository.mediaType
                )
                // The request is built with showToast false and needReport true. Its invoke is
                // handed to safeApiCall as a function reference, along with a fallback message.
                when (val result = safeApiCall(CheckAppUpdateRequest(showToast = false, needReport = true, repository = repository, body = body)::invoke, "Error getting data")) {
                    is BaseResult.Success -> {
                        val data = result.data
                        Log.i("GlobalNetHelper", "global-success|data:$paramMap")
                        // A fresh CoroutineScope is created here rather than joined, so the
                        // handler may still be pending when invoke returns.
                        CoroutineScope(Dispatchers.Main).launch {
                            CheckUpdateNotify(onResult, data)()
                        }
                    }

                    is BaseResult.Fail -> {
                        Log.i("GlobalNetHelper", "global-fail|data:$paramMap")
                        CoroutineScope(Dispatchers.Main).launch {
                            CheckUpdateFailure(onResult)()
                        }
                    }

                    is BaseResult.Error -> {
                        Log.i("GlobalNetHelper", "global-fail|data:$paramMap")
                        CoroutineScope(Dispatchers.Main).launch {
                            CheckUpdateFailure(onResult)()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // On this path the exception is only printed and logged, and onResult is not called.
            e.printStackTrace()
            Log.i("GlobalNetHelper", "global-exception:${e.message}")
        }
    }
}
