/*
 * Switches to the repository's dispatcher to run the Sud game login and deliver its result to
 * onResult; exceptions from that work are printed, not rethrown.
 */
package pro.xworld.app.networld.global

import kotlinx.coroutines.withContext
import pro.xworld.app.net.bean.SudGame
import pro.xworld.app.net.normal.BaseResponse

suspend fun getSudGameLoginData(onResult: (BaseResponse<SudGame>?) -> Unit) {
    try {
        GlobalNetHelper.repository.also {
            it.dispatcher.let { it1 ->
                withContext(it1) {
                    sudGameLoginInlined(it, onResult)
                }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
