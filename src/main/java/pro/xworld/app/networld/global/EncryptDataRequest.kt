/*
 * Sends a string parameter to an encrypted-data endpoint through GlobalNetHelper's repository,
 * running on the repository's dispatcher, and reports the outcome to a callback on the main
 * thread. A Success result delivers its response data, while Fail, Error and any other result
 * deliver null.
 */
package pro.xworld.app.networld.global

import android.util.Log
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.safeApiCall

suspend fun encryptDataRequest(url: String,param:String,onResult: (BaseResponse<JsonObject>?) -> Unit){
        try {
            withContext(GlobalNetHelper.repository.dispatcher) {
                // The request body is built from param with the repository's media type inside the
                // dispatcher context.
                val requestBody = BaseRequest.toJsonBody(param,GlobalNetHelper.repository.mediaType)
                val callResult = safeApiCall({ GlobalNetHelper.repository.requestEncryptData(false, true, url, requestBody) }, "Error getting data")
                when (callResult) {
                    is BaseResult.Success -> {
                        val response = callResult.data
                        Log.i("GlobalNetHelper", "global-success|data:$param")
                        // The callback is launched on a new main-thread scope without being
                        // awaited, so this function can return before onResult runs.
                        CoroutineScope(Dispatchers.Main).launch {
                            onResult(response)
                        }
                    }
                    is BaseResult.Fail -> {
                        Log.i("GlobalNetHelper", "global-fail|data:$param")
                        CoroutineScope(Dispatchers.Main).launch {
                            onResult(null)
                        }
                    }
                    is BaseResult.Error -> {
                        Log.i("GlobalNetHelper", "global-fail|data:$param")
                        CoroutineScope(Dispatchers.Main).launch {
                            onResult(null)
                        }
                    }
                    else -> {
                        Log.i("GlobalNetHelper", "global-fail|data:$param")
                        CoroutineScope(Dispatchers.Main).launch {
                            onResult(null)
                        }
                    }
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
            Log.i("GlobalNetHelper", "global-exception:${e.message}")
        }
}
