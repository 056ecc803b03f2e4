/*
 * Drives a wallet screen's state from WalletRepository2 through LiveData. The suspend fetchers run
 * repository calls on the IO dispatcher and unwrap each RequestResult into the payload of its
 * HttpResult, giving null on error. refresh chains them in one viewModelScope coroutine: it
 * publishes the total asset, resolves a wallet address, checks Google Drive and local backup, and
 * only for a wallet with no backup weighs its summed balances and "Pass" NFT count to set
 * refreshingLiveData. The first-recharge and time-limit loaders post to their own LiveData, and
 * their start…IfIdle wrappers keep their stored Job so a new load starts only when that Job is no
 * longer active.
 */
package pro.xworld.app.ui.wallet

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pro.xworld.app.UserPrefs
import pro.xworld.app.WorldApplication
import pro.xworld.app.net.base.HttpResult
import pro.xworld.app.net.base.RequestResult
import pro.xworld.app.net.bean.FirstRechargeStatus
import pro.xworld.app.net.bean.GoogleDriveInfo
import pro.xworld.app.net.bean.TimeLimit
import pro.xworld.app.net.bean.TotalAsset
import pro.xworld.app.net.bean.WalletAddress
import pro.xworld.app.net.bean.WalletInfo
import pro.xworld.app.respository.WalletRepository2
import pro.xworld.app.ui.login.Resource2
import pro.xworld.app.utils.AppUtils
import pro.xworld.app.utils.StorageProvider

class WalletAssetsViewModel constructor(
    val walletRespository: WalletRepository2
) : ViewModel() {

    private val _totalAssetLiveData = MutableLiveData<Resource2<TotalAsset>>()
    private val _refreshingLiveData = MutableLiveData<Boolean>()
    /**
     * Starts as null so observers can tell that no backup result has arrived yet; refresh later
     * posts false or true.
     */
    private val _backupLiveData = MutableLiveData<Boolean?>(null)
    private val _timeLimitLiveData = MutableLiveData<TimeLimit>()
    private val _firstRechargeLiveData = MutableLiveData<FirstRechargeStatus>()

    /**
     * Kept only so startTimeLimitIfIdle can see whether an earlier load is still running.
     */
    private var timeLimitJob: Job? = null
    private var firstRechargeJob: Job? = null

    val refreshingLiveData: LiveData<Boolean>
        get() = _refreshingLiveData

    val firstRechargeLiveData: LiveData<FirstRechargeStatus>
        get() = _firstRechargeLiveData

    val timeLimitLiveData: LiveData<TimeLimit>
        get() = _timeLimitLiveData

    val totalAssetLiveData: LiveData<Resource2<TotalAsset>>
        get() = _totalAssetLiveData

    val backupLiveData: LiveData<Boolean?>
        get() = _backupLiveData

    companion object {
        /**
         * The factory ignores modelClass and always returns a new WalletAssetsViewModel around the
         * given repository, cast unchecked to T.
         */
        fun createFactory(
            walletRespository: WalletRepository2
        ) =
            object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return WalletAssetsViewModel(walletRespository) as T
                }
            }
    }

    /**
     * A Success whose HttpResult has null data also yields null, so callers cannot tell it apart
     * from an error.
     */
    suspend fun fetchWalletAddress(): Array<WalletAddress>? = withContext(Dispatchers.IO) {
        when (val result = walletRespository.getWalletAddresses()) {
            is RequestResult.Error -> null
            is RequestResult.Success -> {
                val body = result.data as HttpResult<*>
                (body.data as Array<WalletAddress>?)
            }
        }
    }


    /**
     * Returns the whole HttpResult rather than its data, leaving refresh to read the Drive info
     * itself; null means the request failed.
     */
    suspend fun fetchGoogleDriveInfo(addr: String): HttpResult<GoogleDriveInfo>? =
        withContext(Dispatchers.IO) {
            when (val result = walletRespository.getGoogleDriveInfo(addr)) {
                is RequestResult.Error -> null
                is RequestResult.Success -> result.data
            }
        }

    suspend fun fetchTotalAsset(focus: Boolean): TotalAsset? =
        withContext(Dispatchers.IO) {
            when (val result =
                walletRespository.getTotalAssetByVisibility(focus)) {
                is RequestResult.Error -> null
                is RequestResult.Success -> {
                    val body = result.data as HttpResult<*>
                    body.data as TotalAsset?
                }
            }
        }

    /**
     * Null arguments are passed to the repository as empty strings; the payload is read as an Int
     * count.
     */
    suspend fun getNftBalance(addr: String?, nftName: String?): Int? =
        withContext(Dispatchers.IO) {
            when (val result = walletRespository.getUnreadCount(addr ?: "", nftName ?: "")) {
                is RequestResult.Error -> null
                is RequestResult.Success -> (result.data as HttpResult<*>).data as Int?
            }
        }

    suspend fun walletInfo(
        addr: String?,
        focus: Boolean
    ): Array<WalletInfo>? = withContext(Dispatchers.IO) {
        // A null address becomes an empty string before the request; focus is passed through
        // unchanged.
        when (val result = walletRespository.getWalletList(addr ?: "", focus)) {
            is RequestResult.Error -> null
            is RequestResult.Success -> {
                val body = result.data as HttpResult<*>
                body.data as Array<WalletInfo>?
            }
        }
    }

    /**
     * Any non-Success result posts null, so observers see the previous status cleared rather than
     * kept.
     */
    fun launchFirstRecharge(): Job =
        viewModelScope.launch {
            when (val result = walletRespository.getFirstRechargeStatus()) {
                is RequestResult.Success -> {
                    val body = result.data as HttpResult<*>
                    _firstRechargeLiveData.postValue(body.data as FirstRechargeStatus?)
                }

                else -> _firstRechargeLiveData.postValue(null)
            }
        }

    fun launchWalletTimeLimit(): Job =
        viewModelScope.launch {
            when (val result = walletRespository.getTimeLimit()) {
                is RequestResult.Success -> {
                    val body = result.data as HttpResult<*>
                    _timeLimitLiveData.postValue(body.data as TimeLimit?)
                }

                else -> _timeLimitLiveData.postValue(null)
            }
        }

    /**
     * Returns without launching while the previous job is active; a finished or cancelled job is
     * replaced by a fresh one.
     */
    fun startFirstRechargeIfIdle() {
        if (firstRechargeJob?.isActive == true) return
        firstRechargeJob = launchFirstRecharge()
    }

    fun startTimeLimitIfIdle() {
        if (timeLimitJob?.isActive == true) return
        timeLimitJob = launchWalletTimeLimit()
    }

    fun refresh(focus: Boolean) {
        viewModelScope.launch {
            // Posts false before any network work, so the screen can show the no-backup state
            // early; the check below may overwrite it.
            if (UserPrefs.getInstance(WorldApplication.getAppContext()).isWalletBackupNeeded()) {
                _backupLiveData.postValue(false)
            }

            // The first Resource2 marks loading; the second clears it and carries the asset, or
            // null when the fetch failed.
            _totalAssetLiveData.postValue(Resource2(true, null, null, null))
            val totalAsset = fetchTotalAsset(focus)
            if (totalAsset != null) {
                _totalAssetLiveData.postValue(Resource2(false, totalAsset, null, null))
            } else {
                _totalAssetLiveData.postValue(Resource2(false, null, null, null))
            }

            var walletAddress =
                StorageProvider.instance.getNormalStore().getString("wallet_address")

            // A stored address takes priority; a missing or empty one falls back to the first
            // address the server returns.
            if (walletAddress.isNullOrEmpty()) {
                val walletAddresses = fetchWalletAddress()
                walletAddress = walletAddresses?.firstOrNull()?.walletAddr
            }

            // Without an address the coroutine ends, leaving refreshingLiveData and any early
            // backup value as they were.
            if (walletAddress == null) {
                return@launch
            }

            val googleDriveHttpResult = fetchGoogleDriveInfo(walletAddress)
                ?: return@launch

            val googleDriveInfo = googleDriveHttpResult.data
            // Drive counts as a backup when its info has a filename; the stored flag records only
            // this Drive result, not local backup.
            val backupGoogle = (googleDriveInfo?.filename != null)
            val backup = backupGoogle ||
                UserPrefs.getInstance(WorldApplication.getAppContext()).isLocalBackupEnabled()
            _backupLiveData.postValue(backup)
            StorageProvider.instance.getNormalStore().putBoolean("wallet_backup2google", backupGoogle)
            if (backup) {
                // Backed up: the tab no longer asks for a backup when it shows again.
                _refreshingLiveData.postValue(false)
                return@launch
            }

            val walletList = walletInfo(walletAddress, focus)

            // Null balances count as zero and a null list gives 0.0; balances 12.5, null and 7.5
            // sum to 20.0.
            val assets = walletList?.fold(0.0) { total, info ->
                total + (info.balance2usdt?.toDouble() ?: 0.0)
            } ?: 0.0

            // Flag the wallet when its online assets exceed the threshold or it holds a "Pass" NFT
            if (assets > AppUtils.getMinOnlineAssetsForBackup().toDouble()) {
                // Posts true only when the current value is not already true, avoiding a repeated
                // notification.
                if (_refreshingLiveData.value != true) {
                    _refreshingLiveData.postValue(true)
                }
            } else {
                // Reached only when assets do not exceed the threshold, including when they equal
                // it exactly.
                val nftBalance = getNftBalance(addr = walletAddress, nftName = "Pass")
                if ((nftBalance ?: 0) > 0) {
                    if (_refreshingLiveData.value != true) {
                        _refreshingLiveData.postValue(true)
                    }
                } else {
                    // Neither enough assets nor a "Pass" NFT, so the flag is cleared.
                    _refreshingLiveData.postValue(false)
                    return@launch
                }
            }
        }
    }

}
