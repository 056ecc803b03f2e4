/*
 * Declares the two wallet POST endpoints as suspend Retrofit calls, each sending a prebuilt
 * RequestBody and decoding the reply into a BaseResponse.
 */
package pro.xworld.app.networld.wallethelper

import okhttp3.RequestBody
import pro.xworld.app.net.bean.GoogleDriveInfo
import pro.xworld.app.net.bean.WalletAddress
import pro.xworld.app.net.normal.BaseResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface WalletApi {
    @POST("api/wallet/get_goole_drive_info")
    suspend fun getDriveInfo(@Body response: RequestBody): BaseResponse<GoogleDriveInfo>

    @POST("api/wallet/get_all_wallet_addr")
    suspend fun getAllWalletAddresses(@Body response: RequestBody): BaseResponse<List<WalletAddress>>
}
