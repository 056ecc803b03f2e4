/*
 * Loads the NFT tokens held by a wallet address into LiveData one page at a time, and saves the
 * pager state to preferences so it can be restored later. refresh finds the address, reads the
 * token count and loads the first page. loadMore appends the next page, removeToken drops one
 * token, and restoreState reloads the saved list or falls back to refresh. Each token is built
 * from several repository calls made on the IO dispatcher, and each call turns an error result
 * into null. After each change, the count, page and token list are written under the keys
 * "wallet_nft_count", "wallet_nft_page" and "wallet_nft_tokens".
 */
package pro.xworld.app.ui.wallet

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
import pro.xworld.app.net.bean.NFTInfo
import pro.xworld.app.net.bean.NFTToken
import pro.xworld.app.net.bean.NFTTokenResult
import pro.xworld.app.net.bean.WalletAddress
import pro.xworld.app.respository.WalletRepository2
import pro.xworld.app.utils.PreferenceUtils
import pro.xworld.app.utils.StorageProvider

class WalletNFTViewModel(application: Application, val walletRespository: WalletRepository2) :
    AndroidViewModel(application) {

    companion object {
        /**
         * Gives ViewModelProvider a factory, so the repository can be passed into the constructor.
         */
        fun createFactory(application: Application, walletRespository: WalletRepository2): ViewModelProvider.Factory {
            return ViewModelFactory(application, walletRespository)
        }

        private class ViewModelFactory(val application: Application, val walletRespository: WalletRepository2) :
            ViewModelProvider.Factory {
            @Suppress("unchecked_cast")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Ignores modelClass and always builds a WalletNFTViewModel, so this factory only
                // suits requests for that class.
                return WalletNFTViewModel(application, walletRespository) as T
            }
        }
    }

    /**
     * Sets the upper bound for token indices in getNftTokens. It comes from the balance in refresh
     * or from preferences, and removeToken lowers it.
     */
    private var nftCount = 0
    private var walletAddress : String? = null
    private var nftName : String? = null

    private val _tokens = MutableLiveData<List<NFTToken>>()
    private val _loading = MutableLiveData<Boolean>()
    private val _endOfList = MutableLiveData<Boolean>()

    val tokens: LiveData<List<NFTToken>>
        get() = _tokens
    val loading: LiveData<Boolean>
        get() = _loading
    val endOfList: LiveData<Boolean>
        get() = _endOfList

    /**
     * Holds the zero-based index of the last loaded page; refresh resets it to 0 before the first
     * load.
     */
    private var page = 1
    /**
     * Page p covers indices p*6 up to, but not including, (p+1)*6.
     */
    private val pageSize = 6

    fun loadMore() {
        viewModelScope.launch {
            // A null result means no address or NFT name is known yet; page then stays unchanged
            // and endOfList is cleared.
            val result = getNftTokens(page + 1)
            if (result == null) {
                _endOfList.postValue(false)
            } else {
                page ++
                if (result.isEmpty()) {
                    // An empty page comes once the indices reach nftCount, or when no index in the
                    // range resolves to a token number.
                    _endOfList.postValue(true)
                } else {
                    val arr = mutableListOf<NFTToken>().apply {
                        addAll(_tokens.value ?: emptyList())
                        addAll(result)
                    }
                    // Setting value directly works because viewModelScope resumes on the main
                    // thread. The new list holds the old tokens followed by the new ones.
                    _tokens.value = arr
                    _endOfList.postValue(false)
                }
            }

            // Save pager state
            PreferenceUtils.putInt(getApplication(), "wallet_nft_page", page)
            PreferenceUtils.putObject(
                getApplication(),
                "wallet_nft_tokens",
                _tokens.value
            )
        }
    }

    fun removeToken(number: Int) {
        viewModelScope.launch {
            val currentTokens = _tokens.value ?: return@launch
            // Removes every token that has this number.
            val updatedTokens = currentTokens.filter { it.number != number }.toList()
            _tokens.value = updatedTokens

            // Save the decremented count and the remaining tokens
            nftCount -= 1
            // A lower count shrinks the index range that later pages cover.
            PreferenceUtils.putInt(getApplication(), "wallet_nft_count", nftCount)
            PreferenceUtils.putObject(
                getApplication(),
                "wallet_nft_tokens",
                _tokens.value
            )
        }
    }

    /**
     * Returns the data array of a successful response, or null on error.
     */
    private suspend fun fetchWalletAddress(): Array<WalletAddress>? = withContext(Dispatchers.IO) {
        val response = walletRespository.getWalletAddresses()
        when (response) {
            is RequestResult.Error -> return@withContext null
            is RequestResult.Success -> return@withContext response.data.data
        }
    }

    fun refresh() {
        _loading.postValue(true)

        viewModelScope.launch {
            // A stored address is used first; only a missing or empty one triggers the network
            // lookup, which takes the first returned address.
            var address = StorageProvider.instance.getNormalStore().getString("wallet_address")
            if (address.isNullOrEmpty()) {
                val wa = fetchWalletAddress()
                address = wa?.firstOrNull()?.walletAddr
            }

            // With no address, nothing is loaded and the current tokens remain.
            if (address == null) {
                _loading.postValue(false)
                return@launch
            }

            walletAddress = address
            nftName = "Pass"
            // If the balance call fails, the count is 0, so the page-0 range is empty and the list
            // is replaced with no tokens.
            nftCount = getNftBalance(address, "Pass") ?: 0
            page = 0
            val result = getNftTokens(page)
            if (result != null) {
                _tokens.value = result.toList()
            }
            _loading.postValue(false)
            _endOfList.postValue(false)

            // Save pager state
            PreferenceUtils.putInt(getApplication(), "wallet_nft_count", nftCount)
            PreferenceUtils.putInt(getApplication(), "wallet_nft_page", page)
            PreferenceUtils.putObject(
                getApplication(),
                "wallet_nft_tokens",
                _tokens.value
            )
        }
    }

    /**
     * Uses the data of the repository's getUnreadCount response as the number of tokens the
     * address holds for nftName.
     */
    private suspend fun getNftBalance(addr: String, nftName: String): Int? = withContext(Dispatchers.IO) {
        val response = walletRespository.getUnreadCount(addr, nftName)
        when (response) {
            is RequestResult.Error -> return@withContext null
            is RequestResult.Success -> return@withContext response.data.data
        }
    }

    private suspend fun getNftInfo(url: String): NFTInfo? = withContext(Dispatchers.IO) {
        val response = walletRespository.getNftInfo(url)
        when (response) {
            is RequestResult.Error -> return@withContext null
            is RequestResult.Success -> return@withContext response.data.data
        }
    }

    /**
     * Returns the lookup result for one token index; getNftTokens reads the token number and
     * contract details from it.
     */
    private suspend fun getNftToken(addr: String, nftName: String, index: Int) :NFTTokenResult? = withContext(Dispatchers.IO)
    {
        val response = walletRespository.getNftToken(addr, nftName, index)
        when (response) {
            is RequestResult.Error -> return@withContext null
            is RequestResult.Success -> return@withContext response.data.data
        }
    }

    private suspend fun getNftTokens(page : Int): MutableList<NFTToken>? {
        // walletAddress and nftName are set by refresh or taken from the restored tokens. Until
        // then, this returns null and no request is made.
        val addr = walletAddress ?: return null
        val name = nftName ?: return null
        return withContext(Dispatchers.IO) {
            val result = mutableListOf<NFTToken>()

            // Requests run one after another. For example, page 1 with nftCount 10 walks indices 6
            // to 9, making four requests, while page 2 gets an empty range.
            for (i in page * pageSize until minOf((page + 1) * pageSize, nftCount)) {
                val resp = getNftToken(addr, name, i)
                val number = resp?.result?.firstOrNull()
                // An index whose lookup fails or returns no number is skipped, so a page may hold
                // fewer than six tokens.
                if (number != null) {
                    val item = NFTToken()
                    item.addr = addr
                    item.nftName = nftName
                    item.number = number
                    item.contract = resp.contract
                    item.network = resp.network
                    item.standard = resp.standard

                    val url = getNftURI(addr, name, number)
                    // If the URI or info request fails, name and image stay unset, but the token
                    // is still added.
                    if (url != null) {
                        val info = getNftInfo(url)
                        if (info != null) {
                            item.name = info.name
                            item.imageUrl = info.imageUrl
                        }
                    }
                    result.add(item)
                }
            }

            return@withContext result
        }
    }

    /**
     * The returned string is used as the URL passed to getNftInfo.
     */
    private suspend fun getNftURI(addr: String, nftName: String, id: Int): String? = withContext(Dispatchers.IO) {
        val response = walletRespository.getOrderCode(addr, nftName, id)
        when (response) {
            is RequestResult.Error -> return@withContext null
            is RequestResult.Success -> return@withContext response.data.data
        }
    }

    fun restoreState() {
        viewModelScope.launch {
            // restore state from storage
            nftCount = PreferenceUtils.getInt(getApplication(), "wallet_nft_count", 0)
            page = PreferenceUtils.getInt(getApplication(), "wallet_nft_page", 0)
            val storedTokens = PreferenceUtils.getObject(getApplication(), "wallet_nft_tokens", Array<NFTToken>::class.java)
            if (storedTokens != null) {
                // Address and name come from the first stored token. An empty saved array leaves
                // both null, so loadMore fetches nothing until refresh runs.
                walletAddress = storedTokens.firstOrNull()?.addr
                nftName = storedTokens.firstOrNull()?.nftName
                _tokens.postValue(storedTokens.asList())
            } else {
                // With no saved list, refresh loads everything from the network instead.
                this@WalletNFTViewModel.refresh()
            }
        }
    }
}
