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

/**
 * Holds the wallet address, the chains offered to a pending WalletConnect proposal and the
 * selected chain, plus a per-URL browser risk flag.
 */
class WalletConnectViewModel(application: Application, val walletRespository: WalletRepository2) : AndroidViewModel(application) {
    companion object {
        fun createFactory(application: Application, walletRespository : WalletRepository2): ViewModelProvider.Factory {
            class WalletConnectViewModelFactory(
                val application: Application,
                val walletRepository: WalletRepository2
            ) : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // Ignores modelClass and always builds this view model, so it fits only
                    // requests for WalletConnectViewModel.
                    return WalletConnectViewModel(application, walletRepository) as T
                }

            }
            return WalletConnectViewModelFactory(application, walletRespository)
        }
    }
    private val _walletAddress = MutableLiveData<String?>(null)
    val walletAddress: LiveData<String?> get() = _walletAddress
    private val _chainList = MutableLiveData(arrayOf<ChainInfo>())
    val chainList: LiveData<Array<ChainInfo>> get() = _chainList
    private val _selectedChain = MutableLiveData<ChainInfo>()
    val selectedChain: LiveData<ChainInfo> get() = _selectedChain

    /**
     * browserRisk is refreshed by refreshRisk().
     * riskCache holds the last-known value per browser URL to avoid redundant API calls:
     * getCachedRisk() (non-suspend, no API call) reads the cache;
     * refreshRisk() posts the cached value on a hit, otherwise updates cache and value with a real API call.
     */
    private val browserRisk = MutableLiveData<Boolean?>(null)
    private val riskCache = mutableMapOf<String, Boolean>()

    fun getCachedRisk(url: String): Boolean? = riskCache[url]

    /**
     * URL-keyed refresh:
     * - Cache hit  → posts cached value, returns immediately (no API call).
     * - Cache miss → calls isBrowserWhite() API, stores result in riskCache, posts to browserRisk.
     * Nothing is posted when no wallet address can be resolved.
     */
    fun refreshRisk(url: String) {
        // On a cache hit the cached value is posted and no coroutine or request starts.
        riskCache[url]?.let { browserRisk.postValue(it); return }
        viewModelScope.launch {
            // An empty stored address counts as absent and falls back to the first server address;
            // with neither, nothing is posted.
            val walletAddr = StorageProvider.getNormalStore().getString("wallet_address").takeIf { it.isNullOrEmpty().not() }
                ?: fetchWalletAddress()?.firstOrNull()?.walletAddr
                ?: return@launch
            // Risk is the inverse of the whitelist answer; a failed or null answer stays null.
            val value = isBrowserWhite(walletAddr, url)?.let { !it }
            browserRisk.postValue(value)
            // Only definite answers are cached, so a failed lookup is retried on the next call.
            if (value != null) riskCache[url] = value
        }
    }

    fun refresh() {
        viewModelScope.launch {
            // Resolve the current wallet address, preferring the locally persisted value.
            val walletAddr = StorageProvider.getNormalStore().getString("wallet_address").takeIf { it.isNullOrEmpty().not() }
                ?: fetchWalletAddress()?.firstOrNull()?.walletAddr
                ?: return@launch
            _walletAddress.postValue(walletAddr)

            // Get the full supported chain list from the server.
            val totalChains = fetchChainList(walletAddr) ?: return@launch

            // Without a pending proposal the address is already posted but the chain list and
            // selection stay unchanged.
            val pendingProposal = WalletConnectClient.getInstance().getPendingProposal() ?: return@launch

            // Keep only the chains that the connecting DApp has requested
            // (intersection of server-supported chains and DApp proposal chains).
            val dappProposalChainIds = pendingProposal.optionalNamespaces["eip155"]?.chains?.map {
                // Takes the segment after the first colon, e.g. "eip155:137" gives 137.
                it.split(":")[1].toLong()
            }
            // Chains without a chainId are dropped; with no optional eip155 namespace the list is
            // empty.
            val filteredChains = totalChains.filter { chainInfo ->
                chainInfo.chainId != null && dappProposalChainIds?.contains(chainInfo.chainId) == true
            }
            _chainList.postValue(filteredChains.toTypedArray())

            // Find the default chain from the DApp's required namespace in the server list,
            // falling back to the first filtered chain.
            val defaultChainId = pendingProposal.requiredNamespaces["eip155"]?.chains?.map {
                it.split(":")[1].toLong()
            }
            // Searches the full server list, so the default may be a required chain outside the
            // filtered list.
            val defaultChain = totalChains.find { chainInfo ->
                chainInfo.chainId != null && defaultChainId?.contains(chainInfo.chainId) == true
            } ?: filteredChains.firstOrNull()

            // When both lists give nothing, no chain is selected or registered with the client.
            if (defaultChain != null) {
                _selectedChain.postValue(defaultChain)
                WalletConnectClient.getInstance().addChainInfo(defaultChain)
            }
        }
    }

    fun onChainSelected(chain: ChainInfo) {
        viewModelScope.launch {
            _selectedChain.postValue(chain)
        }
    }

    /**
     * Error becomes null; Success passes its payload through even if that is null.
     */
    private suspend fun fetchChainList(addr: String): Array<ChainInfo>? {
        return withContext(Dispatchers.IO) {
            when (val addrResult = walletRespository.getChainList(addr)) {
                is RequestResult.Success -> addrResult.data.data
                is RequestResult.Error -> null
            }
        }
    }

    private suspend fun fetchWalletAddress(): Array<WalletAddress>? {
        return withContext(Dispatchers.IO) {
            when (val result = walletRespository.getWalletAddresses()) {
                is RequestResult.Success -> result.data.data
                is RequestResult.Error -> null
            }
        }
    }

    private suspend fun isBrowserWhite(addr: String, url: String): Boolean? {
        return withContext(Dispatchers.IO) {
            when (val result = walletRespository.isWalletBound(addr, url)) {
                is RequestResult.Success -> result.data.data
                is RequestResult.Error -> null
            }
        }
    }
}
