/*
 * Declares the Retrofit endpoints behind the app's main screen: popups, prize pool, sign-in, user
 * data, tab red dots, unread counts, multiplayer game rooms, follow info, pet NFTs, assets and app
 * config. Every method except getPrizePool posts a caller-built RequestBody. Each result arrives
 * wrapped in BaseResponse. Most methods carry a "BaseUrlName" header naming a host group. Methods
 * without that header rely only on the Retrofit base URL.
 */
package pro.xworld.app.networld.main

import okhttp3.RequestBody
import pro.xworld.app.net.bean.ConfigInfo
import pro.xworld.app.net.bean.FollowInfo
import pro.xworld.app.net.bean.GlobalConfig
import pro.xworld.app.net.bean.MsgInfo
import pro.xworld.app.net.bean.MultiSudGameUsers
import pro.xworld.app.net.bean.PetInfos
import pro.xworld.app.net.bean.PoolInfo
import pro.xworld.app.net.bean.PopBean
import pro.xworld.app.net.bean.SignData
import pro.xworld.app.net.bean.TabMessage
import pro.xworld.app.net.bean.UserInfo
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.base.EmptyResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Retrofit generates the implementation at runtime. Because each method is a suspend function
 * returning the body type, a non-2xx status throws HttpException instead of returning a
 * BaseResponse. Callers must catch it. Paths start with "/", so Retrofit resolves them against the
 * host root and drops any path segment in the base URL.
 */
interface MainApiService {
    /**
     * 获取弹窗内容
     */
    @Headers("BaseUrlName:webPop")
    @POST("/api/popups/get_popup_v2")
    suspend fun getPopup(@Body request: RequestBody): BaseResponse<PopBean>

    /**
     * 上报弹窗结果
     */
    @Headers("BaseUrlName:webPop")
    @POST("/api/popups/report_popup_v2")
    suspend fun reportPopup(@Body request: RequestBody): BaseResponse<EmptyResult>

    /**
     * 获取奖池相关
     */
    @Headers("BaseUrlName:appPrizePool")
    @GET("/prize_pool/get_prize_pool")
    suspend fun getPrizePool(): BaseResponse<PoolInfo>

    /**
     * 获取签到数据
     */
    @POST("/api/app_shms")
    suspend fun signIn(@Body request: RequestBody): BaseResponse<SignData>

    /**
     * 获取用户信息
     */
    @POST("/user/get_user_info")
    suspend fun getUserInfo(@Body request: RequestBody): BaseResponse<UserInfo>

    /**
     * 获取各标签页红点状态
     */
    @Headers("BaseUrlName:appMApi")
    @POST("/api/common/tab_red_point_visible")
    suspend fun getTabMessages(@Body request: RequestBody): BaseResponse<List<TabMessage>>

    /**
     * 获取未读计数
     */
    @Headers("BaseUrlName:appMsg")
    @POST("/api/unread_cnt")
    suspend fun getUnreadCount(@Body request: RequestBody): BaseResponse<MsgInfo>

    /**
     * 获取多人游戏结果
     */
    @Headers("BaseUrlName:openUrl")
    @POST("/sud-game/multi_player/result")
    suspend fun getMultiPlayerResult(@Body request: RequestBody): BaseResponse<MultiSudGameUsers>

    /**
     * 加入多人房间
     */
    @Headers("BaseUrlName:openUrl")
    @POST("/sud-game/multi_player/join")
    suspend fun joinMultiPlayer(@Body request: RequestBody): BaseResponse<EmptyResult>

    /**
     * With no BaseUrlName header, this request goes straight to the Retrofit base URL's host, as
     * signIn and getUserInfo do.
     */
    @POST("/api/openapp_get_cfg")
    suspend fun getOpenAppConfig(@Body request: RequestBody): BaseResponse<ConfigInfo>

    // 关注信息接口
    @Headers("BaseUrlName:interaction")
    @POST("/api/interaction/follow_info")
    suspend fun getFollowInfo(@Body request: RequestBody): BaseResponse<FollowInfo>

    // 宠物NFT列表接口
    @Headers("BaseUrlName:appPetNft")
    @POST("/api/pet_nft/list")
    suspend fun listPetNfts(@Body request: RequestBody): BaseResponse<PetInfos>

    // 用户资产接口
    @Headers("BaseUrlName:appAsset")
    @POST("/api/wallet/user_asset")
    suspend fun getUserAsset(@Body request: RequestBody): BaseResponse<UserInfo>

    // 退出多人房间
    @Headers("BaseUrlName:openUrl")
    @POST("/sud-game/multi_player/exit")
    suspend fun exitMultiPlayer(@Body request: RequestBody): BaseResponse<EmptyResult>

    /**
     * Like getOpenAppConfig, this call has no BaseUrlName header, so it also targets the default
     * base URL's host.
     */
    @POST("/api/app_global_config")
    suspend fun getGlobalConfig(@Body request: RequestBody): BaseResponse<GlobalConfig>
}
