/*
 * Loads a TotalAsset through the wallet repository and publishes its token list and a loading flag
 * as LiveData for the fragment. refresh sets loading to true, fetches on the IO dispatcher inside
 * viewModelScope, and posts tokens only when both the asset and its list are non-null. It then
 * posts loading false whether or not the fetch succeeded. postTokens feeds an already fetched
 * asset into the same tokens stream, and a failed fetch leaves the last posted tokens in place.
 */
package pro.xworld.app.ui.wallet

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pro.xworld.app.net.base.HttpResult
import pro.xworld.app.net.base.RequestResult
import pro.xworld.app.net.bean.TotalAsset
import pro.xworld.app.net.bean.WalletToken
import pro.xworld.app.respository.WalletRepository2

class WalletTokenViewModel(val walletRespository: WalletRepository2) : ViewModel() {

    private val loadingLiveData = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean>
        get() = loadingLiveData

    private val tokensLiveData = MutableLiveData<List<WalletToken>>()
    val tokens: LiveData<List<WalletToken>>
        get() = tokensLiveData

    companion object {
        fun createFactory(walletRespository: WalletRepository2): ViewModelProvider.Factory {
            return ViewModelFactory(walletRespository)
        }

        /**
         * modelClass is ignored; any request returns a WalletTokenViewModel, cast unchecked to T.
         */
        class ViewModelFactory(private val walletRespository: WalletRepository2) : ViewModelProvider.Factory {
            @Suppress("unchecked_cast")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = WalletTokenViewModel(walletRespository) as T
        }
    }

    private suspend fun fetchTotalAsset(): TotalAsset? {
        return withContext(Dispatchers.IO) {
            val result = walletRespository.getTotalAssetByVisibility(false)
            // Any RequestResult.Error becomes null, so callers cannot tell a failure from a
            // response with no data.
            when (result) {
                is RequestResult.Success<*> -> (result.data as HttpResult<TotalAsset>).data
                is RequestResult.Error -> null
            }
        }
    }

    fun postTokens(totalAsset: TotalAsset) {
        val tokens = totalAsset.tokenList
        if (tokens != null) {
            // postValue works from any thread; if several posts arrive before the main thread
            // runs, only the last is delivered.
            tokensLiveData.postValue(tokens)
        }
    }

    fun refresh() {
        loadingLiveData.postValue(true)
        viewModelScope.launch {
            val totalAsset = fetchTotalAsset()
            if (totalAsset != null) {
                val tokens = totalAsset.tokenList
                if (tokens != null) {
                    tokensLiveData.postValue(tokens);
                }
            }
            // Reached on both success and failure, so the spinner always hides once the fetch
            // returns.
            loadingLiveData.postValue(false);
        }
    }
}
