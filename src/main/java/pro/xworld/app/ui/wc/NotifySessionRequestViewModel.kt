/*
 * Decides, for a dapp session request, which chain it targets and whether to flag it as risky, and
 * publishes both results through two LiveData fields. refreshRisk first resolves a wallet address,
 * then asks the repository whether the dapp URL is bound to that wallet. It then looks up chain
 * info from WalletConnectClient, falling back to the wallet's chain list. Each repository call
 * runs on Dispatchers.IO and turns an Error result into null.
 */
package pro.xworld.app.ui.wc

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pro.xworld.app.net.base.RequestResult
import pro.xworld.app.net.bean.ChainInfo
import pro.xworld.app.net.bean.WalletAddress
import pro.xworld.app.respository.WalletRepository2
import pro.xworld.app.utils.StorageProvider

class NotifySessionRequestViewModel(
    application: Application,
    val walletRespository: WalletRepository2
): AndroidViewModel(application) {
    /**
     * Holds null until refreshRisk first posts; after that it is true whenever the dapp is not
     * confirmed as bound, including when no address or lookup result is available.
     */
    private val _riskStatus = MutableLiveData<Boolean?>(null)
    val riskStatus: LiveData<Boolean?>
        get() = _riskStatus

    private val _chainInfo = MutableLiveData<ChainInfo?>()
    val chainInfo: LiveData<ChainInfo?>
        get() = _chainInfo

    /**
     * Gives the repository's chain array for addr, or null when the request fails.
     */
    suspend fun fetchChainList(addr: String): Array<ChainInfo>? = withContext(Dispatchers.IO) {
        when (val chainInfoListResult = walletRespository.getChainList(addr)) {
            is RequestResult.Success -> {
                return@withContext chainInfoListResult.data.data
            }

            is RequestResult.Error -> {
                return@withContext null
            }
        }
    }

    suspend fun fetchWalletAddress(): Array<WalletAddress>? = withContext(Dispatchers.IO) {
        when (val walletAddressListResult = walletRespository.getWalletAddresses()) {
            is RequestResult.Success -> {
                return@withContext walletAddressListResult.data.data
            }

            is RequestResult.Error -> {
                return@withContext null
            }
        }
    }

    /**
     * Gives the repository's bound flag, or null on error; refreshRisk counts null as not bound,
     * so a failed check is reported as risky.
     */
    suspend fun isBrowserWhite(addr: String, dappUrl: String): Boolean? = withContext(Dispatchers.IO) {
        when (val ret = walletRespository.isWalletBound(addr, dappUrl)) {
            is RequestResult.Success -> {
                ret.data.data
            }
            is RequestResult.Error -> {
                return@withContext null
            }
        }

    }

    fun refreshRisk(url: String, chainId: Long) {
        viewModelScope.launch {
            var walletAddr: String? = StorageProvider.normalStorage.getString("wallet_address")
            // A null or empty stored address falls back to the first address the repository
            // returns, which may also be null.
            if (walletAddr.isNullOrEmpty()) {
                walletAddr = fetchWalletAddress()?.firstOrNull()?.walletAddr
            }
            // The comparison with true turns a missing address or a failed lookup into false.
            val isWhiteBrowser = walletAddr?.let { isBrowserWhite(it, url) } == true

            // Chain info from WalletConnectClient takes priority, and when it is found the chain
            // list request is skipped.
            val chainInfoFromWalletConnect = WalletConnectClient.getInstance().getChainInfo(chainId)
            if (chainInfoFromWalletConnect != null) {
                _chainInfo.postValue(chainInfoFromWalletConnect)
                _riskStatus.postValue(!isWhiteBrowser)
                return@launch
            }

            // fall back to the chain list of the wallet, posting null when no chain matches
            val chainList = walletAddr?.let { fetchChainList(it) }
            _chainInfo.postValue(chainList?.firstOrNull { it.chainId == chainId })

            // risky when the dapp is not whitelisted for this wallet
            _riskStatus.postValue(!isWhiteBrowser)
        }
    }

    companion object {
        fun provideFactory(application: Application, walletRespository: WalletRepository2): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                /**
                 * The cast assumes the requested class is NotifySessionRequestViewModel.
                 */
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return NotifySessionRequestViewModel(application, walletRespository) as T
                }
            }
        }
    }
}
