/*
 * Runs the repository's join-and-init game call on the helper's dispatcher, passing the same
 * callback for success and failure, and prints any exception instead of rethrowing it.
 */
package pro.xworld.app.networld.global

import java.util.HashMap

import kotlinx.coroutines.withContext
import pro.xworld.app.net.bean.SudGame
import pro.xworld.app.net.normal.BaseResponse

suspend fun GlobalNetHelper.joinInitSudGame(
    param: HashMap<String, Any>,
    onResult: (BaseResponse<SudGame>) -> Unit
) {
    try {
        repository.run {
            withContext(dispatcher) {
                joinInitSudGame(param, onResult, onResult)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
