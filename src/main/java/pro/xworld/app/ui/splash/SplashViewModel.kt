package pro.xworld.app.ui.splash

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pro.xworld.app.DeviceInfo
import pro.xworld.app.net.bean.ConfigInfo
import pro.xworld.app.net.bean.GlobalConfig
import pro.xworld.app.net.bean.PopBean
import pro.xworld.app.net.bean.SignData
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.networld.global.GlobalNetHelper
import pro.xworld.app.networld.main.MainRepository
import pro.xworld.app.networld.main.getGlobalConfig
import pro.xworld.app.networld.main.getLocationInfo
import pro.xworld.app.networld.main.getPopup
import pro.xworld.app.ui.login.Resource
import pro.xworld.app.utils.StorageProvider

/**
 * The start data of the app: the open-app config (global toggles, country code, review flag) and
 * the splash pop. Login, main and token pages extend it to reuse the same loading.
 */
open class SplashViewModel(application: Application) : AndroidViewModel(application) {
    private val mainRepository by lazy { MainRepository.getInstance() }

    private val readyLiveData = MutableLiveData<Boolean>()
    val ready: LiveData<Boolean> = readyLiveData

    /** null: the request failed before the server answered. */
    private val initLiveData = MutableLiveData<Resource<Boolean>?>()
    val initResult: LiveData<Resource<Boolean>?> = initLiveData

    /** null (or no url): there is no pop to show. */
    private val popLiveData = MutableLiveData<PopBean?>()
    val popData: LiveData<PopBean?> = popLiveData

    /** Reads the device facts every request carries, off the main thread, then marks the splash ready. */
    fun refresh() {
        viewModelScope.launch(Dispatchers.IO) {
            DeviceInfo.loadSimCountry()
            DeviceInfo.loadInstallerPackage()
            DeviceInfo.loadNetworkOperator()
            readyLiveData.postValue(true)
        }
    }

    /** Loads the open-app config; on success, and when [allowPopup], asks for the splash pop. */
    fun queryInit(allowPopup: Boolean) {
        viewModelScope.launch {
            when (val result = withContext(Dispatchers.IO) { getLocationInfo() }) {
                is BaseResult.Success -> {
                    initLiveData.value = Resource(true, true, result.data.code, result.data.message)
                    if (allowPopup) loadPopup() else popLiveData.value = null
                }
                is BaseResult.Fail -> initLiveData.value = Resource(false, null, result.code, result.message)
                else -> initLiveData.value = null
            }
        }
    }

    /** /api/openapp_get_cfg: stores the global config, the country code and the review flag. */
    suspend fun getLocationInfo(): BaseResult<BaseResponse<ConfigInfo>> {
        val result = mainRepository.getLocationInfo(false, true, HashMap())
        if (result is BaseResult.Success) {
            result.data.data?.let { config ->
                config.globalConfig?.let(::saveGlobalConfig)
                config.locationInfo?.countryCode?.takeIf { it.isNotEmpty() }?.let(DeviceInfo::setCountryCode)
                isSignDataValidSafely(config.signData, "splash")
            }
        }
        return result
    }

    /** /api/app_global_config alone (after a login the toggles may differ). */
    fun getGlobalConfig() {
        viewModelScope.launch(Dispatchers.IO) {
            val result = mainRepository.getGlobalConfig(false, true, HashMap())
            if (result is BaseResult.Success) result.data.data?.let(::saveGlobalConfig)
        }
    }

    /**
     * The shms answer decides the review mode: sign "1" turns it on, "0" off. Returns null when
     * there is no answer to judge, true once the flag is stored.
     */
    fun isSignDataValidSafely(signData: SignData?, page: String): Boolean? = try {
        signData?.sign?.let { sign ->
            DeviceInfo.setReviewEnabled(sign == "1")
            DeviceInfo.markShmsSet()
            true
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    fun reportPop(data: PopBean) {
        val id = data.popId ?: return
        GlobalNetHelper.reportPopup(hashMapOf("popup_id" to id, "name" to (data.name ?: "")))
    }

    private suspend fun loadPopup() {
        val params = hashMapOf<String, Any?>("action" to "appear", "location" to "splash")
        val result = withContext(Dispatchers.IO) {
            try {
                mainRepository.getPopup(false, false, params)
            } catch (e: Exception) {
                BaseResult.Error(e)
            }
        }
        popLiveData.value = (result as? BaseResult.Success)?.data?.data
    }

    private fun saveGlobalConfig(config: GlobalConfig) {
        val store = StorageProvider.getNormalStore()
        config.communityTabToggle?.let { store.putBoolean("toggle_community_tab", it) }
        config.communityRevernueRankToggle?.let { store.putBoolean("toggle_community_rank", it) }
        config.inviteTabToggle?.let { store.putBoolean("toggle_invite_tab", it) }
        config.web3CampToggle?.let { store.putBoolean("toggle_campaign", it) }
        config.followEntrance?.let { store.putBoolean("follow_entrance", it) }
        config.checkQm?.let { store.putBoolean("check_qm", it) }
        config.telegramBot?.let { store.putString("telegram_bot", it) }
        config.propStoreUrl?.let { store.putString("prop_store_url", it) }
        config.notificationDelay?.let { store.putInt("show_notification_delay", it) }
        config.minOnlineAssetsForBackup?.let { store.prefs.edit().putFloat("min_online_assets_for_backup", it).apply() }
    }
}
