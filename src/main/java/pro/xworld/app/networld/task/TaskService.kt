/*
 * Declares the suspend Retrofit endpoints for wallet assets, daily duration, prize pool, missions,
 * pets, ranks, feeds, lucky drops, products and usage reports. Each one answers with a
 * BaseResponse around its bean. Most are POSTs that take a prebuilt RequestBody, like the one
 * TaskRepository builds with BaseRequest.toBody. The BaseUrlName header names the domain that
 * TaskRetrofitClient's call factory swaps in. Endpoints without that header get no rewrite from
 * resolveUrl.
 */
package pro.xworld.app.networld.task

import com.google.gson.JsonObject
import okhttp3.RequestBody
import pro.xworld.app.net.bean.EquipInfo
import pro.xworld.app.net.bean.LuckyDropInfo
import pro.xworld.app.net.bean.MissionProgress
import pro.xworld.app.net.bean.PetInfo2
import pro.xworld.app.net.bean.PoolInfo
import pro.xworld.app.net.bean.Post
import pro.xworld.app.net.bean.ProductDetail
import pro.xworld.app.net.bean.ProductInfo
import pro.xworld.app.net.bean.Rank
import pro.xworld.app.net.bean.ReportUsage
import pro.xworld.app.net.bean.SignData
import pro.xworld.app.net.bean.TotalAsset
import pro.xworld.app.net.bean.UserField
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.base.EmptyResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

internal interface TaskService {

    /**
     * 获取总资产
     */
    @POST("/api/wallet/total_asset_in_usdt")
    @Headers("BaseUrlName:appWallet")
    suspend fun getTotalAssetInUsdt(@Body params: RequestBody): BaseResponse<TotalAsset>

    /**
     * 获取每日时长信息
     */
    @POST("/api/get_daily_duration_info")
    suspend fun getDailyDurationInfo(@Body params: RequestBody): BaseResponse<ProductDetail>

    /**
     * This is the only endpoint here with no parameters at all; it is routed to appPrizePool.
     */
    @GET("/prize_pool/get_prize_pool")
    @Headers("BaseUrlName:appPrizePool")
    suspend fun getPrizePool(): BaseResponse<PoolInfo>

    @POST("/api/app_shms")
    @Headers("BaseUrlName:user")
    suspend fun getSignData(@Body body: RequestBody): BaseResponse<SignData>

    /**
     * It has no BaseUrlName header, so the call factory leaves its url unchanged.
     */
    @POST("/api/report_user_open_product")
    suspend fun reportUserOpenProduct(@Body params: RequestBody): BaseResponse<EmptyResult>

    @POST("/api/mission_v2/mission_progress")
    suspend fun getMissionProgress(@Body params: RequestBody): BaseResponse<MissionProgress>

    @POST("/api/cpl/init")
    @Headers("BaseUrlName:appTask")
    suspend fun initCpl(@Body params: RequestBody): BaseResponse<EmptyResult>

    @POST("/api/mpet/get_mpet_info")
    @Headers("BaseUrlName:pet")
    suspend fun getPetInfo(@Body params: RequestBody): BaseResponse<PetInfo2>

    /**
     * Arguments go into the query string rather than a body, and includeMe is passed as an Int.
     */
    @GET("/earn_rank/rank_list")
    @Headers("BaseUrlName:appShare")
    suspend fun getRankList(
        @Query("time_range") timeRange: String,
        @Query("top_n") topN: Int,
        @Query("include_me") includeMe: Int
    ): BaseResponse<Rank>

    @POST("/api/miner/build_miner_reclaim")
    suspend fun buildMinerReclaim(@Body params: RequestBody): BaseResponse<ReportUsage>

    // 关注Feed
    @POST("/api/rcmd/rcmd_by_following")
    @Headers("BaseUrlName:community")
    suspend fun getFollowingPosts(@Body params: RequestBody): BaseResponse<Post>

    /**
     * The payload is a mutable list itself rather than a wrapper bean.
     */
    @POST("/api/pet_nft/get_luckydrop_list")
    @Headers("BaseUrlName:appPetNft")
    suspend fun getLuckyDropList(@Body body: RequestBody): BaseResponse<MutableList<LuckyDropInfo>>

    /**
     * The payload stays a raw Gson JsonObject, so callers read its fields by name.
     */
    @POST("/api/pet_nft/reclaim_luckydrop")
    @Headers("BaseUrlName:appPetNft")
    suspend fun reclaimLuckyDrop(@Body body: RequestBody): BaseResponse<JsonObject>

    /**
     * This goes to the base url, while reclaimLuckyDrop is routed to appPetNft.
     */
    @POST("/api/reclaim_daily_duration")
    suspend fun reclaimDailyDuration(@Body body: RequestBody): BaseResponse<EmptyResult>

    @POST("/api/get_recent_used")
    suspend fun getRecentUsed(@Body params: RequestBody): BaseResponse<ProductInfo>

    @POST("/api/pet_nft/get_equip_info")
    @Headers("BaseUrlName:appPetNft")
    suspend fun getEquipInfo(@Body params: RequestBody): BaseResponse<EquipInfo>

    /**
     * Retrofit ignores annotation order. This endpoint shares the community domain with
     * getFollowingPosts and getUserField.
     */
    @Headers("BaseUrlName:community")
    @POST("/api/rcmd/web3_tab_recommend")
    suspend fun getWeb3TabRecommend(@Body params: RequestBody): BaseResponse<Post>

    /**
     * Both getRecentUsed and getProductInfo decode into ProductInfo.
     */
    @POST("/api/get_product_info")
    suspend fun getProductInfo(@Body params: RequestBody): BaseResponse<ProductInfo>

    @Headers("BaseUrlName:community")
    @POST("/api/field/get_user_field")
    suspend fun getUserField(@Body params: RequestBody): BaseResponse<UserField>

    /**
     * It returns EmptyResult, so success can be judged only from the BaseResponse fields, as
     * TaskRepository does with isSuccess.
     */
    @POST("/api/report_ustat")
    suspend fun reportUstat(@Body params: RequestBody): BaseResponse<EmptyResult>
}
