/*
 * Declares the Retrofit POST endpoints for usage reporting as suspend functions. The first three
 * receive their full target URL at call time through @Url.
 */
package pro.xworld.usagewindow.usagereport

import okhttp3.RequestBody
import pro.xworld.app.net.bean.ReportUsage
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.base.EmptyResult
import pro.xworld.usagewindow.ReportResp
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface UsageReportApi {

    @POST
    suspend fun postUsageStatus(@Url url: String, @Body body: RequestBody?): BaseResponse<ReportResp>

    @POST
    suspend fun postReportUsage(@Url url: String, @Body body: RequestBody?): BaseResponse<ReportUsage>

    @POST
    suspend fun postUsageSummary(@Url url: String, @Body body: RequestBody?): BaseResponse<ReportResp>

    /**
     * reportUsage posts to a fixed path resolved against the client's base URL. The leading slash
     * makes this path replace any path in the base URL instead of being appended to it.
     */
    @POST("/pvp/android/report")
    suspend fun reportUsage(
        @Body body: RequestBody?
    ): BaseResponse<EmptyResult>
}
