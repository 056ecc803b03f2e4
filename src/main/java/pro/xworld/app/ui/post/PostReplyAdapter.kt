/*
 * Flattens a post detail into one RecyclerView list by position ranges: an optional header slot,
 * the rich content items, an optional bottom slot, the replies, then an optional footer slot.
 * getItemViewType, onCreateViewHolder and onBindViewHolder each map a list position back into one
 * of these ranges. Content positions go to the embedded RichContentAdapter after the header count
 * is subtracted, and reply positions index replies after prefixCount is subtracted. Every setter
 * calls notifyDataSetChanged, since any change shifts the ranges. Recycled video holders release
 * their video, and reply holders get their own recycle hook.
 */
package pro.xworld.app.ui.post

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.reply.PostReplyHolder
import com.xworld.free.welfare.game.app.io.R
import feed.rich.RichContentAdapter
import feed.rich.RichVideoHolder
import pro.xworld.app.net.bean.PostContent
import pro.xworld.app.net.bean.ReplyPost
import pro.xworld.app.widget.rich.RichContentView

/**
 * Post detail list: header view, the post's rich content blocks, the bottom view (dates, products,
 * comment title), the replies, then the footer view. The content blocks are drawn by the rich
 * content adapter's holders.
 */
class PostReplyAdapter(private val replies: MutableList<ReplyPost>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These four types must differ from every type contentAdapter.getItemViewType returns, because
     * onCreateViewHolder hands any other type to the content adapter.
     */
    companion object {
        private const val TYPE_HEADER = 0x10000111
        private const val TYPE_BOTTOM = 0x10000222
        private const val TYPE_FOOTER = 0x10000333
        private const val TYPE_REPLY = 0x10000444
    }

    /**
     * Supplies the content items plus their view type, create and bind logic. The content rows are
     * counted and notified through this adapter instead.
     */
    private val contentAdapter = RichContentAdapter()
    private var headerView: View? = null
    private var bottomView: View? = null
    private var footerView: View? = null
    private var replyClickListener: ((View) -> Unit)? = null

    /**
     * Plain holder for the header, bottom and footer frames. Binding does nothing for it, since
     * their content is whatever the caller put into those views.
     */
    private class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Each count is 0 or 1 and shifts every later range by that much.
     */
    private val headerCount get() = if (headerView != null) 1 else 0
    private val bottomCount get() = if (bottomView != null) 1 else 0

    /** Adapter position of the first reply. */
    val prefixCount: Int
        get() = headerCount + contentAdapter.items.size + bottomCount

    /**
     * Replaces all content blocks; a null content or a null block list leaves none. Example: with
     * 1 header, 3 blocks and a bottom view, prefixCount is 5, so the first reply sits at position
     * 5.
     */
    fun setContent(content: PostContent?) {
        contentAdapter.items.clear()
        content?.content?.let { contentAdapter.items.addAll(it) }
        notifyDataSetChanged()
    }

    fun setHeaderView(view: View) {
        headerView = view
        notifyDataSetChanged()
    }

    fun setBottomView(view: View) {
        bottomView = view
        notifyDataSetChanged()
    }

    fun setFooterView(view: View) {
        footerView = view
        notifyDataSetChanged()
    }

    /** Gets the clicked view and the media ordinal among the content blocks. */
    fun setContentClickListener(listener: (View?, Int) -> Unit) {
        contentAdapter.itemListener = RichContentView.OnMediaClickListener(listener)
    }

    /** Gets the reply button of a reply row; its tag holds the ReplyPost. */
    fun setReplyClickListener(listener: (View) -> Unit) {
        replyClickListener = listener
    }

    /**
     * Example: a header, 3 blocks, a bottom view, 10 replies and a footer give 1 + 3 + 1 + 10 + 1
     * = 16 rows.
     */
    override fun getItemCount(): Int = prefixCount + replies.size + (if (footerView != null) 1 else 0)

    override fun getItemViewType(position: Int): Int {
        val contentSize = contentAdapter.items.size
        return when {
            position < headerCount -> TYPE_HEADER
            // Content positions are shifted down by headerCount. With a header, position 1 asks
            // the content adapter for its block 0.
            position < headerCount + contentSize -> contentAdapter.getItemViewType(position - headerCount)
            position < prefixCount -> TYPE_BOTTOM
            // Anything past the replies is the footer. This is reached only when footerView is
            // set, since getItemCount counts that row only then.
            position < prefixCount + replies.size -> TYPE_REPLY
            else -> TYPE_FOOTER
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // The !! relies on each slot type being returned only while its view is set. For
            // example, TYPE_HEADER is produced only when headerCount is 1, and no setter accepts
            // null.
            TYPE_HEADER -> ViewHolder(wrap(parent, headerView!!))
            TYPE_BOTTOM -> ViewHolder(wrap(parent, bottomView!!))
            TYPE_FOOTER -> ViewHolder(wrap(parent, footerView!!))
            TYPE_REPLY -> PostReplyHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.listitem_reply_parent, parent, false), null
            )
            else -> contentAdapter.onCreateViewHolder(parent, viewType)
        }
    }

    /** Shared views live in a fresh frame, so a view never needs two parents. */
    private fun wrap(parent: ViewGroup, view: View): View {
        (view.parent as? ViewGroup)?.removeView(view)
        // Each call builds a new frame. The removeView above first detaches the view from any
        // earlier frame.
        return FrameLayout(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            addView(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is PostReplyHolder -> {
                // The listener is set again on every bind. It reads the field at click time, so a
                // later setReplyClickListener call still reaches rows that are already bound.
                holder.setReplyClickListener { v -> replyClickListener?.invoke(v) }
                // Example: with prefixCount 5, position 7 binds replies[2].
                holder.bind(replies[position - prefixCount])
            }
            is ViewHolder -> {}
            else -> contentAdapter.onBindViewHolder(holder, position - headerCount)
        }
    }

    /**
     * Releases a content video player when its row is recycled and lets reply holders clean up.
     * Other holders need nothing here.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        when (holder) {
            is RichVideoHolder -> holder.releaseVideo()
            is PostReplyHolder -> holder.onViewRecycled()
        }
    }
}
