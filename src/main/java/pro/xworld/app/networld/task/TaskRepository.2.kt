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
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.EmptyResult
import pro.xworld.app.net.normal.safeApiCall

/**
 * Repository for task-related network calls. Every public call switches to the injected
 * dispatcher, which defaults to Dispatchers.IO, so callers can invoke it from the main thread.
 */
class TaskRepository(private val dispatcher: CoroutineDispatcher = Dispatchers.IO) : ApiParamsRepository() {

    companion object {
        /**
         * SYNCHRONIZED makes concurrent first accesses build exactly one repository, so both
         * Retrofit services are created once per process.
         */
        val instance: TaskRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            TaskRepository()
        }
    }

    private val service = TaskRetrofitClient(ip = "https://service.example").getService()
    /**
     * Same host as service, but built with isGamePlatform = true. Only initCpl goes through this
     * client, so keep it on this one.
     */
    private val secondService = TaskRetrofitClient(ip = "https://service.example", isGamePlatform = true).getService()

    suspend fun getCommunitySocialFollow(map: HashMap<String, Any>): BaseResult<BaseResponse<Post>> = withContext(dispatcher) {
        safeApiCall({ service.executeHttp(map = map) }, "Error getting data")
    }

    suspend fun getCommunitySocialWeb(map: HashMap<String, Any>): BaseResult<BaseResponse<Post>> = withContext(dispatcher) {
        safeApiCall({ service.executeHttp(map = map) }, "Error getting data")
    }

    suspend fun getDailyDurationInfo(map: HashMap<String, Any>): BaseResult<BaseResponse<ProductDetail>> = withContext(dispatcher) {
        safeApiCall({ service.executeHttp(map = map) }, "Error getting data")
    }

    suspend fun getEquipInfo(): BaseResult<BaseResponse<EquipInfo>> {
        // The map stays empty, so the request carries no extra parameters.
        val map = HashMap<String, Any>()
        return withContext(dispatcher) {
            safeApiCall({ service.executeHttp(map = map) }, "Error getting data")
        }
    }

    suspend fun getLuckyDropList(luckyType: Int): BaseResult<BaseResponse<MutableList<LuckyDropInfo>>> {
        val map = HashMap<String, Any>()
        // lucky_type is the only parameter sent. The value passes through as given, with no range
        // check.
        map["lucky_type"] = luckyType
        return withContext(dispatcher) {
            safeApiCall({ service.executeHttp(map = map) }, "Error getting data")
        }
    }

    suspend fun getMissionInfo(): BaseResult<BaseResponse<MissionProgress>> {
        val map = HashMap<String, Any>()
        return withContext(dispatcher) {
            safeApiCall({ service.executeHttp(map = map) }, "Error getting data")
        }
    }

    suspend fun getPetInfo(): BaseResult<BaseResponse<PetInfo2>> {
        val map = HashMap<String, Any>()
        return withContext(dispatcher) {
            safeApiCall({ service.executeHttp(map = map) }, "Error getting data")
        }
    }

    suspend fun getPrizePool(): BaseResult<BaseResponse<PoolInfo>> = withContext(dispatcher) {
        // No map argument here, so whatever executeHttp uses by default is sent.
        safeApiCall({ service.executeHttp() }, "Error getting data")
    }

    suspend fun getProductInfo(map: HashMap<String, Any>): BaseResult<BaseResponse<ProductInfo>> = withContext(dispatcher) {
        safeApiCall({ service.executeHttp(map = map) }, "Error getting data")
    }

    suspend fun getRankList(timeRange: String, topN: Int, includeMe: Int): BaseResult<BaseResponse<Rank>> = withContext(dispatcher) {
        // Positional arguments go straight to executeHttp in this order. Swapping topN and
        // includeMe compiles but sends the wrong values.
        safeApiCall({ service.executeHttp(timeRange, topN, includeMe) }, "Error getting data")
    }

    suspend fun getRecentUsed(): BaseResult<BaseResponse<ProductInfo>> {
        val map = HashMap<String, Any>()
        return withContext(dispatcher) {
            // This call is not wrapped in safeApiCall. Any failure from recentUsedCall reaches the
            // caller with no "Error getting data" wrapping, unless that method handles it itself.
            service.recentUsedCall(map)
        }
    }

    suspend fun getTotalAsset(): BaseResult<BaseResponse<TotalAsset>> {
        return withContext(dispatcher) {
            val map = HashMap<String, Any>()
            // Nested filter sent as {"filter":{"top_n":{"n":10}}}, which asks for the top 10
            // entries.
            map["filter"] = hashMapOf("top_n" to hashMapOf("n" to 10))
            safeApiCall({ service.executeHttp(map = map) }, "Error getting data")
        }
    }

    suspend fun getUserField(): BaseResult<BaseResponse<UserField>> {
        val map = HashMap<String, Any>()
        return withContext(dispatcher) {
            safeApiCall({ service.executeHttp(map = map) }, "Error getting data")
        }
    }

    suspend fun reclaimBtcGifts(type: Int): BaseResult<BaseResponse<ReportUsage>> = withContext(dispatcher) {
        // This call is not wrapped in safeApiCall, so the type value and error handling are
        // whatever reclaimBtcGiftsCall does.
        service.reclaimBtcGiftsCall(type)
    }

    suspend fun reclaimDailyDuration(map: HashMap<String, Any>): BaseResult<BaseResponse<EmptyResult>> = withContext(dispatcher) {
        safeApiCall({ service.executeHttp(map = map) }, "Error getting data")
    }

    suspend fun reclaimLuckyDrop(luckyDropId: Long): BaseResult<BaseResponse<JsonObject>> {
        val map = HashMap<String, Any>()
        // The id is sent as a Long under luckydrop_id.
        map["luckydrop_id"] = luckyDropId
        return withContext(dispatcher) {
            safeApiCall({ service.executeHttp(map = map) }, "Error getting data")
        }
    }

    suspend fun reportUsage(): BaseResult<BaseResponse<EmptyResult>> {
        val map = HashMap<String, Any>()
        return withContext(dispatcher) {
            // This call is not wrapped in safeApiCall. It sends an empty map.
            service.reportUsageCall(map)
        }
    }

    suspend fun reportUserOpenProduct(map: HashMap<String, Any>): BaseResult<BaseResponse<EmptyResult>> = withContext(dispatcher) {
        safeApiCall({ service.executeHttp(map = map) }, "Error getting data")
    }

    suspend fun initCpl(): BaseResult<BaseResponse<EmptyResult>> {
        val map = HashMap<String, Any>()
        return withContext(dispatcher) {
            safeApiCall({ secondService.executeHttp(map = map) }, "Error getting data")
        }
    }
}
