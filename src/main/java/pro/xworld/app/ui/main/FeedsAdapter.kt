/*
 * Feeds a RecyclerView with a list of posts, optionally wrapped by one header row and one footer
 * row. Callers fill the public posts list and add header or footer views, which live inside lazily
 * built FrameLayouts. Every position lookup shifts by the header count, and only post rows are
 * bound to data and the click callback.
 */
package pro.xworld.app.ui.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import ui.binding.ExpressPostItemBinding
import com.bumptech.glide.RequestManager
import pro.xworld.app.net.bean.FeedsPost
import pro.xworld.app.net.bean.ReadSource
import pro.xworld.app.utils.AppUtils

class FeedsAdapter(
    private val context: Context,
    private val glide: RequestManager,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read at bind time, so setting it only reaches rows bound afterwards; when it is null, bind
     * attaches no click listener.
     */
    var onItemClickListener: ((FeedsPost, View) -> Unit)? = null

    private var sourceTag: String = ""

    class FeedViewHolder(val binding: ExpressPostItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * isFirst and isLast hide the connector line above the first post and below the last one,
         * so the line has open ends.
         */
        fun bind(item: FeedsPost, isFirst: Boolean, isLast: Boolean, listener: ((FeedsPost, View) -> Unit)?) {
            listener?.let {
                binding.socialLayout.setOnClickListener { view -> it.invoke(item, view) }
            }
            binding.topLine.visibility = if (isFirst) View.INVISIBLE else View.VISIBLE
            binding.bottomLine.visibility = if (isLast) View.INVISIBLE else View.VISIBLE

            val timeUtc = item.postMeta?.pubUtc
            // A missing or non-positive publish time hides the time label instead of showing a
            // relative time.
            if (timeUtc != null && timeUtc > 0) {
                binding.timeText.text = AppUtils.formatRelativeTime(itemView.context, timeUtc)
                binding.timeText.visibility = View.VISIBLE
            } else {
                binding.timeText.visibility = View.GONE
            }

            // A missing summary or field yields empty text, which clears whatever a recycled row
            // showed before.
            val title = item.postSummary?.title ?: ""
            binding.titleText.text = title
            val text = item.postSummary?.text ?: ""
            binding.contentText.text = text
        }
    }

    class HeaderViewHolder(layout: FrameLayout) : RecyclerView.ViewHolder(layout)
    class FooterViewHolder(layout: FrameLayout) : RecyclerView.ViewHolder(layout)

    val posts: MutableList<FeedsPost> = mutableListOf()
    var readSource: Int = ReadSource.UNKNOWN.paramValue

    /**
     * A header or footer counts only once its FrameLayout holds at least one child; an absent or
     * empty layout counts as none.
     */
    fun hasHeader(): Boolean = headerLayout?.childCount?.let { it > 0 } ?: false
    fun hasFooter(): Boolean = footerLayout?.childCount?.let { it > 0 } ?: false

    fun getHeaderCount(): Int = if (hasHeader()) 1 else 0
    fun getFooterCount(): Int = if (hasFooter()) 1 else 0

    /**
     * Converts an adapter position to a posts index by removing the header row, e.g. position 1
     * with a header maps to posts[0]; callers must pass a post position.
     */
    fun getItem(position: Int): FeedsPost {
        val headerCount = getHeaderCount()
        return posts[position - headerCount]
    }

    override fun getItemCount(): Int {
        val headerCount = getHeaderCount()
        val footerCount = getFooterCount()
        return headerCount + posts.size + footerCount
    }

    /**
     * With a header and 3 posts, position 0 is the header, positions 1 to 3 get the default type 0
     * from RecyclerView.Adapter, and any later position is the footer.
     */
    override fun getItemViewType(position: Int): Int {
        val hasHeader = hasHeader()
        if (hasHeader && position == 0) {
            return TYPE_HEADER
        }
        val headerCount = if (hasHeader) 1 else 0
        if (position - headerCount < posts.size) {
            return super.getItemViewType(position)
        }
        return TYPE_FOOTER
    }

    fun addHeader(view: View) {
        var header = headerLayout
        if (header == null) {
            header = FrameLayout(view.context)
            val lp = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            header.layoutParams = lp
            headerLayout = header
        }
        // Later calls stack more views into the same FrameLayout, yet the header still counts as
        // one row, so only the call that creates that row notifies an insert.
        val hadHeader = hasHeader()
        header.addView(view)
        header.tag = "header"
        if (!hadHeader) notifyItemInserted(0)
    }

    fun addFooter(view: View) {
        var footer = footerLayout
        if (footer == null) {
            footer = FrameLayout(view.context)
            val lp = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            footer.layoutParams = lp
            footerLayout = footer
        }
        val hadFooter = hasFooter()
        footer.addView(view)
        footer.tag = "footer"
        // The footer row sits after the header and all posts, e.g. a header plus 3 posts inserts
        // it at position 4.
        if (!hadFooter) notifyItemInserted(getHeaderCount() + posts.size)
    }

    private var headerLayout: FrameLayout? = null
    private var footerLayout: FrameLayout? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> {
                // getItemViewType returns this type only when hasHeader is true, which needs
                // headerLayout to exist; since a view can have only one parent, the shared layout
                // is detached before a new holder wraps it.
                val header = headerLayout!!
                (header.parent as? ViewGroup)?.removeView(header)
                HeaderViewHolder(header)
            }
            TYPE_FOOTER -> {
                val footer = footerLayout!!
                (footer.parent as? ViewGroup)?.removeView(footer)
                FooterViewHolder(footer)
            }
            else -> {
                val binding = ExpressPostItemBinding.inflate(LayoutInflater.from(context), parent, false)
                FeedViewHolder(binding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FeedViewHolder) {
            // With a header and 3 posts, isFirst is true at position 1 and isLast at position 3.
            val isFirst = position == getHeaderCount()
            val isLast = position == getHeaderCount() + posts.size - 1
            holder.bind(getItem(position), isFirst, isLast, onItemClickListener)
        }
    }

    companion object {
        /**
         * Both values differ from 0, the default type that post rows get, so the three row kinds
         * never collide.
         */
        private const val TYPE_HEADER = 268435729
        private const val TYPE_FOOTER = 268436275
    }
}
