package pro.xworld.app.networld.global

import pro.xworld.app.net.bean.AppUpdate
import pro.xworld.app.net.normal.BaseResponse

/**
 * Delivers a successful update-check response to onResult unchanged.
 */
class CheckUpdateNotify(
    private val onResult: (BaseResponse<AppUpdate>?) -> Unit,
    private val response: BaseResponse<AppUpdate>,
) {

    suspend operator fun invoke() {
        onResult.invoke(response)
    }
}
