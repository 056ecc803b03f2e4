/*
 * Keeps a paged list of transfer history records and exposes it, with loading and refreshing
 * flags, as LiveData for a wallet screen. refresh goes back to page 1 and replaces the list, while
 * loadMore fetches the next page and appends it. Both run on viewModelScope and go through
 * fetchTransferHistory, which runs the repository call on the IO dispatcher and returns null when
 * the request fails. The nested factory builds the model around a given repository.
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
import pro.xworld.app.net.bean.TransferHistory
import pro.xworld.app.respository.WalletRepository2

class WalletRecordViewModel(
    val walletRespository: WalletRepository2
): ViewModel(){

    private val transferHistories = MutableLiveData<List<TransferHistory>>()
    private val isLoading = MutableLiveData<Boolean>()

    private val isRefreshing = MutableLiveData<Boolean>()

    val refreshing: LiveData<Boolean> get() = isRefreshing
    val loading: LiveData<Boolean> get() = isLoading
    val histories: LiveData<List<TransferHistory>> get() = transferHistories

    /**
     * Last page number that was fetched successfully. refresh resets it to 1.
     */
    private var page: Int = 1
    suspend fun fetchTransferHistory(page: Int): Array<TransferHistory>? = withContext(Dispatchers.IO){
        val result: RequestResult<Any?> = walletRespository.getTransferHistory(page)
        when(result){
            is RequestResult.Success<*> -> run {
                // Unwraps two levels: the success payload is an HttpResult, and that result's data
                // holds the page's records.
                return@withContext (result.data as HttpResult<*>).data as Array<TransferHistory>
            }
            is RequestResult.Error -> run {
                return@withContext null
            }
        }

    }

    fun loadMore(){
        viewModelScope.launch {
            val historys = fetchTransferHistory(page + 1)
            if (historys != null){
                // Advances even when the page is empty. For example, if page 2 comes back empty,
                // page becomes 2 and the next loadMore asks for page 3.
                page++
                if (historys.isEmpty()){
                    isRefreshing.postValue(true)
                }else{
                    val newHistory = mutableListOf<TransferHistory>()
                    // Builds a new list from the current one (or an empty list if nothing is
                    // loaded yet) plus the new page, so 20 loaded and 20 new records give 40.
                    newHistory.addAll(transferHistories.value?: emptyList())
                    newHistory.addAll(historys)
                    transferHistories.postValue(newHistory)
                    isRefreshing.postValue(false)
                }
            }else{
                isRefreshing.postValue(false)
            }
        }
    }

    fun refresh(){
        isLoading.postValue(true)
        viewModelScope.launch {
            // Reset before fetching so that a later loadMore asks for page 2.
            page = 1
            val histories = fetchTransferHistory(page)
            if (histories != null){
                // On failure the previous list stays, but both flags are still cleared below.
                transferHistories.postValue(histories.toList())
            }
            isLoading.postValue(false)
            isRefreshing.postValue(false)
        }
    }
    companion object Factory{
        fun provideFactory(walletRespository: WalletRepository2): ViewModelProvider.Factory =
            WalletRecordViewModelFactory(walletRespository)

        class WalletRecordViewModelFactory(
            private val walletRespository: WalletRepository2
        ): ViewModelProvider.Factory{
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Ignores modelClass and always returns a WalletRecordViewModel.
                return WalletRecordViewModel(walletRespository) as T
            }
        }
    }
}
