/*
 * Loads the detail of the post given by postId and publishes it as LiveData. refresh launches a
 * coroutine in viewModelScope that posts a Resource with true and no data, runs the repository
 * call on the IO dispatcher, then posts a Resource with false and the fetched detail.
 * createFactory passes postId and the repository into the constructor through a
 * ViewModelProvider.Factory.
 */
package pro.xworld.app.ui.postcreate

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pro.xworld.app.net.base.RequestResult
import pro.xworld.app.net.bean.PostDetail
import pro.xworld.app.respository.PostRepository
import pro.xworld.app.ui.login.Resource

class CreatePostViewModel(
    val postId: Long,
    val postRepository: PostRepository
) : ViewModel() {
    private val mutableDetailState = MutableLiveData<Resource<PostDetail>>()

    val detailState: LiveData<Resource<PostDetail>>
        get() = mutableDetailState


    /**
     * Turns the repository's RequestResult into a nullable detail: Error gives null, Success is
     * unwrapped twice, since result.data is a wrapper whose own data is the PostDetail.
     */
    private suspend fun fetchPostDetail(): PostDetail? {
        return withContext(Dispatchers.IO) {
            val result = postRepository.fetchPostDetail(postId)
            when (result) {
                is RequestResult.Error -> {
                    return@withContext null
                }
                is RequestResult.Success -> {
                    val httpResult = result.data
                    return@withContext httpResult.data
                }
            }
        }
    }

    fun refresh() {
        viewModelScope.launch {
            // postValue hands the value to the main thread later; the IO fetch happens between the
            // two posts.
            mutableDetailState.postValue(Resource(true, null, null, null))
            val red = fetchPostDetail()
            // After a failed request this still posts false with null data, so observers see the
            // load end without a detail.
            mutableDetailState.postValue(Resource(false, red, null, null))
        }
    }

    companion object {
        fun createFactory(
            postId: Long,
            postRepository: PostRepository
        ): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // modelClass is never read; the unchecked cast assumes the provider is asking
                    // for CreatePostViewModel.
                    return CreatePostViewModel(postId, postRepository) as T
                }
            }
        }
    }
}
