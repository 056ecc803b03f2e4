/*
 * Loads the chain list for a wallet address off the main thread and publishes it through the
 * chainList LiveData. refresh first resolves an address, taking the one saved in local storage or
 * else the first address returned by the server. It then fetches the chains for that address. Both
 * fetch methods turn a RequestResult.Error into null, so a failure at either step leaves chainList
 * unchanged. The nested factory lets ViewModelProvider build the model with its constructor
 * arguments.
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

class WalletConnectionViewModel(
    application: Application,
    val walletRespository: WalletRepository2
) : AndroidViewModel(application) {

    /**
     * Starts as an empty array so observers receive a non-null list before the first refresh.
     */
    private val _chainList = MutableLiveData<Array<ChainInfo>>(emptyArray())
    val chainList: LiveData<Array<ChainInfo>> = _chainList

    /**
     * Runs the repository call on Dispatchers.IO. It returns null for RequestResult.Error,
     * otherwise the data field of the success payload cast to Array<ChainInfo>.
     */
    suspend fun fetchChainList(addr: String): Array<ChainInfo>? = withContext(Dispatchers.IO) {
        walletRespository.getChainList(addr).let { result ->
            when (result) {
                is RequestResult.Error -> null
                is RequestResult.Success -> {
                    val httpResult = result.data
                    return@withContext httpResult.data as Array<ChainInfo>
                }
            }
        }
    }

    /**
     * Same Error-to-null mapping as fetchChainList, here for the user's wallet addresses.
     */
    suspend fun fetchWalletAddress(): Array<WalletAddress>? = withContext(Dispatchers.IO) {
        walletRespository.getWalletAddresses().let { result ->
            when (result) {
                is RequestResult.Error -> null
                is RequestResult.Success -> {
                    val httpResult = result.data
                    return@withContext httpResult.data as  Array<WalletAddress>
                }
            }
        }
    }

    /**
     * For example, if the stored "wallet_address" is null or empty, the first server entry's
     * walletAddr is used; an error or an empty server list ends the coroutine without posting
     * anything.
     */
    fun refresh() {
        viewModelScope.launch {
            // Prefer the stored wallet address, otherwise fall back to the first one from the server
            val walletAddress = StorageProvider.instance.normalStore.getString("wallet_address").takeIf {
                !it.isNullOrEmpty()
            } ?: fetchWalletAddress()?.firstOrNull()?.walletAddr ?: return@launch
            val chainList = fetchChainList(walletAddress) ?: return@launch
            // postValue delivers the new array to observers on the main thread.
            _chainList.postValue(chainList!!)
        }
    }

    companion object {
        /**
         * The constructor needs a repository, so the default ViewModelProvider factory cannot
         * create this model.
         */
        fun createFactory(application: Application, walletRespository: WalletRepository2): ViewModelProvider.Factory {
            return WalletViewModelFactory(application, walletRespository)
        }

        private class WalletViewModelFactory(
            private val application: Application,
            private val walletRepository: WalletRepository2
        ) : ViewModelProvider.Factory {
            /**
             * modelClass is not checked; this always builds a WalletConnectionViewModel.
             */
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return WalletConnectionViewModel(application, walletRepository) as T
            }
        }
    }
}
