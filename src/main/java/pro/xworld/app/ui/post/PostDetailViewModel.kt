/*
 * Holds the state of one post's detail screen: the post, its like interaction, the author follow
 * info and a paged list of replies, each exposed as read-only LiveData. All network work runs in
 * viewModelScope and goes through PostRepository on the IO dispatcher. Each fetch helper turns an
 * error result into null. refresh loads the post and feeds both detailState and interaction,
 * loadReplies restarts the reply list from page 1, and loadMore appends later pages. Local edits
 * copy the current reply list and post the copy, and likes are shown at once and rolled back if
 * the request fails.
 */
package pro.xworld.app.ui.post

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pro.xworld.app.datacenter.DataCenter
import pro.xworld.app.net.base.EmptyResult
import pro.xworld.app.net.base.HttpResult
import pro.xworld.app.net.base.RequestResult
import pro.xworld.app.net.bean.AttentionInfo
import pro.xworld.app.net.bean.Interaction
import pro.xworld.app.net.bean.PostDetail
import pro.xworld.app.net.bean.ReplyPost
import pro.xworld.app.net.bean.SimpleReplyPost
import pro.xworld.app.respository.PostRepository
import pro.xworld.app.ui.login.Resource2

class PostDetailViewModel(
    val postId: Long,
    postLang: String,
    val sourceType: Int,
    val postRespository: PostRepository
): ViewModel() {
    /**
     * Changes only through setPostLang. The fetch helpers read it on every call, so a new value
     * affects the detail reload and every later reply page, but setPostLang itself reloads only
     * the detail.
     */
    var postLang: String = postLang
        private set
    private val detailState = MutableLiveData<Resource2<PostDetail?>>()
    private val interaction = MutableLiveData<Interaction>()
    private val attentionInfo = MutableLiveData<AttentionInfo>()
    private val replies = MutableLiveData<List<ReplyPost>>()
    private val loading = MutableLiveData<Boolean>()
    private val noMoreData = MutableLiveData<Boolean>()
    /**
     * The last reply page that was loaded. loadMore asks for page + 1 and advances only on a
     * non-null response, so a failed request retries the same page next time.
     */
    private var page = 1

    fun setPostLang(value: String) {
        postLang = value
        refresh()
    }

    /**
     * Refetches the whole post but publishes only its followInfo, leaving detailState untouched. A
     * failed fetch posts null.
     */
    fun refreshFollowStatus() {
        viewModelScope.launch {
            val detail = fetchPostDetail()
            attentionInfo.postValue(detail?.followInfo ?: null)
        }
    }

    /**
     * The copy holds the same ReplyPost objects as the current value. Every item whose postMeta
     * postId equals blockPostId has its nested replies replaced in place by a new list: the new
     * reply comes first, then the old nested replies.
     */
    fun addReplyToPost(blockPostId: Long, post: ReplyPost) {
        val newDatas = mutableListOf<ReplyPost>()
        newDatas.addAll(replies.value ?: emptyList())
        newDatas.forEach {
            if (it.postMeta?.postId == blockPostId) {
                // This local shadows the replies LiveData field inside the block. The postValue
                // call below refers to the field again.
                val replies = mutableListOf<SimpleReplyPost>()
                replies.add(
                    SimpleReplyPost(
                        post.postId,
                        post.poster,
                        post.postSummary,
                        post.interaction
                    )
                )
                replies.addAll(it.replies ?: emptyList())
                it.replies = replies
            }
        }
        replies.postValue(newDatas)
    }

    /**
     * Puts the new reply at index 0, ahead of the loaded replies. If none have been loaded yet, it
     * becomes the only item.
     */
    fun prependReply(replyPost: ReplyPost) {
        val newDatas = mutableListOf<ReplyPost>()
        newDatas.add(replyPost)
        newDatas.addAll(replies.value ?: emptyList())
        replies.postValue(newDatas)
    }

    /**
     * Does nothing until a post with an interaction is loaded. The state and count are captured
     * before the coroutine starts so a failure can restore them. Example: liked with likeCnt 5
     * shows unliked with 4; if cancelLikePost returns null, it goes back to liked with 5. The
     * count never drops below 0 when unliking.
     */
    fun switchLikeState() {
        val post = getDetailState().value?.data ?: return
        val interaction = post.interaction ?: return
        val currentInteraction = interaction.likeState
        val currentCount = interaction.likeCnt
        viewModelScope.launch {
            // Update the like state right away, then revert it if the request fails
            if (currentInteraction == Interaction.LIKE_STATE_LIKE) {
                interaction.likeState = 0
                interaction.likeCnt = Math.max(0, interaction.likeCnt - 1)
                this@PostDetailViewModel.interaction.postValue(interaction)
            } else {
                interaction.likeState = Interaction.LIKE_STATE_LIKE
                interaction.likeCnt = interaction.likeCnt + 1
                this@PostDetailViewModel.interaction.postValue(interaction)
            }
            val newInteraction =
                if (currentInteraction == Interaction.LIKE_STATE_LIKE) cancelLikePost() else likePost()
            // Null covers both an error result and a success whose data is null, and both are
            // treated as failure. On success, the same Interaction object, already holding the new
            // state, is handed to DataCenter.
            if (newInteraction == null) {
                interaction.likeState = currentInteraction
                interaction.likeCnt = currentCount
                this@PostDetailViewModel.interaction.postValue(interaction)
            } else {
                DataCenter.getInstance().notifyInteractionChanged(postId, interaction)
            }
        }
    }

    private suspend fun cancelLikePost(): EmptyResult? {
        return withContext(Dispatchers.IO) {
            when (val result = postRespository.cancelLikePost(postId)) {
                is RequestResult.Success -> (result.data as HttpResult<EmptyResult?>).data
                is RequestResult.Error -> null
            }
        }
    }

    /**
     * Uses the current postLang together with the sourceType given at construction.
     */
    private suspend fun fetchPostDetail(): PostDetail? {
        return withContext(Dispatchers.IO) {
            when (val result = postRespository.loadPostDetail(postId, postLang, sourceType)) {
                is RequestResult.Success -> (result.data as HttpResult<PostDetail?>).data
                is RequestResult.Error -> null
            }
        }
    }

    private suspend fun fetchReplyPosts(page: Int): Array<ReplyPost>? {
        return withContext(Dispatchers.IO) {
            when (val result = postRespository.getReplyPosts(postId, postLang, page)) {
                is RequestResult.Success -> (result.data as HttpResult<Array<ReplyPost>?>).data
                is RequestResult.Error -> null
            }
        }
    }

    fun getNoMoreData(): LiveData<Boolean> = noMoreData
    fun getDetailState(): LiveData<Resource2<PostDetail?>> = detailState
    fun getReplies(): LiveData<List<ReplyPost>> = replies
    fun getInteraction(): LiveData<Interaction> = interaction
    fun getAttentionInfo(): LiveData<AttentionInfo> = attentionInfo

    /**
     * Posts a loading state before the fetch. After it, detailState carries loading false with the
     * post, or with null on failure, and interaction receives the post's interaction or null.
     */
    fun refresh() {
        viewModelScope.launch {
            detailState.postValue(Resource2(loading = true))
            val detail = fetchPostDetail()
            detailState.postValue(Resource2(loading = false, data = detail))
            interaction.postValue(detail?.interaction)
        }
    }

    /**
     * A failed request posts false, so more loading stays allowed. An empty page still advances
     * the counter and posts true. Example: page 1, page 2 returns 10 items: page becomes 2 and the
     * list grows by 10. Then page 3 returns empty: page becomes 3 and noMoreData becomes true.
     */
    fun loadMore() {
        viewModelScope.launch {
            val moreReplies = fetchReplyPosts(page + 1)
            if (moreReplies == null) {
                noMoreData.postValue(false)
            } else {
                page += 1
                if (moreReplies.isEmpty()) {
                    noMoreData.postValue(true)
                } else {
                    val oldReplies = replies.value ?: emptyList()
                    val newReplies = mutableListOf<ReplyPost>()
                    newReplies.addAll(oldReplies)
                    newReplies.addAll(moreReplies)
                    replies.postValue(newReplies)
                    noMoreData.postValue(false)
                }
            }
        }
    }

    /**
     * Always requests page 1, whatever the counter holds. On failure, the list and the counter
     * stay unchanged and noMoreData is posted as false.
     */
    fun loadReplies() {
        viewModelScope.launch {
            val moreReplies = fetchReplyPosts(1)
            if (moreReplies == null) {
                noMoreData.postValue(false)
            } else {
                // Page 1 was just loaded, so the counter is set to 1 and the next loadMore
                // requests page 2. The reply list is replaced, not appended; an empty first page
                // leaves the previous list in place.
                page = 1
                if (moreReplies.isEmpty()) {
                    noMoreData.postValue(true)
                } else {
                    val newReplies = mutableListOf<ReplyPost>()
                    newReplies.addAll(moreReplies)
                    replies.postValue(newReplies)
                    noMoreData.postValue(false)
                }
            }
        }
    }

    private suspend fun likePost(): EmptyResult? {
        return withContext(Dispatchers.IO) {
            when (val result = postRespository.likePost(postId)) {
                is RequestResult.Success -> (result.data as HttpResult<EmptyResult?>).data
                is RequestResult.Error -> null
            }
        }
    }

    companion object {
        /**
         * The returned factory ignores modelClass and always builds a PostDetailViewModel from the
         * captured arguments. The unchecked cast holds only when that class is the one requested.
         */
        fun createFactory(
            postId: Long,
            postLang: String,
            sourceType: Int,
            postRespository: PostRepository
        ): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return PostDetailViewModel(
                        postId,
                        postLang,
                        sourceType,
                        postRespository
                    ) as T
                }
            }
        }
    }
}
