/*
 * Declares three suspending Retrofit POST calls under /api/wallet. Each sends a prebuilt body and
 * gets back a BaseResponse wrapper. Token detail reuses the TotalAsset type that the total-asset
 * call returns.
 */
package pro.xworld.app.networld.token

import okhttp3.RequestBody
import pro.xworld.app.net.bean.TotalAsset
import pro.xworld.app.net.bean.TransferHistory
import pro.xworld.app.net.normal.BaseResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface TokenApi {

    @POST("/api/wallet/total_asset_in_usdt")
    suspend fun getTotalAsset(@Body body: RequestBody): BaseResponse<TotalAsset>

    @POST("/api/wallet/token_transfer_history")
    suspend fun getTokenHistory(@Body body: RequestBody): BaseResponse<List<TransferHistory>>

    @POST("/api/wallet/token_detail")
    suspend fun getTokenDetail(@Body body: RequestBody): BaseResponse<TotalAsset>

}
