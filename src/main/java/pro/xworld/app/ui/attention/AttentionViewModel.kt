/*
 * Loads two paged lists, the user's fans and the people the user follows, and sends follow and
 * unfollow requests through one shared repository. Each list has a refresh job and a load-more job
 * that exclude each other: starting one cancels the other, and a call made while its own job is
 * still active is ignored. Refresh resets the page to 1 and publishes the full list, while
 * load-more asks for the next page and publishes only the new items. Both also post a state code.
 * Fetches run on the IO dispatcher.
 */
package pro.xworld.app.ui.attention

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import pro.xworld.app.bean.SingleLiveEvent
import pro.xworld.app.net.bean.AttentionInfo
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.base.EmptyResult
import pro.xworld.app.networld.attention.AttentionRepository

/**
 * 关注与粉丝
 */
class AttentionViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Lazily taken shared instance; every fetch and follow request goes through it.
     */
    private val repository: AttentionRepository by lazy {
        AttentionRepository.instance
    }

    // -----------------------------粉丝数据------------------------------------//
    private var fansPage = 1
    /**
     * Kept so refresh and load-more can cancel each other; fansPage holds the last page
     * successfully requested.
     */
    private var fansJob: Job? = null
    private var fansMoreJob: Job? = null
    private val fansList = MutableLiveData<List<AttentionInfo>>()
    private val fansMoreList = MutableLiveData<List<AttentionInfo>>()
    /**
     * Codes posted: 0 after refresh, 1 page appended, 2 empty page, 3 load-more failed.
     */
    private val fansState = MutableLiveData<Int>()

    // -----------------------------关注数据------------------------------------//
    private var followsPage = 1
    private var followsJob: Job? = null
    private var followsMoreJob: Job? = null
    private val followsList = MutableLiveData<List<AttentionInfo>>()
    private val followsMoreList = MutableLiveData<List<AttentionInfo>>()
    private val followsState = MutableLiveData<Int>()

    /**
     * 刷新粉丝数据
     */
    fun refreshFans() {
        // 之前的任务没有结束，取消本次操作
        if (fansJob?.isActive == true) {
            // An active refresh is left to finish rather than restarted, so at most one refresh
            // runs.
            return
        }

        // 取消加载更多的任务
        fansMoreJob?.cancel()

        // 开启新的获取粉丝数据任务
        fansJob = launchQueryFans()
    }

    /**
     * 加载更多粉丝数据
     */
    fun loadMoreFans() {
        // 之前的任务没有结束，取消本次操作
        if (fansMoreJob?.isActive == true) {
            return
        }

        // 取消刷新数据的任务
        fansJob?.cancel()

        // The next page is read when the coroutine runs: with fansPage 3 it requests page 4.
        fansMoreJob = launchQueryFansMore()
    }

    /**
     * 取关
     * @param followUid 被关注者的 uid
     */
    fun queryFollowCancel(followUid: Long): SingleLiveEvent<BaseResponse<EmptyResult>> {
        // A new event per call, so each caller sees only its own result; it holds the response on
        // success or null otherwise.
        val data = SingleLiveEvent<BaseResponse<EmptyResult>>()
        viewModelScope.launch {
            val paramMap = HashMap<String, Any>()
            paramMap["followed_id"] = followUid
            val result = repository.cancelFollowPoster(paramMap)
            data.value = if (result is BaseResult.Success) {
                result.data
            } else {
                null
            }
        }

        return data
    }

    /**
     * 关注
     * @param followUid 被关注者的 uid
     */
    fun queryFollowUp(followUid: Long): SingleLiveEvent<BaseResponse<EmptyResult>> {
        // Same flow as unfollow, but through followPoster.
        val data = SingleLiveEvent<BaseResponse<EmptyResult>>()
        viewModelScope.launch {
            val paramMap = HashMap<String, Any>()
            paramMap["followed_id"] = followUid
            val result = repository.followPoster(paramMap)
            data.value = if (result is BaseResult.Success) {
                result.data
            } else {
                null
            }
        }

        return data
    }

    /**
     * 刷新关注数据
     */
    fun refreshFollows() {
        // 之前的任务没有结束，取消本次操作
        if (followsJob?.isActive == true) {
            return
        }

        // 取消加载更多的任务
        followsMoreJob?.cancel()

        // 开启新的获取关注数据任务
        followsJob = launchQueryFollows()
    }

    /**
     * 加载更多关注数据
     */
    fun loadMoreFollows() {
        // 之前的任务没有结束，取消本次操作
        if (followsMoreJob?.isActive == true) {
            return
        }

        // 取消刷新数据的任务
        followsJob?.cancel()

        followsMoreJob = launchQueryFollowsMore()
    }

    /**
     * 获取用户的粉丝
     * @param page 页码
     * @return 请求到的粉丝数据
     */
    private suspend fun fetchFans(page: Int) = withContext(Dispatchers.IO) {
        // The whole request runs on the IO dispatcher, and the caller's coroutine suspends until
        // it returns.
        val paramMap = HashMap<String, Any>()
        paramMap["page"] = page

        val result = repository.getFansList(paramMap)
        // Null when the result is not Success; on success the inner data list may itself be null.
        return@withContext if (result is BaseResult.Success) {
            result.data.data?.apply {
                for (item in this) {
                    // apply returns the same list, so the tagging is done in place on the returned
                    // items.
                    item.innerType = 1 // 粉丝为1
                }
            }
        } else {
            null
        }
    }

    /**
     * 获取用户关注的人
     * @param page 页码
     * @return 请求到的关注数据
     */
    private suspend fun fetchFollows(page: Int) = withContext(Dispatchers.IO) {
        val paramMap = HashMap<String, Any>()
        paramMap["page"] = page

        val result = repository.getFollowsList(paramMap)
        return@withContext if (result is BaseResult.Success) {
            // Follow items are returned as received, with innerType left as set by the response.
            result.data.data
        } else {
            null
        }
    }

    /**
     * These getters expose read-only LiveData views, so only this class can post to them.
     */
    fun getFansStateData(): LiveData<Int> = fansState

    fun getFollowsStateData(): LiveData<Int> = followsState

    fun getFansMoreData(): LiveData<List<AttentionInfo>> = fansMoreList

    fun getFansData(): LiveData<List<AttentionInfo>> = fansList

    fun getFollowsMoreData(): LiveData<List<AttentionInfo>> = followsMoreList

    fun getFollowsData(): LiveData<List<AttentionInfo>> = followsList

    private fun launchQueryFans() = viewModelScope.launch {
        // Resetting first makes a later load-more request page 2.
        fansPage = 1
        val list = fetchFans(fansPage)
        // The fetched list is posted as is, including null, and state 0 follows it either way.
        fansList.postValue(list)
        fansState.postValue(0)
    }

    private fun launchQueryFansMore() = viewModelScope.launch {
        val list = fetchFans(fansPage + 1)
        if (list != null) {
            // The page advances only on a non-null response, so a failed load-more retries the
            // same page; an empty page still advances it.
            fansPage += 1
            if (list.isEmpty()) {
                // 没有更多数据了
                fansState.postValue(2)
            } else {
                fansMoreList.postValue(list)
                fansState.postValue(1)
            }
        } else {
            // 请求失败
            fansState.postValue(3)
        }
    }

    private fun launchQueryFollows() = viewModelScope.launch {
        followsPage = 1
        val list = fetchFollows(followsPage)
        // Like the fans refresh, this posts the list as is, including null, then state 0.
        followsList.postValue(list)
        followsState.postValue(0)
    }

    private fun launchQueryFollowsMore() = viewModelScope.launch {
        // Mirrors the fans load-more: the page advances on any non-null list, and codes 1, 2 or 3
        // are posted the same way.
        val list = fetchFollows(followsPage + 1)
        if (list != null) {
            followsPage += 1
            if (list.isEmpty()) {
                // 没有更多数据了
                followsState.postValue(2)
            } else {
                followsMoreList.postValue(list)
                followsState.postValue(1)
            }
        } else {
            // 请求失败
            followsState.postValue(3)
        }
    }
}
