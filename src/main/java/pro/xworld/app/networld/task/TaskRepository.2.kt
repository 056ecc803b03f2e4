/*
 * Wraps one service call: the caller's map goes through getBaseParams and BaseRequest.toBody, and
 * the reply becomes a Success or Fail result.
 */
package pro.xworld.app.networld.task

import app.network.ApiParamsRepository
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.base.EmptyResult
import pro.xworld.app.net.normal.handleApiError

class TaskRepository : ApiParamsRepository() {

    // 上报用户打开产品
    suspend fun reportUserOpenProduct(
        showToast: Boolean,
        needReport: Boolean,
        param: HashMap<String, Any>
    ): BaseResult<BaseResponse<EmptyResult>> {
        val service = getService(this)

        // Every call passes the fixed "recent_tab" value to getBaseParams alongside param.
        val response = service.reportUserOpenProduct(
            BaseRequest.toBody(
                getBaseParams(
                    param,
                    "recent_tab"
                ),
                mediaType
            )
        )

        return if (response.isSuccess){
            BaseResult.Success(response)
        }else{
            // The flags go to handleApiError unchanged, and it runs before Fail is built; Fail
            // keeps only the response's code and message.
            handleApiError(showToast, needReport, response)
            BaseResult.Fail(response.code, response.message)
        }
    }



}
