/*
 * Declares callbacks for a post's detail having loaded and its attention state having changed.
 */
package pro.xworld.app.ui.post

import pro.xworld.app.net.bean.AttentionInfo
import pro.xworld.app.net.bean.PostDetail

interface PostActionListener {
    fun onPostDetailLoaded(postDetail: PostDetail)

    fun onAttentionChanged(attentionInfo: AttentionInfo)
}
