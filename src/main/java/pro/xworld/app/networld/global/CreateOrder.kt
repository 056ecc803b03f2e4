package pro.xworld.app.networld.global

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.base.EmptyResult
import pro.xworld.app.net.normal.safeApiCall

/**
 * Exceptions raised before the callback is posted are caught and printed, so onResult is not
 * called for them; the function then returns Unit.
 */
suspend fun createOrder(
    param: HashMap<String, Any?>,
    onResult: (resp: BaseResponse<EmptyResult>?) -> Unit
) = try {
    with(GlobalNetHelper) {
        repository.run {
            // The request runs on the helper's dispatcher; only the callbacks are moved to
            // Dispatchers.Main.
            withContext(dispatcher) {
                val response = safeApiCall(
                    call = {
                        CreateOrderRequest(
                            showToast = false,
                            needReport = true,
                            repository = this@run,
                            params = param
                        )()
                    },
                    errMsg = "Error getting data"
                )
                // Every non-success result is reported through the failure callback.
                when (response) {
                    is BaseResult.Success -> {
                        val resp = response.data
                        // The callback runs in a new, unscoped coroutine on Dispatchers.Main, so it
                        // can finish after createOrder returns and is not cancelled with the
                        // caller.
                        CoroutineScope(Dispatchers.Main).launch {
                            CreateOrderSuccess(onResult, resp)()
                        }
                    }
                    is BaseResult.Fail -> {
                        // Fail, Error and any other result all end in createOrderFailure, so the
                        // caller sees one failure path.
                        CoroutineScope(Dispatchers.Main).launch {
                            CreateOrderFailure(onResult)()
                        }
                    }
                    is BaseResult.Error -> {
                        CoroutineScope(Dispatchers.Main).launch {
                            CreateOrderFailure(onResult)()
                        }
                    }
                    else -> {
                        CoroutineScope(Dispatchers.Main).launch {
                            CreateOrderFailure(onResult)()
                        }
                    }
                }
            }
        }
    }

} catch (e: Exception) {
    e.printStackTrace()
}
