/*
 * Pages a wallet's tokens into LiveData. refresh restarts at page 1 and replaces the list, and
 * loadMore fetches the next page and appends it. Both go through fetchTokens on the IO dispatcher
 * and share currentPage and pageJob, so refresh cancels a pending page load and loadMore ignores
 * calls while a job is active. Tokens whose network is "hosting" are dropped in both paths.
 */
package pro.xworld.app.ui.tokendetail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pro.xworld.app.net.base.HttpResult
import pro.xworld.app.net.base.RequestResult
import pro.xworld.app.net.bean.TotalAsset
import pro.xworld.app.net.bean.WalletToken
import pro.xworld.app.respository.WalletRepository2

class TokenCurrencyViewModel(val walletRespository: WalletRepository2) : ViewModel() {
    private val _tokens = MutableLiveData<List<WalletToken>>()
    val tokens: LiveData<List<WalletToken>> = _tokens
    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading
    private val _refreshing = MutableLiveData<Boolean>()
    val refreshing: LiveData<Boolean> = _refreshing
    /**
     * The last page merged into tokens. It advances only after a non-null fetch, so a failed
     * loadMore asks for the same page again.
     */
    private var currentPage = 1
    private var pageJob: Job? = null

    suspend fun fetchTokens(pageIndex: Int): Array<WalletToken>? = withContext(Dispatchers.IO) {
        when (val result = walletRespository.getTotalAsset(pageIndex)) {
            is RequestResult.Success -> {
                // The success payload is cast to an HttpResult holding a TotalAsset. A null body
                // or a null token list yields null, the same as an Error.
                val data = (result.data as HttpResult<*>).data as TotalAsset?
                data?.tokenList?.toTypedArray()
            }
            is RequestResult.Error -> null
        }
    }

    fun loadMore() {
        if (pageJob?.isActive == true) return
        pageJob = viewModelScope.launch {
            // Example: with page 3 loaded, this requests page 4, and currentPage becomes 4 only if
            // the result is not null.
            val tokens = fetchTokens(currentPage + 1)
            if (tokens != null) {
                currentPage++
                // An empty page means every token has been loaded.
                if (tokens.isEmpty()) {
                    _refreshing.postValue(true)
                    return@launch
                }
                val newList = mutableListOf<WalletToken>()
                newList.addAll(_tokens.value ?: listOf())
                // Tokens on the hosting network are left out of the list.
                newList.addAll(tokens.filter { it.tokenInfo?.network != "hosting" })
                _tokens.postValue(newList)
                _refreshing.postValue(false)
            } else {
                _refreshing.postValue(false)
            }
        }
    }

    fun refresh() {
        _loading.postValue(true)
        pageJob?.cancel()
        pageJob = viewModelScope.launch {
            currentPage = 1
            // On a failed fetch the old list stays, but loading and refreshing are still cleared
            // below.
            fetchTokens(currentPage)?.let {
                _tokens.postValue(it.filter { token -> token.tokenInfo?.network != "hosting" }
                    .toList())
            }
            _loading.postValue(false)
            _refreshing.postValue(false)
        }
    }

    companion object {
        fun createFactory(walletRespository: WalletRepository2): ViewModelProvider.Factory {
            return TokenCurrencyFactory(walletRespository)
        }

        private class TokenCurrencyFactory(val walletRespository: WalletRepository2) :
            ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T: ViewModel> create(modelClass: Class<T>): T {
                // modelClass is not checked, so every request gets a TokenCurrencyViewModel.
                return TokenCurrencyViewModel(walletRespository) as T
            }
        }
    }
}
