/*
 * Retrofit endpoints for the shield service; both POST a prebuilt request body and return the same
 * ShieldInfo envelope.
 */
package pro.xworld.app.net.report

import okhttp3.RequestBody
import pro.xworld.app.net.normal.BaseResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface ShieldApi {
    @POST("/v1/shield/init")
    suspend fun initShield(@Body body: RequestBody): BaseResponse<ShieldInfo>

    @POST("/v1/shield/update")
    suspend fun updateShield(@Body body: RequestBody): BaseResponse<ShieldInfo>
}
