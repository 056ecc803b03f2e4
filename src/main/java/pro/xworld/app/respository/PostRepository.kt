/*
 * Declares suspending post operations for loading post details and reply lists, liking and
 * unliking a post, and replying, each wrapping an HttpResult in a RequestResult.
 */
package pro.xworld.app.respository

import pro.xworld.app.net.base.EmptyResult
import pro.xworld.app.net.base.HttpResult
import pro.xworld.app.net.base.RequestResult
import pro.xworld.app.net.bean.PostDetail
import pro.xworld.app.net.bean.ReplyPost
import pro.xworld.app.net.bean.rich.RichContent

interface PostRepository {
    suspend fun loadPostDetail(
        postId: Long, language: String, order: Int
    ): RequestResult<out HttpResult<PostDetail>>

    suspend fun fetchPostDetail(postId: Long): RequestResult<out HttpResult<PostDetail>>

    /**
     * Takes the same language and order arguments as loadPostDetail but returns the replies as an
     * array.
     */
    suspend fun getReplyPosts(postId: Long, language: String, order: Int): RequestResult<out HttpResult<Array<ReplyPost>>>

    suspend fun likePost(postId: Long): RequestResult<out HttpResult<EmptyResult>>

    suspend fun cancelLikePost(postId: Long): RequestResult<out HttpResult<EmptyResult>>

    suspend fun replyToPost(
        rootPostId:Long, replyId:String, content:Array<RichContent>
    ) : RequestResult<out HttpResult<ReplyPost>>
}
