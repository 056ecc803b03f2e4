/*
 * Loads a token's detail, the user's total asset and the token's paged transfer history,
 * publishing each through LiveData. The public load and query methods keep one Job per request
 * kind and skip a new launch while that Job is still active. The two history loads cancel each
 * other, because both write the shared page counter and history list. A page-1 load replaces the
 * list, later pages append to it, and loading turns true once a page comes back empty.
 */
package pro.xworld.app.ui.tokendetail

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import pro.xworld.app.UserPrefs
import pro.xworld.app.net.bean.TotalAsset
import pro.xworld.app.net.bean.TransferHistory
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.networld.token.TokenRepository
import pro.xworld.app.ui.splash.SplashViewModel

class TokenViewModel(app: Application) : SplashViewModel(app) {

    var historyJob: Job? = null  // 代币详情页交易记录任务
    var historyMoreJob: Job? = null  // 代币详情页交易记录更多任务
    var assetJob: Job? = null  // 查询总资产的任务
    var assetsJob: Job? = null  // 查询总资产或代币详情的任务

    val repository by lazy { TokenRepository.getInstance() }

    private val _totalAsset = MutableLiveData<TotalAsset?>()  // 总资产或代币详情的结果
    val totalAsset: LiveData<TotalAsset?> = _totalAsset

    private val _history = MutableLiveData<MutableList<TransferHistory>?>()  // 代币详情的交易记录的结果
    val history: LiveData<MutableList<TransferHistory>?> = _history

    private var page = 1  // 代币详情页的交易记录分页，1：初始交易记录，大于1：更多交易记录
    private val _loading = MutableLiveData<Boolean>()  // 交易记录是否已全部加载，没有更多时为 true
    val loading: LiveData<Boolean> = _loading

    private val _assetResponse = MutableLiveData<BaseResponse<TotalAsset>?>()  // 总资产的结果
    val assetResponse: LiveData<BaseResponse<TotalAsset>?> = _assetResponse

    /**
     * 代币详情页的交易记录的查询任务
     */
    suspend fun fetchHistory(symbol: String?, page: Int): MutableList<TransferHistory>? {
        // Builds the query map and calls the repository on the IO dispatcher; a null symbol is
        // sent as an empty string.
        val result = withContext(Dispatchers.IO) {
            val map = HashMap<String, Any>()
            map["symbol"] = symbol ?: ""
            map["page"] = page
            repository.getTokenHistory(map)
        }
        // Any non-Success result yields null, as does a Success whose inner data is null; callers
        // treat null as a failed request, not an empty page.
        return if (result is BaseResult.Success) result.data.data?.toMutableList() else null
    }

    /**
     * 查询总资产的任务
     */
    fun launchQueryAsset() = viewModelScope.launch {
        // 已登陆才能查询
        _assetResponse.value =
            if (UserPrefs.getInstance(getApplication<Application>()).getUserId() > 0) {
                // Only a Success result is kept; a failure publishes null, as does a user id of 0
                // or less.
                repository.getTotalAsset().let {
                    if (it is BaseResult.Success) it.data else null
                }
            } else null
    }

    /**
     * 查询总资产或代币详情的任务
     */
    fun launchQueryAssets(symbol: String?, focus: Boolean) = viewModelScope.launch {
        val map = HashMap<String, Any>()
        map["symbol"] = symbol ?: ""
        // The real key is added only when focus is true; otherwise it is absent from the request.
        if (focus) map["real"] = true
        val result = repository.getTokenDetail(map)
        // postValue hands the value to the main thread; a failure publishes null.
        _totalAsset.postValue(if (result is BaseResult.Success) result.data.data else null)
    }

    /**
     * 代币详情页的交易记录的查询任务
     */
    fun launchQueryHistory(symbol: String?) = viewModelScope.launch {
        // Resets paging so that later more-loads continue from page 2.
        page = 1
        val temp = fetchHistory(symbol, page)
        _history.postValue(temp)
        // A fresh load always reopens paging, even when the request failed and history became
        // null.
        _loading.postValue(false)
    }

    /**
     * 代币详情页的交易记录更多的查询任务
     */
    fun launchQueryHistoryMore(symbol: String?) = viewModelScope.launch {
        // Asks for the next page without advancing page yet. It moves only after a non-null reply,
        // so with page 3 a failure leaves it at 3 and the next call asks for 4 again.
        val temp = fetchHistory(symbol, page + 1)
        if (temp != null) {
            page += 1
            if (temp.size > 0) {
                val list = ArrayList<TransferHistory>()
                // Copies the current list into a new ArrayList so observers receive a new
                // instance; a null current value starts from empty.
                list.addAll(_history.value ?: listOf())
                list.addAll(temp)
                _history.postValue(list)

                _loading.postValue(false)
            } else {
                // An empty page marks history as fully loaded, though page has still advanced.
                _loading.postValue(true)
            }
        } else {
            // On failure loading stays false, so another more-load can be tried.
            _loading.postValue(false)
        }
    }

    /**
     * 查询总资产，已有任务进行中时不再发起
     */
    fun queryAssetIfIdle() {
        // 防止重复查询
        if (assetJob?.isActive == true) return
        // Keeps the Job so that a second call made while it runs is ignored.
        assetJob = launchQueryAsset()
    }

    /**
     * 查询代币详情页的交易记录，并取消进行中的更多查询
     */
    fun loadHistory(symbol: String) {
        // 防止重复查询
        if (historyJob?.isActive == true) return
        // Cancels a pending more-load so it cannot append to the list this reload replaces.
        historyMoreJob?.cancel()
        historyJob = launchQueryHistory(symbol)
    }

    /**
     * 查询代币详情页的更多交易记录，并取消进行中的初始查询
     */
    fun loadHistoryMore(symbol: String) {
        // 防止重复查询
        if (historyMoreJob?.isActive == true) return
        // Cancels a running initial load so it cannot overwrite the appended list afterwards.
        historyJob?.cancel()
        historyMoreJob = launchQueryHistoryMore(symbol)
    }

    /**
     * 查询总资产或代币详情，已有任务进行中时不再发起
     */
    fun queryAssets(symbol: String, pullup: Boolean) {
        // 防止重复查询
        if (assetsJob?.isActive == true) return
        // pullup is passed as focus, so true adds real=true to the request.
        assetsJob = launchQueryAssets(symbol, pullup)
    }

}
