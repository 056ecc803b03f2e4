/*
 * Declares the Retrofit endpoints for following, cancelling a follow, and fetching the following
 * and followed lists. Each is a suspending POST whose body the caller builds as a raw RequestBody,
 * with the reply wrapped in BaseResponse.
 */
package pro.xworld.app.networld.attention

import okhttp3.RequestBody
import pro.xworld.app.net.bean.AttentionInfo
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.base.EmptyResult
import retrofit2.http.Body
import retrofit2.http.POST

interface AttentionApi {
    @POST("/api/interaction/following_list")
    suspend fun fetchFollowingList(@Body info: RequestBody): BaseResponse<List<AttentionInfo>>

    @POST("/api/interaction/cancel_follow")
    suspend fun cancelFollow(@Body info: RequestBody): BaseResponse<EmptyResult>

    /**
     * Same request and response shapes as fetchFollowingList, but a different path.
     */
    @POST("/api/interaction/followed_list")
    suspend fun fetchFollowedList(@Body info: RequestBody): BaseResponse<List<AttentionInfo>>

    @POST("/api/interaction/follow")
    suspend fun follow(@Body info: RequestBody): BaseResponse<EmptyResult>
}
