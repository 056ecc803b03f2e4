/*
 * Declares the app's Retrofit HTTP endpoints as suspend functions, and each one wraps its decoded
 * payload in BaseResponse. Every POST takes a RequestBody built by the caller, so the encoding and
 * content type are settled before the call. The interface itself only names the path, the method
 * and the result type. Several endpoints add a BaseUrlName header whose value is left for the HTTP
 * client setup to act on, while the rest go to the Retrofit instance's own base URL.
 */
package pro.xworld.app.networld.global

import com.google.gson.JsonObject
import okhttp3.RequestBody
import pro.xworld.app.net.bean.AppUpdate
import pro.xworld.app.net.bean.PopBean
import pro.xworld.app.net.bean.ProductDeeplink
import pro.xworld.app.net.bean.SudGame
import pro.xworld.app.net.bean.SudGameResult
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.base.EmptyResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface AppApiService {

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segment in the base URL; the same holds for every annotated path here.
     */
    @POST("/api/get_deeplink_info")
    @Headers("BaseUrlName:productUrl")
    suspend fun getDeeplinkInfo(
        @Body body: RequestBody
    ): BaseResponse<ProductDeeplink>

    @POST("/api/report_deeplink")
    suspend fun reportDeeplink(@Body body: RequestBody): BaseResponse<EmptyResult>

    @POST("/user/update_firebase_as_id")
    suspend fun updateFirebaseAsId(@Body body: RequestBody): BaseResponse<EmptyResult>

    @POST("/api/report_user_open_product")
    @Headers("BaseUrlName:productUrl")
    suspend fun reportUserOpenProduct(@Body body: RequestBody): BaseResponse<EmptyResult>

    @POST("/api/upgrade/get_upgrade_cfg")
    suspend fun getUpgradeConfig(@Body body: RequestBody): BaseResponse<AppUpdate>

    /**
     * This is the only GET and the only endpoint that takes no arguments.
     */
    @GET("/sud-game/open_uid_login")
    @Headers("BaseUrlName:openUrl")
    suspend fun openUidLogin(): BaseResponse<SudGame>

    @POST("/sud-game/multi_player/join_init")
    @Headers("BaseUrlName:openUrl")
    suspend fun joinMultiPlayerGame(@Body body: RequestBody): BaseResponse<SudGame>

    @POST("/sud-game/single_player/bet")
    @Headers("BaseUrlName:openUrl")
    suspend fun placeSinglePlayerBet(@Body body: RequestBody): BaseResponse<EmptyResult>

    @POST("/sud-game/single_player/result")
    @Headers("BaseUrlName:openUrl")
    suspend fun reportSinglePlayerResult(@Body body: RequestBody): BaseResponse<SudGameResult>

    @POST
    suspend fun postToUrl(@Url url: String, @Body body: RequestBody): BaseResponse<JsonObject>

    @POST("/api/popups/get_popup")
    @Headers("BaseUrlName:webPop")
    suspend fun getPopup(@Body body: RequestBody): BaseResponse<PopBean>

    @POST("/api/popups/report_popup")
    @Headers("BaseUrlName:webPop")
    suspend fun reportPopup(@Body body: RequestBody): BaseResponse<EmptyResult>

    /**
     * Only success or failure matters here, since the payload type is EmptyResult.
     */
    @POST("/v1/shield/human_testing/verify_liveness")
    @Headers("BaseUrlName:verifyLiveness")
    suspend fun verifyLiveness(
        @Body body: RequestBody
    ): BaseResponse<EmptyResult>

    /** First step of the two-step report: `{content, token}` for an event name. */
    @POST("/api/report_data/get_data")
    suspend fun getReportData(@Body body: RequestBody): BaseResponse<JsonObject>

    /** The same first step, read as the SUD game login data. */
    @POST("/api/report_data/get_data")
    suspend fun getSudGameData(@Body body: RequestBody): BaseResponse<SudGame>

    /** Second step: the fetched data posted back with its token and a timestamp. */
    @POST("/api/report_data/report")
    suspend fun reportReportData(@Body body: RequestBody): BaseResponse<JsonObject>
}
