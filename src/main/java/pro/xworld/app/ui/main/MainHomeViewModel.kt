/*
 * Home-screen view model that runs repository requests in viewModelScope and publishes each result
 * through its own LiveData for the UI to observe. Most public entry points keep a Job per section
 * and start a request only when no earlier one for that section is still active, while rank
 * requests cancel the running job and start again. The product list is built in two steps:
 * recently used entries are filtered and capped at 20 ids, then their details are fetched and the
 * red-dot product may be moved to the front. The two social feeds keep separate page counters that
 * are reset on refresh and advanced on each success. Several requests first check the stored user
 * id and publish null when it is not positive, and failed requests also publish null.
 */
package pro.xworld.app.ui.main

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pro.xworld.app.WorldApplication
import pro.xworld.app.UserPrefs
import pro.xworld.app.net.bean.CplRemainInfo
import pro.xworld.app.net.bean.EquipInfo
import pro.xworld.app.net.bean.MissionProgress
import pro.xworld.app.net.bean.PetInfo2
import pro.xworld.app.net.bean.PoolInfo
import pro.xworld.app.net.bean.Post
import pro.xworld.app.net.bean.ProductData
import pro.xworld.app.net.bean.ProductDetail
import pro.xworld.app.net.bean.Rank
import pro.xworld.app.net.bean.ReportUsage
import pro.xworld.app.net.bean.TotalAsset
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.networld.task.TaskRepository
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.ui.splash.SplashViewModel
import pro.xworld.app.utils.Base58
import pro.xworld.app.utils.StorageProvider
import pro.xworld.usagewindow.PackageUtils
import kotlin.text.Charsets

class MainHomeViewModel(application: Application) : SplashViewModel(application) {

    /**
     * Resolved to the shared TaskRepository instance on first access.
     */
    val repository: TaskRepository by lazy {
        TaskRepository.instance
    }

    /**
     * Filled by fetchFilterProductIds from the cached CplRemainInfo, and 0 when none is cached. It
     * keeps that product in the list even when uninstalled, can move it to the front, and decides
     * the click_redpoint flag.
     */
    private var recentProductId: Long = 0L

    /**
     * Copied from the same cached record, 0 when absent; it is only read back through
     * getRemainBuild.
     */
    private var remainBuild: Int = 0

    /**
     * When not null, sent as sub_tab with every web feed request.
     */
    private var subTab: String? = null

    private val products = MutableLiveData<List<ProductData>?>()
    /**
     * Set true by the first launchQueryProducts run and never set back to false in this class, so
     * initCpl runs at most once per view model.
     */
    private var fetchingProducts: Boolean = false

    private val totalAsset = MutableLiveData<BaseResponse<TotalAsset>?>()

    private val missions = MutableLiveData<MissionProgress?>()

    private val rank = MutableLiveData<Rank?>()

    private val equip = MutableLiveData<EquipInfo?>()

    private val pet = MutableLiveData<PetInfo2?>()
    /**
     * Set by launchReclaimProduct: true on success, false on any failure.
     */
    private val reclaimResult = MutableLiveData<Boolean>()

    private val webRefreshPosts = MutableLiveData<Post?>()
    private val webMorePosts = MutableLiveData<Post?>()

    private val followRefreshPosts = MutableLiveData<Post?>()
    private val followMorePosts = MutableLiveData<Post?>()

    /**
     * Posted true when a product query starts and false on each of its exits.
     */
    private val loading = MutableLiveData<Boolean>()

    private val usageReport = MutableLiveData<BaseResponse<ReportUsage>?>()

    private val prizePool = MutableLiveData<PoolInfo?>()

    /**
     * The ensure* methods check these jobs so that only one request per section is in flight.
     */
    private var assetJob: Job? = null
    private var equipJob: Job? = null
    private var missionsJob: Job? = null
    private var rankJob: Job? = null
    private var productsJob: Job? = null
    private var socialWebJob: Job? = null
    private var socialFollowJob: Job? = null

    val productsLiveData: LiveData<List<ProductData>?>
        get() = products

    val totalAssetLiveData: LiveData<BaseResponse<TotalAsset>?>
        get() = totalAsset

    val missionsLiveData: LiveData<MissionProgress?>
        get() = missions

    val rankLiveData: LiveData<Rank?>
        get() = rank

    val equipLiveData: LiveData<EquipInfo?>
        get() = equip

    val webRefreshPostsLiveData: LiveData<Post?>
        get() = webRefreshPosts

    val webMorePostsLiveData: LiveData<Post?>
        get() = webMorePosts

    val followRefreshPostsLiveData: LiveData<Post?>
        get() = followRefreshPosts

    val followMorePostsLiveData: LiveData<Post?>
        get() = followMorePosts

    val usageReportLiveData: LiveData<BaseResponse<ReportUsage>?>
        get() = usageReport

    /**
     * Next page to request for each feed; both start at 1.
     */
    private var webPage = 1
    private var followPage = 1

    fun setSubTab(subTab: String?) {
        this.subTab = subTab
    }

    fun getSubTab(): String? {
        return subTab
    }

    fun getTotalAsset() {
        // A null, completed or cancelled job all allow a new request, so calling again after a
        // load finishes fetches fresh data, while a call during a load is ignored.
        if (assetJob == null || assetJob?.isActive != true) {
            assetJob = launchQueryAsset()
        }
    }

    fun ensureEquipLoaded() {
        if (equipJob == null || equipJob?.isActive != true) {
            equipJob = launchEquip()
        }
    }

    fun ensureMissionsLoaded() {
        if (missionsJob == null || missionsJob?.isActive != true) {
            missionsJob = launchQueryMissions()
        }
    }

    fun fetchRankForTimeRange(timeRange: String) {
        // Here the running request is cancelled rather than kept, so the most recently asked time
        // range is the one left running.
        if (rankJob?.isActive == true) {
            rankJob?.cancel()
        }
        rankJob = launchRank(timeRange)
    }

    fun ensureProductsLoaded() {
        if (productsJob == null || productsJob?.isActive != true) {
            productsJob = launchQueryProducts()
        }
    }

    /**
     * 加载动态
     */
    fun ensureSocialFollowLoaded(isRefresh: Boolean) {
        // A refresh asked for while a load-more is still running is dropped, not queued, so the
        // caller has to retry.
        if (socialFollowJob == null || socialFollowJob?.isActive != true) {
            socialFollowJob = launchQuerySocialFollow(isRefresh)
        }
    }

    fun ensureSocialWebLoaded(isRefresh: Boolean) {
        if (socialWebJob == null || socialWebJob?.isActive != true) {
            socialWebJob = launchQuerySocialWeb(isRefresh)
        }
    }

    /**
     * No job guard: each call starts a new reclaim request.
     */
    fun claimUsageReward(reclaimCnt: Int) {
        launchUsageReward(reclaimCnt)
    }

    fun refreshUserField() {
        viewModelScope.launch {
            // On failure, or when the returned field is null, the stored "user_field" value stays
            // unchanged.
            repository.getUserField().let {
                if (it is BaseResult.Success) {
                    val userField = it.data.data?.field
                    userField?.let {
                        StorageProvider.instance.getNormalStore().putInt("user_field", it.toInt())
                    }
                }
            }
        }
    }

    /**
     * 提取出包名
     */
    private suspend fun reportPackageNames(apps: List<ProductData>): String = withContext(Dispatchers.IO) {
        // Joins package names with a trailing comma, e.g. two apps give "a.b,c.d,"; an empty list
        // gives an empty string.
        var product = ""
        for (p in apps) {
            product += "${p.packageName},"
        }
        product
    }

    fun reportUserOpenProduct(productId: Long): Job {
        return viewModelScope.launch {
            // Signed-out users (id <= 0) send no report.
            if (UserPrefs.getInstance(getApplication()).getUserId() <= 0L) {
                return@launch
            }
            val params = HashMap<String, Any>()
            params["product_id"] = productId
            params["action_type"] = 8
            // The flag is added only when a red-dot product is known and is the one being opened;
            // recentProductId reflects the last product filter run.
            if (recentProductId != 0L.toLong()) {
                if (recentProductId == productId) {
                    params["click_redpoint"] = 1
                }
            }
            repository.reportUserOpenProduct(params)
        }
    }

    /**
     * 获取列表的过滤的productId
     */
    private suspend fun fetchFilterProductIds(): List<Long>? =
        withContext(Dispatchers.IO) {
            // When no record is cached, both recentProductId and remainBuild are reset to 0.
            var cplRemainInfo =
                StorageProvider.instance.getSearchStore().getObject(
                    "recently_red_data",
                    CplRemainInfo::class.java
                )
            recentProductId = cplRemainInfo?.productId ?: 0
            remainBuild = cplRemainInfo?.remainBuild ?: 0
            var productIds: MutableList<Long>? = null
            // Returns null when the request fails, an empty list when it succeeds with no apps,
            // and otherwise the kept ids.
            repository.getRecentUsed().let {
                if (it is BaseResult.Success) {
                    val apps = it.data.data?.appList
                    if (!apps.isNullOrEmpty()) {
                        productIds = ArrayList()
                        var count = 0
                        // 最多取20个
                        for (p in apps) {
                            // The cap counts only kept entries, so skipped uninstalled apps do not
                            // use up the 20 slots.
                            if (count >= 20) {
                                break
                            }
                            val decode = Base58.decode(p.pg ?: "")
                            val pkg = String(decode, Charsets.UTF_8)
                            // Only entries whose type is "app" (any case) are checked: an
                            // uninstalled one is skipped unless it is the red-dot product, and
                            // entries of any other type are always kept.
                            if ("app".equals(p.type, ignoreCase = true)) {
                                val isInstall: Boolean =
                                    pkg.isNotEmpty() && PackageUtils.isInstalled(
                                        WorldApplication.getInstance().applicationContext, pkg
                                    )

                                if (!isInstall && recentProductId != p.productId) {
                                    continue
                                }
                            }
                            // A null productId is added as 0.
                            productIds?.add(p.productId ?: 0)
                            count++
                        }
                    } else {
                        productIds = ArrayList()
                    }
                } else {
                    return@withContext null
                }
            }

            productIds
        }


    /**
     * 请求产品列表
     */
    private suspend fun fetchProductsByIds(apps: List<Long>): List<ProductData>? =
        withContext(Dispatchers.IO) {
            // Stays null when the request fails or the response holds no product data.
            var resultApps: MutableList<ProductData>? = null
            val params = HashMap<String, Any>()
            params["product_list"] = apps
            repository.getProductInfo(params).let {
                resultApps =
                    (if (it is BaseResult.Success) {
                        it.data.data?.let { product -> product.products } ?: null
                    } else {
                        return@withContext null
                    })?.toMutableList()
            }
            resultApps?.let { apps ->
                if (recentProductId != 0L) {
                    // recentProductId 排在第5位之后时移到首位
                    var p: ProductData? = null
                    // Only the first match is moved. Example: at index 7 it is removed and put at
                    // index 0, and the items that came before it shift down by one; at index 5 or
                    // earlier the order is unchanged.
                    for (i in 0..apps.size.dec()) {
                        if (recentProductId == apps[i].productId && i > 5) {
                            p = apps[i]
                            break
                        }
                    }
                    p?.let {
                        apps.remove(it)
                        apps.add(index = 0, element = it)
                    }
                }
            }
            return@withContext resultApps
        }

    /**
     * Value from the last product filter run, 0 before any run.
     */
    fun getRecentProductId(): Long {
        return recentProductId
    }

    fun getRemainBuild(): Int {
        return remainBuild
    }

    /**
     * Uses value rather than postValue; viewModelScope runs on the main dispatcher, so a direct
     * set is allowed here.
     */
    private fun launchQueryAsset() = viewModelScope.launch {
        if (UserPrefs.getInstance(getApplication()).getUserId() <= 0L) {
            totalAsset.value = null
            return@launch
        }
        repository.getTotalAsset().let {
            totalAsset.value = if (it is BaseResult.Success) it.data else null

        }
    }

    private fun launchEquip() = viewModelScope.launch {
        if (UserPrefs.getInstance(getApplication()).getUserId() <= 0L) {
            equip.value = null
            return@launch
        }
        repository.getEquipInfo().let {
            equip.value = if (it is BaseResult.Success) it.data.data else null
        }
    }

    /**
     * No user id check; any failure posts null.
     */
    private fun launchQueryMissions() = viewModelScope.launch {
        repository.getMissionInfo().let {
            if (it is BaseResult.Success) {
                missions.postValue(it.data.data)
            } else {
                missions.postValue(null)
            }
        }
    }

    private fun launchQueryProducts() = viewModelScope.launch {
        loading.postValue(true)
        if (!fetchingProducts) {
            fetchingProducts = true
            // Runs before the ids are read, and only on the first product query.
            repository.initCpl()
        }
        val productIds = fetchFilterProductIds()
        // A failed id request and an empty id list both publish null products, so observers cannot
        // tell them apart.
        if (productIds.isNullOrEmpty()) {
            loading.postValue(false)
            products.postValue(null)
            return@launch
        } else {
            // 拉取产品列表
            val productList = fetchProductsByIds(productIds)
            // Likewise, a failed detail request and an empty result both publish null.
            if (productList.isNullOrEmpty()) {
                loading.postValue(false)
                products.postValue(null)
                return@launch
            } else {
                loading.postValue(false)
                products.postValue(productList)
                // The page view is reported only for signed-in users; the package list is built on
                // the IO dispatcher.
                if (UserPrefs.getInstance(getApplication()).getUserId() > 0L) {
                    SAUtils.reportPageResult(
                        "page_view",
                        "new_home_recently",
                        reportPackageNames(productList)
                    )
                }
            }
        }
    }

    /**
     * Example: a refresh requests page 1 and, on success, moves followPage to 2, so the next
     * load-more asks for 2 and then moves it to 3. A failure leaves the counter as it was, so the
     * same page is asked for again.
     */
    private fun launchQuerySocialFollow(isRefresh: Boolean) = viewModelScope.launch {
        val params = HashMap<String, Any>()
        if (isRefresh) {
            followPage = 1
        }
        params["page"] = followPage
        repository.getCommunitySocialFollow(params).let {
            if (it is BaseResult.Success) {
                // The page advances on any success, even when the returned data is null.
                followPage++
                if (isRefresh) {
                    followRefreshPosts.postValue(it.data.data)
                } else {
                    followMorePosts.postValue(it.data.data)
                }
            } else {
                if (isRefresh) {
                    followRefreshPosts.postValue(null)
                } else {
                    followMorePosts.postValue(null)
                }
            }
        }
    }

    /**
     * Paging works as in the follow feed, with the current sub tab added to the request.
     */
    private fun launchQuerySocialWeb(isRefresh: Boolean) = viewModelScope.launch {
        val params = HashMap<String, Any>()
        if (isRefresh) {
            webPage = 1
        }
        params["page"] = webPage
        getSubTab()?.let {
            params["sub_tab"] = it
        }
        repository.getCommunitySocialWeb(params).let {
            if (it is BaseResult.Success) {
                webPage++
                if (isRefresh) {
                    webRefreshPosts.postValue(it.data.data)
                } else {
                    webMorePosts.postValue(it.data.data)
                }
            } else {
                if (isRefresh) {
                    webRefreshPosts.postValue(null)
                } else {
                    webMorePosts.postValue(null)
                }
            }
        }
    }

    /**
     * Signed-out users get null without a request; a failed request also sets null.
     */
    private fun launchRank(timeRange: String) = viewModelScope.launch {
        if (UserPrefs.getInstance(getApplication()).getUserId() <= 0L) {
            rank.value = null
            return@launch
        }
        repository.getRankList(timeRange, 50, 1).let {
            rank.value = if (it is BaseResult.Success) {
                it.data.data
            } else null
        }
    }

    /**
     * The count is passed through unchanged; signed-out users get null without a request.
     */
    private fun launchUsageReward(reclaimCnt: Int) = viewModelScope.launch {
        if (UserPrefs.getInstance(getApplication()).getUserId() <= 0L) {
            usageReport.value = null
            return@launch
        }
        repository.reclaimBtcGifts(reclaimCnt).let {
            usageReport.value = if (it is BaseResult.Success) it.data else null
        }
    }


    /**
     * Same user guard as the other launch* methods; the result goes only to prizePool.
     */
    private fun launchPrizePool() = viewModelScope.launch {
        if (UserPrefs.getInstance(getApplication()).getUserId() <= 0L) {
            prizePool.value = null
            return@launch
        }
        repository.getPrizePool().let {
            prizePool.value = if (it is BaseResult.Success) it.data.data else null
        }
    }

    /**
     * Hands the detail to the callback, or null on failure; the callback runs on viewModelScope's
     * main dispatcher.
     */
    private fun launchQueryDaily(productId: Long, data: (ProductDetail?) -> Unit) =
        viewModelScope.launch {
            val params = HashMap<String, Any>()
            params["product_id"] = productId
            repository.getDailyDurationInfo(params).let {
                if (it is BaseResult.Success) {
                    data(it.data.data)
                } else {
                    data(null)
                }
            }
        }

    /**
     * Posts the pet data, or null when the request fails.
     */
    private fun launchQueryPet() {
        viewModelScope.launch {
            repository.getPetInfo().let {
                if (it is BaseResult.Success) {
                    pet.postValue(it.data.data)
                } else {
                    pet.postValue(null)
                }
            }
        }
    }

    /**
     * Sends the product id and duration task id, then reports only success or failure through
     * reclaimResult.
     */
    private fun launchReclaimProduct(productId: Long, taskId: Long) {
        viewModelScope.launch {
            val params = HashMap<String, Any>()
            params["product_id"] = productId
            params["duration_task_id"] = taskId
            repository.reclaimDailyDuration(params).let {
                if (it is BaseResult.Success) {
                    reclaimResult.postValue(true)
                } else {
                    reclaimResult.postValue(false)
                }
            }
        }
    }
}
