/*
 * Holds interaction counts and the like and favourite states parsed by Gson. likeState has three
 * values: positive for like, negative for unlike, zero for neither. setLiked and setUnliked write
 * a single sign, so a like and an unlike can never both be set.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class Interaction(
    @SerializedName("like_cnt")
    var likeCnt: Int = 0,

    @SerializedName("unlike_cnt")
    var unlikeCnt: Int = 0,

    @SerializedName("reply_cnt")
    var replyCnt: Int = 0,

    @SerializedName("share_cnt")
    var shareCnt: Int = 0,

    @SerializedName("like_state")
    var likeState: Int = 0,

    @SerializedName("fav_state")
    var favState: Int = 0,

    @SerializedName("star_cnt")
    var starCnt: Float?
) {
    val isFavorited: Boolean
        get() {
            return (favState > 0)
        }

    val isLiked: Boolean
        get() {
            return (likeState > 0)
        }

    val isUnLiked: Boolean
        get() {
            return (likeState < 0)
        }

    fun setFavorited(favorited: Boolean) {
        favState = if (favorited) 1 else 0
    }

    /**
     * A false argument clears the state only when it is positive, so setLiked(false) on an unliked
     * state of -1 leaves it at -1.
     */
    fun setLiked(liked: Boolean) {
        if (liked) {
            likeState = LIKE_STATE_LIKE
        } else if (likeState > 0) {
            likeState = 0
        }
    }

    fun setUnliked(unliked: Boolean) {
        if (unliked) {
            likeState = LIKE_STATE_UNLIKE
        } else if (likeState < 0) {
            likeState = 0
        }
    }

    /**
     * Copies counts and states but not shareCnt or starCnt, and returns early when given the same
     * instance.
     */
    fun updateTo(interaction: Interaction) {
        if (this === interaction) {
            return
        }

        likeCnt = interaction.likeCnt
        unlikeCnt = interaction.unlikeCnt
        likeState = interaction.likeState
        replyCnt = interaction.replyCnt
        favState = interaction.favState
    }

    companion object {
        const val LIKE_STATE_LIKE = 1
        const val LIKE_STATE_UNLIKE = -1
    }
}
