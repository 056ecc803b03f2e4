/*
 * Backs the main screen with LiveData for follow info, assets, user profile, messages, pet, prize
 * pool, tab messages, products and a notification-prompt flag. Each launch method reads the stored
 * user id and publishes null when it is not positive; otherwise it calls MainRepository or
 * TaskRepository and publishes the data on BaseResult.Success or null on failure. The ensure
 * methods, startAttention and loadTabMessages keep the last Job in a field and skip launching
 * while that job is still active, so repeated calls do not stack requests. Product loading chains
 * fetchFilterProducts into fetchProducts, and user-info results are also written back into
 * UserPrefs.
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
import pro.xworld.app.UserPrefs
import pro.xworld.app.WorldApplication
import pro.xworld.app.net.bean.FollowInfo
import pro.xworld.app.net.bean.MsgInfo
import pro.xworld.app.net.bean.PetInfo
import pro.xworld.app.net.bean.PoolInfo
import pro.xworld.app.net.bean.ProductData
import pro.xworld.app.net.bean.TabMessage
import pro.xworld.app.net.bean.UserInfo
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.NetHelper
import pro.xworld.app.net.normal.utils.AesUtil
import pro.xworld.app.networld.main.MainRepository
import pro.xworld.app.networld.task.TaskRepository
import pro.xworld.app.ui.splash.SplashViewModel
import pro.xworld.app.utils.AppPreferences
import pro.xworld.app.utils.AppUtils
import pro.xworld.app.utils.Base58
import pro.xworld.app.utils.InfoHelper
import pro.xworld.usagewindow.PackageUtils

/**
 * Extends SplashViewModel and takes the Application so that getApplication() can reach UserPrefs
 * in every query.
 */
class MainViewModel(application: Application) : SplashViewModel(application) {
    private val repository by lazy { MainRepository.getInstance() }
    /**
     * The private lazy property's JVM getter would be named getTaskRepository and clash with the
     * public getTaskRepository() function below, so the getter is renamed on the JVM.
     */
    @get:JvmName("lazyTaskRepository")
    private val taskRepository by lazy { TaskRepository.instance }

    //用户邀请信息
    private val followInfo: MutableLiveData<FollowInfo?> = MutableLiveData()

    //用户资产
    private val assetInfo: MutableLiveData<UserInfo?> = MutableLiveData()

    //用户信息
    private val userInfo: MutableLiveData<UserInfo?> = MutableLiveData()

    //用户消息
    private val msgInfo: MutableLiveData<MsgInfo?> = MutableLiveData()

    //宠物nft
    private val petInfo: MutableLiveData<PetInfo?> = MutableLiveData()

    //奖池信息
    private val poolInfo: MutableLiveData<PoolInfo?> = MutableLiveData()

    //Tab对应的数据
    private val tabMessages: MutableLiveData<List<TabMessage>?> = MutableLiveData()

    //任务分发
    private val productList = MutableLiveData<List<ProductData>?>()
    /**
     * Written only by checkNotification; true means the notification prompt should be shown now.
     */
    private val notifyEnabled = MutableLiveData<Boolean>()

    /**
     * Each Job field holds the last job started by its matching guard method; a finished or
     * cancelled job reports isActive false, so the next call launches a fresh query.
     */
    private var queryAssetJob: Job? = null
    private var queryMessageJob: Job? = null
    private var queryInfoJob: Job? = null
    private var queryPetNftJob: Job? = null
    private var tabMessageJob: Job? = null
    private var attentionJob: Job? = null
    private var notificationJob: Job? = null
    /**
     * Set to true on the first launchQueryProducts call and never reset, so initCpl runs at most
     * once per ViewModel instance.
     */
    private var productsLoading = false

    fun getAssetInfo(): LiveData<UserInfo?> {
        return assetInfo
    }

    fun getFollowInfo(): LiveData<FollowInfo?> {
        return followInfo
    }

    fun getUserInfo(): LiveData<UserInfo?> {
        return userInfo
    }

    fun getMsgInfo(): LiveData<MsgInfo?> {
        return msgInfo
    }

    fun getNotifyEnabled(): LiveData<Boolean> = notifyEnabled

    fun getPetInfo(): LiveData<PetInfo?> {
        return petInfo
    }

    fun getTabMessages(): LiveData<List<TabMessage>?> {
        return tabMessages
    }

    fun getTaskRepository(): TaskRepository {
        return taskRepository
    }

    /**
     * Returns false for a logged-out user and on the very first run, which only stores the marker.
     * After that it returns true when no check time is stored or the interval has passed, and it
     * then stores the next midnight as the new check time.
     */
    fun checkNotification(): Job = viewModelScope.launch {
        val haveNotify = withContext(Dispatchers.IO) {
            val userId = UserPrefs.getInstance(getApplication()).getUserId()
            if (userId <= 0L) {
                return@withContext false
            }
            val prefs = AppPreferences.instance
            if (!prefs.normalStore.contains("show_notification_first")) {
                prefs.normalStore.putBoolean("show_notification_first", true)
                return@withContext false
            }
            val lastCheckTime = prefs.normalStore.getLong("check_notification_day")
            val showNoticeDay = prefs.normalStore.getInt("show_notification_day", 3)
            val currentTime = System.currentTimeMillis()
            // The 1000L literal makes the product a Long, so large day counts cannot overflow Int.
            // With the default 3 days the window is 3 * 86_400_000 = 259_200_000 ms after the
            // stored midnight.
            if (lastCheckTime <= 0L || currentTime > lastCheckTime + showNoticeDay * (24 * 60 * 60 * 1000L)) {
                val newCheckDay = AppUtils.nextMidnightMillis()
                prefs.normalStore.putLong("check_notification_day", newCheckDay)
                return@withContext true
            }
            return@withContext false
        }
        // Assigned after withContext returns, back on the main dispatcher where LiveData.setValue
        // is allowed.
        notifyEnabled.value = haveNotify
    }

    /**
     * Returns null when the recent-used request fails, an empty list when it has no apps, and
     * otherwise up to 10 product ids in server order.
     */
    suspend fun fetchFilterProducts(): List<Long>? {
        return withContext(Dispatchers.IO) {
            val result = taskRepository.getRecentUsed()
            if (result is BaseResult.Success) {
                val products = result.data.data?.appList
                if (products == null || products.isEmpty()) {
                    return@withContext ArrayList<Long>()
                }
                var count = 0
                val list = ArrayList<Long>()
                for (task in products) {
                    // A null pg becomes an empty string; the Base58-decoded bytes are turned into
                    // a String as UTF-8, Kotlin's default for String(ByteArray).
                    val pg = task.pg ?: ""
                    val decodePg = Base58.decode(pg)
                    val pgStr = String(decodePg)
                    // Entries whose type is not "app" (case-insensitive) are always kept. "app"
                    // entries are kept only when the decoded package name is non-empty and
                    // installed on the device.
                    if (!"app".equals(task.type, ignoreCase = true) || pgStr.isNotEmpty() && PackageUtils.isInstalled(
                            WorldApplication.getInstance().applicationContext, pgStr
                        )
                    ) {
                        // A missing productId is added as 0 rather than skipped.
                        list.add(task.productId ?: 0L)
                        count++
                    }
                    // at most 10 products are queried
                    if (10 <= count) {
                        // The count is checked after each add, so with 15 qualifying entries the
                        // loop stops once the 10th id is added.
                        break
                    }
                }
                return@withContext list
            }
            return@withContext null
        }
    }

    /**
     * Sends the ids under the "product_list" key and returns the products on success; it returns
     * null on failure and may also return null inside a success.
     */
    suspend fun fetchProducts(apps: List<Long>): List<ProductData>? {
        return withContext(Dispatchers.IO) {
            val hashMap = HashMap<String, Any>()
            hashMap["product_list"] = apps
            val result = taskRepository.getProductInfo(hashMap)
            return@withContext if (result is BaseResult.Success) {
                result.data.data?.products
            } else {
                null
            }
        }
    }

    /**
     * The identifiers are forwarded unchanged with the spread operator; a logged-out user gets
     * null tab messages and no stored remain info is touched.
     */
    fun getMainTabMessage(vararg identifiers: String?): Job = viewModelScope.launch {
        val userId = UserPrefs.getInstance(getApplication()).getUserId()
        if (userId <= 0L) {
            tabMessages.value = null
            return@launch
        }
        val result = repository.getMainTabMessage(*identifiers)
        val value = if (result is BaseResult.Success) result.data.data else null
        tabMessages.value = value
        // Runs after publishing. It is called even when the request failed, and then it returns
        // immediately because the value is null.
        saveCplRemainInfo(value)
    }

    fun launchAttention(): Job = viewModelScope.launch {
        val userId = UserPrefs.getInstance(getApplication()).getUserId()
        if (userId <= 0L) {
            followInfo.value = null
            return@launch
        }
        val result = repository.getFollowInfo()
        val value = if (result is BaseResult.Success) {
            result.data.data
        } else {
            null
        }
        followInfo.value = value
    }

    //查询宠物
    fun launchPetNft(): Job = viewModelScope.launch {
        val userId = UserPrefs.getInstance(getApplication()).getUserId()
        if (userId <= 0L) {
            petInfo.value = null
            return@launch
        }
        // Only the first pet in the list is published; an empty or missing list publishes null.
        val result = repository.getPetNft()
        val value = if (result is BaseResult.Success) {
            val petList = result.data.data?.petNfts
            if (petList != null && petList.isNotEmpty()) {
                petList[0]
            } else {
                null
            }
        } else {
            null
        }
        petInfo.value = value
    }

    //查询资产
    fun launchQueryAsset(): Job = viewModelScope.launch {
        // Runs before the login check, so the language and AES setup happen even for a logged-out
        // user.
        updateLanguage()
        val userId = UserPrefs.getInstance(getApplication()).getUserId()
        if (userId <= 0L) {
            assetInfo.value = null
            return@launch
        }
        val result = repository.getUserAsset()
        val value = if (result is BaseResult.Success) {
            result.data.data
        } else {
            null
        }

        assetInfo.value = value
    }

    fun launchQueryInfo(): Job = viewModelScope.launch {
        val userId = UserPrefs.getInstance(getApplication()).getUserId()
        if (userId <= 0L) {
            userInfo.value = null
            return@launch
        }
        // On success the avatar, name, wallet address and creation time are cached in UserPrefs
        // before the profile is published.
        val result = repository.getUserInfo()
        val info = if (result is BaseResult.Success) {
            //跟新用户信息
            UserPrefs.getInstance(getApplication())
                .setUserIcon(result.data.data?.avatar)
            UserPrefs.getInstance(getApplication())
                .setName(result.data.data?.userName)
            UserPrefs.getInstance(getApplication())
                .setAddress(result.data.data?.cWallet?.address)
            UserPrefs.getInstance(getApplication())
                .setUserCreateTime(result.data.data?.createdAtUtc ?: 0)
            result.data.data
        } else {
            null
        }
        // A Fail with code 1004 also clears the stored user data; userInfo is still set to null
        // afterwards.
        if (result is BaseResult.Fail && result.code == 1004) {
            //清除用户数据
            AppUtils.clearUserData(getApplication())
        }
        userInfo.value = info
    }

    fun launchQueryMessage(): Job = viewModelScope.launch {
        val userId = UserPrefs.getInstance(getApplication()).getUserId()
        if (userId <= 0L) {
            msgInfo.value = null
            return@launch
        }
        val result = repository.getMessage()
        val value = if (result is BaseResult.Success) {
            result.data.data
        } else {
            null
        }
        msgInfo.value = value
    }

    fun launchPrizePool(): Job = viewModelScope.launch {
        val userId = UserPrefs.getInstance(getApplication()).getUserId()
        if (userId <= 0L) {
            poolInfo.value = null
            return@launch
        }
        val result = repository.getPrizePool()
        val value = if (result is BaseResult.Success) {
            result.data.data
        } else {
            null
        }
        poolInfo.value = value
    }

    /**
     * Uses postValue, so it publishes correctly from any thread; observers may see only the latest
     * of several quick posts.
     */
    fun launchQueryProducts(): Job = viewModelScope.launch {
        if (!productsLoading) {
            productsLoading = true
            taskRepository.initCpl()
        }
        val filterIds = fetchFilterProducts()
        // isNullOrEmpty handles both a failed request (null) and no qualifying apps (empty), and
        // both cases post null.
        if (filterIds.isNullOrEmpty()) {
            productList.postValue(null)
            return@launch
        }
        val products = fetchProducts(filterIds)
        if (products.isNullOrEmpty()) {
            productList.postValue(null)
            return@launch
        }
        productList.postValue(products)
    }

    /**
     * Skips launching while the previous follow-info query is still running.
     */
    fun startAttention() {
        if (attentionJob?.isActive == true) {
            return
        }
        attentionJob = launchAttention()
    }

    /**
     * Refreshes assets, messages, user info, pet and follow info, each through its guard. The
     * prize pool, tab messages, notification check and products are not included and need their
     * own calls.
     */
    fun refreshAll() {
        ensureQueryAsset()
        ensureQueryMessage()
        ensureQueryInfo()
        ensurePetNft()
        startAttention()
    }

    /**
     * Identifiers passed while a previous tab request is still active are dropped, not queued.
     */
    fun loadTabMessages(vararg identifiers: String?) {
        if (tabMessageJob?.isActive == true) {
            return
        }
        tabMessageJob = getMainTabMessage(*identifiers)
    }

    fun ensureQueryMessage() {
        if (queryMessageJob?.isActive == true) {
            return
        }
        queryMessageJob = launchQueryMessage()
    }

    fun ensureNotification() {
        if (notificationJob?.isActive == true) {
            return
        }
        notificationJob = checkNotification()
    }

    fun ensurePetNft() {
        if (queryPetNftJob?.isActive == true) {
            return
        }
        queryPetNftJob = launchPetNft()
    }

    fun ensureQueryAsset() {
        if (queryAssetJob?.isActive == true) {
            return
        }
        queryAssetJob = launchQueryAsset()
    }

    fun ensureQueryInfo() {
        if (queryInfoJob?.isActive == true) {
            return
        }
        queryInfoJob = launchQueryInfo()
    }

    /**
     * Not tracked in a Job field, so each call launches its own report when the user is logged in.
     */
    fun reportUsage() {
        viewModelScope.launch {
            val userId = UserPrefs.getInstance(getApplication()).getUserId()
            if (userId <= 0L) {
                return@launch
            }
            taskRepository.reportUsage()
        }
    }

    /**
     * Only the first non-null entry whose tabName equals "library" (case-insensitive) is used: its
     * remain info is stored under "recently_red_data", or the key is removed when the info is
     * null. If no entry matches, the stored value stays as it was.
     */
    suspend fun saveCplRemainInfo(tabMessage: List<TabMessage?>?) {
        if (tabMessage == null) {
            return
        }
        withContext(Dispatchers.IO) {
            for (message in tabMessage) {
                if (message == null) {
                    continue
                }
                if ("library".equals(message.tabName, ignoreCase = true)) {
                    val cpRemainInfo = message.cpRemainInfo
                    if (cpRemainInfo != null) {
                        AppPreferences.instance.searchStore.putObject(
                            "recently_red_data",
                            message.cpRemainInfo
                        )
                    } else {
                        AppPreferences.instance.searchStore.remove("recently_red_data")
                    }
                    break
                }
            }

        }
    }

    /**
     * Sets the NetHelper context on the calling dispatcher, then on IO loads the language only if
     * none is set. It re-initialises the AES IV and key on every call.
     */
    suspend fun updateLanguage() {
        NetHelper.getInstance().setContext(WorldApplication.getInstance())
        withContext(Dispatchers.IO) {
            if (InfoHelper.instance.language.isNullOrEmpty()) {
                InfoHelper.instance.initLanguage()
            }
            AesUtil.getInstance().initIvAndKey()
        }
    }
}
