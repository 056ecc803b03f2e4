/*
 * Runs the login call through safeApiCall and passes its result to the success helper or, for
 * every other outcome, to the failure helper.
 */
package pro.xworld.app.networld.global

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pro.xworld.app.net.bean.SudGame
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.safeApiCall

suspend fun sudGameLoginInlined(
    repository: GlobalRepository,
    onResult: (BaseResponse<SudGame>?) -> Unit
) {
    // The lambda calls the function returned by sudGameLoginCall, and safeApiCall is given the
    // message to use for errors.
    val result: BaseResult<BaseResponse<SudGame>?> =
        safeApiCall({ sudGameLoginCall(false, true, repository)() }, "Error getting data")
    // The callback is always delivered on the main dispatcher
    when (result) {
        is BaseResult.Success -> {
            val response: BaseResponse<SudGame>? = result.data
            // Each launch uses a fresh scope, so delivery is not cancelled along with the caller
            // and may happen after this function returns.
            CoroutineScope(Dispatchers.Main).launch {
                joinInitSudGameSuccess(onResult, response)
            }
        }

        is BaseResult.Fail -> {
            // Fail and Error both reach onResult as null.
            CoroutineScope(Dispatchers.Main).launch {
                joinInitSudGameFailure(onResult)
            }
        }

        is BaseResult.Error -> {
            CoroutineScope(Dispatchers.Main).launch {
                joinInitSudGameFailure(onResult)
            }
        }

        else -> {
            CoroutineScope(Dispatchers.Main).launch {
                joinInitSudGameFailure(onResult)
            }
        }
    }
}
