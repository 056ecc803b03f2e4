package pro.xworld.app.networld.global

import pro.xworld.app.net.bean.AppUpdate
import pro.xworld.app.net.normal.BaseResponse

/**
 * Reports a failed update check to onResult as null.
 */
class CheckUpdateFailure(
    private val onResult: (BaseResponse<AppUpdate>?) -> Unit,
) {

    suspend operator fun invoke() {
        onResult.invoke(null)
    }
}
