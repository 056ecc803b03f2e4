/*
 * Declares suspending account calls: several login routes (account, username, phone, raw JSON, and
 * Facebook and VK tokens), logout, bind status, sign data and wallet addresses. Every login
 * returns a RequestResult of an OddResult1 typed by LoginResult and String. logout and getSignInfo
 * use the separate BaseResult and BaseResponse wrappers instead of HttpResult.
 */
package pro.xworld.app.respository

import com.facebook.AccessToken
import org.json.JSONObject
import pro.xworld.app.net.base.HttpResult
import pro.xworld.app.net.base.OddResult1
import pro.xworld.app.net.base.RequestResult
import pro.xworld.app.net.bean.LoginResult
import pro.xworld.app.net.bean.SignData
import pro.xworld.app.net.bean.WalletAddress
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.base.EmptyResult

interface UserRepository {
    suspend fun getWalletAddresses(): RequestResult<out HttpResult<Array<WalletAddress>>>
    suspend fun loginByAccount(
        userId: String, password: String
    ): RequestResult<OddResult1<LoginResult, String>>

    suspend fun logout(): BaseResult<out BaseResponse<EmptyResult>>
    suspend fun loginWithJson(json: JSONObject): RequestResult<OddResult1<LoginResult, String>>
    suspend fun loginWithFacebook(token: AccessToken): RequestResult<OddResult1<LoginResult, String>>
    suspend fun loginByPhone(phone: String, code: String): RequestResult<OddResult1<LoginResult, String>>
    suspend fun checkBindStatus():RequestResult<out HttpResult<Boolean>>

    suspend fun getSignInfo():BaseResult<out BaseResponse<SignData>>
    /**
     * Takes the com.vk.id AccessToken, written with its full name because the imported AccessToken
     * is the Facebook one.
     */
    suspend fun loginWithVk(token: com.vk.id.AccessToken):RequestResult<OddResult1<LoginResult, String>>
    suspend fun loginByUsername(
        username:String,
        pass:String
    ): RequestResult<OddResult1<LoginResult, String>>


}
