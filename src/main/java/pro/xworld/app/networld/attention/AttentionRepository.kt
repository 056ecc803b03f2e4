/*
 * Wraps the follow, unfollow, fans-list and follows-list calls as suspend functions that return a
 * BaseResult instead of a raw response. Each method switches to the injected dispatcher, which is
 * IO by default. It builds a request body from the caller's map using buildParams and mediaType
 * inherited from ApiParamsRepository, then calls one endpoint on the shared api. When isSuccess is
 * true it returns Success wrapping the whole response. Otherwise it passes the response to
 * handleApiError and returns Fail carrying the response code and message.
 */
package pro.xworld.app.networld.attention

import app.network.ApiParamsRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pro.xworld.app.net.bean.AttentionInfo
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.base.EmptyResult
import pro.xworld.app.net.normal.handleApiError
import pro.xworld.app.net.normal.safeApiCall

// 关注接口
class AttentionRepository(private val dispatcher: CoroutineDispatcher = Dispatchers.IO): ApiParamsRepository() {
    /**
     * Built once per repository instance against a fixed base URL; all four methods send their
     * requests through this one client.
     */
    private var api: AttentionApi = AttentionRetrofitClient("https://interaction-api.example").api

    companion object {
        /**
         * SYNCHRONIZED lazy creates at most one shared instance, even if several threads reach it
         * first at the same time; it uses the default IO dispatcher.
         */
        val instance: AttentionRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AttentionRepository() }
    }

    // 取消关注
    suspend fun cancelFollowPoster(map: HashMap<String, Any>): BaseResult<BaseResponse<EmptyResult>> =
        withContext(dispatcher) {
            // The lambda's last expression, Success or Fail, is what safeApiCall receives; errMsg
            // is passed alongside it.
            safeApiCall(call = {
                val params = BaseRequest.toBody(buildParams(map), mediaType)
                var response = api.cancelFollow(params)
                if(response.isSuccess()) {
                    BaseResult.Success(response)
                } else {
                    // handleApiError sees the failed response before Fail is built, so its
                    // handling runs on every unsuccessful reply.
                    handleApiError(false, true, response)
                    BaseResult.Fail(response.code, response.message)
                }
            }, errMsg = "Error getting data")
        }

    // 关注用户
    suspend fun followPoster(map: HashMap<String, Any>): BaseResult<BaseResponse<EmptyResult>> =
        withContext(dispatcher) {
            safeApiCall(call = {
                val params = BaseRequest.toBody(buildParams(map), mediaType)
                var response = api.follow(params)
                if(response.isSuccess()) {
                    BaseResult.Success(response)
                } else {
                    handleApiError(false, true, response)
                    BaseResult.Fail(response.code, response.message)
                }
            }, errMsg = "Error getting data")
        }

    // 粉丝列表（查看用户的粉丝列表）
    suspend fun getFansList(map: HashMap<String, Any>): BaseResult<BaseResponse<List<AttentionInfo>>> =
        withContext(dispatcher) {
            // The fans list is requested through fetchFollowedList, while getFollowsList below
            // uses fetchFollowingList.
            safeApiCall(call = {
                val params = BaseRequest.toBody(buildParams(map), mediaType)
                var response = api.fetchFollowedList(params)
                if(response.isSuccess()) {
                    BaseResult.Success(response)
                } else {
                    handleApiError(false, true, response)
                    BaseResult.Fail(response.code, response.message)
                }
            }, errMsg = "Error getting data")
        }

    // 关注列表（查看用户的关注列表）
    suspend fun getFollowsList(map: HashMap<String, Any>): BaseResult<BaseResponse<List<AttentionInfo>>> =
        withContext(dispatcher) {
            safeApiCall(call = {
                val params = BaseRequest.toBody(buildParams(map), mediaType)
                var response = api.fetchFollowingList(params)
                if(response.isSuccess()) {
                    BaseResult.Success(response)
                } else {
                    handleApiError(false, true, response)
                    BaseResult.Fail(response.code, response.message)
                }
            }, errMsg = "Error getting data")
        }
}
