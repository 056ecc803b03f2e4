/*
 * Sends a text reply to a post and reports progress through result. postReply posts a loading
 * state and wraps the text as one rich-text paragraph. It sends that through PostRepository on the
 * IO dispatcher, gives the reply a zeroed Interaction when none comes back, and posts the final
 * state. The factory builds the model with a fixed post id, language and repository.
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
import pro.xworld.app.net.base.HttpResult
import pro.xworld.app.net.base.RequestResult
import pro.xworld.app.net.bean.Interaction
import pro.xworld.app.net.bean.ReplyPost
import pro.xworld.app.net.bean.rich.RichContent
import pro.xworld.app.net.bean.rich.RichTextContent
import pro.xworld.app.respository.PostRepository
import pro.xworld.app.ui.login.Resource2

class ReplyEditorViewModel(val postId: Long, val postLang: String, val postRespository: PostRepository):ViewModel() {

    /**
     * Only this class writes it; observers get the read-only result view.
     */
    private val resultLiveData = MutableLiveData<Resource2<ReplyPost>>()

    val result: LiveData<Resource2<ReplyPost>> get() = resultLiveData

    /**
     * Turns Success into its HttpResult and any Error into null, so a caller cannot tell failures
     * apart.
     */
    private suspend fun reply(postId: Long, postLang: String, contents: List<RichContent>): HttpResult<ReplyPost>? {
        return withContext(Dispatchers.IO){
            val resultFromRemote = postRespository.replyToPost(postId, postLang, contents.toTypedArray())
            when (resultFromRemote) {
                is RequestResult.Success -> {
                    resultFromRemote.data
                }
                is RequestResult.Error -> {

                    null
                }
            }
        }

    }

    fun postReply(text: String) {
        // viewModelScope cancels this coroutine when the ViewModel is cleared, and then no final
        // state is posted.
        viewModelScope.launch {
            // If the final postValue lands before the main thread has delivered this loading
            // value, observers see only the final one.
            resultLiveData.postValue(Resource2<ReplyPost>(true, null, null, null))
            // For "hi", contents is a single P-format RichTextContent holding one RichText with
            // content "hi".
            val contents = buildContents(ArrayList<RichContent>(), text)
            val result = reply(postId, postLang, contents)

            //当返回没有互动信息的时候，设置默认的互动信息
            val replyPost = result?.data

            if (replyPost != null) {
                if (replyPost.interaction == null) {
                    // Filled with zeros so observers can read counts without null checks.
                    replyPost.interaction = Interaction(0, 0, 0, 0, 0, 0, null)
                }
            }

            // After an Error, data, code and message are all null; after a Success, they come from
            // the HttpResult.
            resultLiveData.postValue(Resource2(false, replyPost, result?.code, result?.message))
        }
    }


    companion object {
        /**
         * Copies contents and puts a new P paragraph holding text at index 0, ahead of any items
         * given; an empty input gives a one-item list.
         */
        private fun buildContents(contents: List<RichContent>, text: String): List<RichContent> {
            val list = ArrayList(contents)
            val content = RichTextContent()
            content.format = RichTextContent.RichTextFormat.P

            val richText = RichTextContent.RichText()
            richText.content = text

            content.data = arrayOf(richText)

            list.add(0, content)

            return list
        }

        fun createFactory(postId: Long, postLang: String, postRespository: PostRepository): ViewModelProvider.Factory {
            return ReplyEditorViewModelFactory(postId, postLang, postRespository)
        }

        class ReplyEditorViewModelFactory(private val postId: Long, private val postLang: String, private val postRepository: PostRepository) : ViewModelProvider.Factory {
            /**
             * modelClass is not checked and the cast is unchecked, so this factory suits only
             * requests for ReplyEditorViewModel.
             */
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return ReplyEditorViewModel(postId, postLang, postRepository) as T
            }

        }
    }
}
