/*
 * Wraps the task endpoints as suspend functions. Each one switches to the injected dispatcher and
 * hands a service call to executeHttp, returning that call's BaseResult. Most methods build a
 * HashMap of request fields, pass it through getBaseParams and encode it with BaseRequest.toBody
 * and mediaType. getPrizePool and getRankList send no body, and initCpl alone goes through
 * secondService. The class holds no mutable state of its own, so callers need no fixed call order.
 */
package pro.xworld.app.networld.task

import app.network.ApiParamsRepository
import com.google.gson.JsonObject
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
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
import pro.xworld.app.net.bean.TotalAsset
import pro.xworld.app.net.bean.UserField
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.base.EmptyResult
import pro.xworld.app.net.normal.safeApiCall

/**
 * Every method below runs on this dispatcher, so passing a different one moves all network calls;
 * the shared instance always gets Dispatchers.IO.
 */
class TaskRepository(private val dispatcher: CoroutineDispatcher = Dispatchers.IO) : ApiParamsRepository() {

    companion object {
        /**
         * SYNCHRONIZED lazy means concurrent first reads still build exactly one repository, and
         * later reads return that same object.
         */
        val instance: TaskRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            TaskRepository()
        }
    }

    /** The task service under the name the request extensions in net.bean use. */
    internal val taskService: TaskService get() = service

    /**
     * Built once per repository, so every request through service shares the client that
     * TaskRetrofitClient creates for this host.
     */
    private val service = TaskRetrofitClient(url = "https://service.example").service
    /**
     * Same host as service, but built with encryption on. Only initCpl goes through this
     * client, so keep it on this one.
     */
    private val secondService = TaskRetrofitClient(url = "https://service.example", encrypted = true).service

    /**
     * The caller's map goes to getBaseParams as is, so the caller owns which keys this endpoint
     * receives.
     */
    suspend fun getCommunitySocialFollow(map: HashMap<String, Any>): BaseResult<BaseResponse<Post>> = withContext(dispatcher) {
        executeHttp { service.getFollowingPosts(BaseRequest.toBody(getBaseParams(map), mediaType)) }
    }

    suspend fun getCommunitySocialWeb(map: HashMap<String, Any>): BaseResult<BaseResponse<Post>> = withContext(dispatcher) {
        executeHttp { service.getWeb3TabRecommend(BaseRequest.toBody(getBaseParams(map), mediaType)) }
    }

    suspend fun getDailyDurationInfo(map: HashMap<String, Any>): BaseResult<BaseResponse<ProductDetail>> = withContext(dispatcher) {
        executeHttp { service.getDailyDurationInfo(BaseRequest.toBody(getBaseParams(map), mediaType)) }
    }

    /**
     * The map stays empty, so the body holds only what getBaseParams returns for an empty map.
     */
    suspend fun getEquipInfo(): BaseResult<BaseResponse<EquipInfo>> {
        val map = HashMap<String, Any>()
        return withContext(dispatcher) {
            executeHttp { service.getEquipInfo(BaseRequest.toBody(getBaseParams(map), mediaType)) }
        }
    }

    /**
     * The map is filled before the switch to the dispatcher; it is local, so building it on the
     * caller's thread shares nothing.
     */
    suspend fun getLuckyDropList(luckyType: Int): BaseResult<BaseResponse<MutableList<LuckyDropInfo>>> {
        val map = HashMap<String, Any>()
        map["lucky_type"] = luckyType
        return withContext(dispatcher) {
            executeHttp { service.getLuckyDropList(BaseRequest.toBody(getBaseParams(map), mediaType)) }
        }
    }

    suspend fun getMissionInfo(): BaseResult<BaseResponse<MissionProgress>> {
        val map = HashMap<String, Any>()
        return withContext(dispatcher) {
            executeHttp { service.getMissionProgress(BaseRequest.toBody(getBaseParams(map), mediaType)) }
        }
    }

    suspend fun getPetInfo(): BaseResult<BaseResponse<PetInfo2>> {
        val map = HashMap<String, Any>()
        return withContext(dispatcher) {
            executeHttp { service.getPetInfo(BaseRequest.toBody(getBaseParams(map), mediaType)) }
        }
    }

    suspend fun getPrizePool(): BaseResult<BaseResponse<PoolInfo>> = withContext(dispatcher) {
        // A GET with no body.
        executeHttp { service.getPrizePool() }
    }

    /**
     * Like the other caller-map methods, an empty map is accepted here and sent without any check.
     */
    suspend fun getProductInfo(map: HashMap<String, Any>): BaseResult<BaseResponse<ProductInfo>> = withContext(dispatcher) {
        executeHttp { service.getProductInfo(BaseRequest.toBody(getBaseParams(map), mediaType)) }
    }

    /**
     * These values never pass through getBaseParams, so none of the shared parameters the
     * body-based calls get are added here.
     */
    suspend fun getRankList(timeRange: String, topN: Int, includeMe: Int): BaseResult<BaseResponse<Rank>> = withContext(dispatcher) {
        // Positional arguments go straight to the query in this order. Swapping topN and
        // includeMe compiles but sends the wrong values.
        executeHttp { service.getRankList(timeRange, topN, includeMe) }
    }

    suspend fun getRecentUsed(): BaseResult<BaseResponse<ProductInfo>> {
        val map = HashMap<String, Any>()
        return withContext(dispatcher) {
            executeHttp { service.getRecentUsed(BaseRequest.toBody(getBaseParams(map), mediaType)) }
        }
    }

    /**
     * The map is built inside withContext here, unlike its neighbours, which changes only the
     * thread doing the work.
     */
    suspend fun getTotalAsset(): BaseResult<BaseResponse<TotalAsset>> {
        return withContext(dispatcher) {
            val map = HashMap<String, Any>()
            // The filter nests three levels deep: filter maps to top_n, which maps to n with the
            // fixed value 10, and callers have no way to change it.
            map["filter"] = hashMapOf("top_n" to hashMapOf("n" to 10))
            executeHttp { service.getTotalAssetInUsdt(BaseRequest.toBody(getBaseParams(map), mediaType)) }
        }
    }

    suspend fun getUserField(): BaseResult<BaseResponse<UserField>> {
        val map = HashMap<String, Any>()
        return withContext(dispatcher) {
            executeHttp { service.getUserField(BaseRequest.toBody(getBaseParams(map), mediaType)) }
        }
    }

    /**
     * The argument is named type, but its value lands unchanged under that key, so
     * reclaimBtcGifts(3) sends reclaim_cnt = 3; no range check happens here.
     */
    suspend fun reclaimBtcGifts(type: Int): BaseResult<BaseResponse<ReportUsage>> = withContext(dispatcher) {
        // The count to reclaim is sent as reclaim_cnt.
        executeHttp { service.buildMinerReclaim(BaseRequest.toBody(getBaseParams(hashMapOf<String, Any>("reclaim_cnt" to type)), mediaType)) }
    }

    /**
     * The response type is EmptyResult, so callers read the outcome only from the BaseResult and
     * BaseResponse wrappers.
     */
    suspend fun reclaimDailyDuration(map: HashMap<String, Any>): BaseResult<BaseResponse<EmptyResult>> = withContext(dispatcher) {
        executeHttp { service.reclaimDailyDuration(BaseRequest.toBody(getBaseParams(map), mediaType)) }
    }

    /**
     * The id goes in as a Long under luckydrop_id, and the reply comes back as a raw JsonObject
     * that callers must pick fields from themselves.
     */
    suspend fun reclaimLuckyDrop(luckyDropId: Long): BaseResult<BaseResponse<JsonObject>> {
        val map = HashMap<String, Any>()
        map["luckydrop_id"] = luckyDropId
        return withContext(dispatcher) {
            executeHttp { service.reclaimLuckyDrop(BaseRequest.toBody(getBaseParams(map), mediaType)) }
        }
    }

    suspend fun reportUsage(): BaseResult<BaseResponse<EmptyResult>> {
        val map = HashMap<String, Any>()
        return withContext(dispatcher) {
            // It sends an empty map.
            executeHttp { service.reportUstat(BaseRequest.toBody(getBaseParams(map), mediaType)) }
        }
    }

    /**
     * The caller's map is forwarded unchanged, just as in reclaimDailyDuration, and nothing is
     * returned beyond the wrappers.
     */
    suspend fun reportUserOpenProduct(map: HashMap<String, Any>): BaseResult<BaseResponse<EmptyResult>> = withContext(dispatcher) {
        executeHttp { service.reportUserOpenProduct(BaseRequest.toBody(getBaseParams(map), mediaType)) }
    }

    /**
     * Sends the same empty-map body as reportUsage, but through secondService; calling service
     * here would drop that client's encrypted setting.
     */
    suspend fun initCpl(): BaseResult<BaseResponse<EmptyResult>> {
        val map = HashMap<String, Any>()
        return withContext(dispatcher) {
            executeHttp { secondService.initCpl(BaseRequest.toBody(getBaseParams(map), mediaType)) }
        }
    }
}
