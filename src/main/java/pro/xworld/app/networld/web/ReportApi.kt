/*
 * Declares the Retrofit endpoint that posts a prebuilt request body to the duration report path
 * and returns it wrapped in BaseResponse.
 */
package pro.xworld.app.networld.web

import okhttp3.RequestBody
import pro.xworld.app.net.bean.ReportMiniGame
import pro.xworld.app.net.normal.BaseResponse
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * web network request
 * */
interface ReportApi {
    @POST("/api/duration/report")
    suspend fun reportDuration(
        @Body
        body: RequestBody,
    ): BaseResponse<ReportMiniGame>

}
