/*
 * Shows a list of AttentionInfo entries in a RecyclerView, with an optional header row and footer
 * row that each wrap caller-supplied views in one shared FrameLayout. Adapter positions count the
 * header first, then the data rows, then the footer, and every position-to-data mapping subtracts
 * the header count. getItemViewType decides which row kind a position is, and onCreateViewHolder
 * hands out the wrapper layouts or inflates an AttentionViewHolder. That holder binds the avatar
 * through Glide, the name, the description and the follow state, and reports clicks with the item,
 * its current adapter position and the clicked view. In a grid or staggered grid, the header and
 * footer are stretched to the full row width.
 */
package pro.xworld.app.ui.attention

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.net.bean.AttentionInfo
import pro.xworld.app.utils.ClickWebPageHandler
import ui.binding.AttentionUserItemBinding

/**
 * The glide RequestManager is passed to every item holder built by AttentionViewHolder.create.
 */
class AttentionAdapter(private val glide: RequestManager) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Item rows use the default type from super.getItemViewType, which is 0, so these two
         * values must stay different from 0.
         */
        private const val VIEW_TYPE_HEADER = 0x10000111
        private const val VIEW_TYPE_FOOTER = 0x10000333
    }

    /**
     * The list is public and mutable, and edits made to it directly skip the notify calls in
     * addData and removeItem.
     */
    val data = mutableListOf<AttentionInfo>()
    /**
     * Created by the first addHeader call; every header view is added to this one layout, so the
     * header never takes more than one adapter position.
     */
    private lateinit var headerLayout: FrameLayout
    private lateinit var footerLayout: FrameLayout
    private var recyclerView: RecyclerView? = null

    /**
     * Callbacks receive the bound item, the adapter position at click time and the view that was
     * clicked.
     */
    private var onItemClick: Function3<AttentionInfo, Int, View, Unit>? = null
    private var onButtonClick: Function3<AttentionInfo, Int, View, Unit>? = null

    class HeaderHolder(view: FrameLayout) : RecyclerView.ViewHolder(view)
    class FooterHolder(view: FrameLayout) : RecyclerView.ViewHolder(view)

    class AttentionViewHolder private constructor(
        private val binding: AttentionUserItemBinding,
        private val glide: RequestManager
    ) : RecyclerView.ViewHolder(binding.root) {
        
        @SuppressLint("UseCompatLoadingForDrawables")
        fun bind(item: AttentionInfo) {
            bindAvatar(item)
            bindName(item)
            bindDescription(item)
            bindFollowStatus(item)

            // adapterPosition includes the header, so viewBg is visible only on positions 0 and 1.
            // With a header that means just the first data row; without one it means the first two
            // rows.
            binding.viewBg.visibility = if(adapterPosition > 1) View.GONE else View.VISIBLE
            // The extra icon appears only when innerType is 1.
            binding.ivFans.visibility = if(item.innerType==1) View.VISIBLE else View.GONE

        }
        
        private fun bindFollowStatus(info: AttentionInfo) {
            // A status of 1 gets the "following" style and text; any other value gets the "follow"
            // style.
            val statusText = when(info.status) {
                1 -> {
                    binding.tvAttention.setBackgroundResource(R.drawable.bg_item_attention)
                    binding.tvAttention.setTextColor(Color.parseColor("#121722"))
                    binding.root.context.resources.getString(R.string.social_following)
                }
                else -> {
                    binding.tvAttention.setBackgroundResource(R.drawable.bg_item_attention_un)
                    binding.tvAttention.setTextColor(Color.parseColor("#FFFFFF"))
                    binding.root.context.resources.getString(R.string.social_follow)
                }
            }
            binding.tvAttention.text = statusText
        }

        private fun bindAvatar(info: AttentionInfo) {
            // With a null avatar no load is started, so any pending load is cleared and the
            // default image is shown instead.
            info.avatar?.let {
                glide.load(it)
                    .placeholder(R.mipmap.ic_default_avatar)
                    .error(R.mipmap.ic_default_avatar)
                    .transform(CircleCrop())
                    .into(binding.ivUserLogo)
            } ?: run {
                glide.clear(binding.ivUserLogo)
                binding.ivUserLogo.setImageResource(R.mipmap.ic_default_avatar)
            }
            // The listener is set again on every bind, so a recycled holder opens the profile of
            // the item it now shows.
            binding.ivUserLogo.setOnClickListener(){
                openProfileUrl(info, it)
            }
        }
        
        private fun bindName(info: AttentionInfo) {
            binding.tvName.text = info.name
        }
        
        private fun bindDescription(info: AttentionInfo) {
            if(info.description.isNullOrEmpty()) {
                binding.tvSub.visibility = View.GONE
            } else {
                binding.tvSub.text = info.description
                binding.tvSub.visibility = View.VISIBLE
            }
        }
        
        private fun openProfileUrl(item: AttentionInfo, view: View) {
            // Nothing opens when profileUrl2 is null or blank.
            val url = item.profileUrl2 ?: return
            if (url.isNotBlank()) {
                ClickWebPageHandler.openWebView(view.context, url)
            }
        }

        /**
         * The item is captured when the row is bound, but the position is read only when a click
         * happens.
         */
        fun bindListeners(
            item: AttentionInfo,
            onItemClick: Function3<AttentionInfo, Int, View, Unit>?,
            onButtonClick: Function3<AttentionInfo, Int, View, Unit>?
        ) {
            onItemClick?.let { clickListener ->
                binding.root
                    .setOnClickListener { handleItemClick(clickListener, item, this, it) }
            }
            onButtonClick?.let { clickListener ->
                binding.tvAttention
                    .setOnClickListener {  handleButtonClick(clickListener, item, this, it) }
            }
        }

        private fun handleItemClick(
            callback: Function3<AttentionInfo, Int, View, Unit>,
            item: AttentionInfo,
            holder: AttentionViewHolder,
            view: View
        ) {
            // Reading the position at click time reflects later inserts and removals; RecyclerView
            // reports NO_POSITION (-1) while an update is pending.
            val position = holder.adapterPosition
            callback(item, position, view)
        }

        private fun handleButtonClick(
            callback: Function3<AttentionInfo, Int, View, Unit>,
            item: AttentionInfo,
            holder: AttentionViewHolder,
            view: View
        ) {
            val position = holder.adapterPosition
            callback(item, position, view)
        }

        companion object {
            fun create(parent: ViewGroup, glide: RequestManager): RecyclerView.ViewHolder {
                // attachToParent is false because RecyclerView attaches the row itself.
                val binding = AttentionUserItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                return AttentionViewHolder(binding, glide)
            }
        }
    }

    /**
     * Inserted rows start after the old data rows plus the header. Example: with a header and 10
     * items, adding 5 gives a size of 15 and a start of 15 - 5 + 1 = 11, with a count of 5.
     */
    fun addData(newData: List<AttentionInfo>) {
        data.addAll(newData)
        notifyItemRangeInserted(
            data.size - newData.size + getHeaderCount(),
            newData.size
        )
        // If the list was empty before this call, the whole list is refreshed as well.
        updateEmptyState(newData.size)
    }

    fun addFooter(view: View) {
        if (!::footerLayout.isInitialized) {
            footerLayout = FrameLayout(view.context).apply {
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        }
        // A row is inserted only when the footer goes from zero child views to one; later views
        // stack in the same layout and add no position.
        val hadFooter = hasFooter()
        footerLayout.run {
            addView(view)
            tag = "footer"
            // The footer position follows the header and all the data rows.
            if (!hadFooter) notifyItemInserted(getHeaderCount() + data.size)
        }
    }

    fun addHeader(view: View) {
        if (!::headerLayout.isInitialized) {
            headerLayout = FrameLayout(view.context).apply {
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        }
        val hadHeader = hasHeader()
        headerLayout.run {
            addView(view)
            tag = "header"
            // The header always takes position 0.
            if (!hadHeader) notifyItemInserted(0)
        }
    }

    /**
     * Calls notifyDataSetChanged when data.size equals the given count. From addData this means
     * the list was empty before the add; from removeItem, which passes 0, it means the list has
     * just become empty.
     */
    private fun updateEmptyState(newDataSize: Int) {
        if (data.size == newDataSize) {
            notifyDataSetChanged()
        }
    }

    fun getFooterCount() = if (hasFooter()) 1 else 0

    fun getHeaderCount() = if (hasHeader()) 1 else 0

    /**
     * The position must point at a data row. Example: with a header, position 1 maps to data[0].
     */
    fun getItem(position: Int): AttentionInfo {
        val actualPosition = position - getHeaderCount()
        return data[actualPosition]
    }

    fun hasFooter() = ::footerLayout.isInitialized && footerLayout.childCount > 0

    fun hasHeader() = ::headerLayout.isInitialized && headerLayout.childCount > 0

    fun removeItem(position: Int) {
        val actualPosition = position - getHeaderCount()
        // Positions that fall outside the data rows, including the header and footer positions,
        // are ignored.
        if (actualPosition >= data.size || actualPosition < 0) return
        data.removeAt(actualPosition)
        notifyItemRemoved(position)
        updateEmptyState(0)
        // Rebinds the rows from the removed position to the last data row so that position-based
        // bindings such as viewBg update. Example: with a header and 5 items, removing position 2
        // leaves 4 items, giving a count of 4 + 1 - 2 = 3 (positions 2 to 4).
        notifyItemRangeChanged(position, data.size + getHeaderCount() - position)
    }

    /**
     * Has an effect only when the row uses StaggeredGridLayoutManager layout params; with any
     * other layout manager nothing changes.
     */
    private fun setFullSpan(holder: RecyclerView.ViewHolder) {
        (holder.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.apply {
            isFullSpan = true
        }
    }

    // region Public Methods
    fun setOnItemClickListener(listener: Function3<AttentionInfo, Int, View, Unit>?) {
        onItemClick = listener
    }

    fun setOnButtonClickListener(listener: Function3<AttentionInfo, Int, View, Unit>?) {
        onButtonClick = listener
    }
    // endregion

    // region Override Methods
    override fun getItemCount() = data.size + getHeaderCount() + getFooterCount()

    override fun getItemViewType(position: Int): Int {
        val isHeaderAdded = hasHeader()
        return when {
            // Position 0 is the header only while the header layout holds at least one view.
            isHeaderAdded && position == 0 -> VIEW_TYPE_HEADER
            else -> {
                val realPosition = if (isHeaderAdded) position - 1 else position
                // Any position past the data rows is treated as the footer. Example: with no
                // header and 3 items, position 3 is the footer.
                if (realPosition >= data.size) VIEW_TYPE_FOOTER
                else super.getItemViewType(position)
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        (recyclerView.layoutManager as? GridLayoutManager)?.let { manager ->
            val originalLookup = manager.spanSizeLookup
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val type = getItemViewType(position)
                    return if (type == VIEW_TYPE_HEADER || type == VIEW_TYPE_FOOTER) {
                        // The header and footer fill all spans of their row.
                        manager.spanCount
                    } else {
                        originalLookup.getSpanSize(position)
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Header and footer holders need no binding, because their content is the views already
        // added to the wrapper layouts.
        when (holder) {
            is AttentionViewHolder -> {
                holder.bind(getItem(position))
                holder.bindListeners(getItem(position), onItemClick, onButtonClick)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_HEADER -> {
                // The same wrapper layout is given to every header holder, so it is first removed
                // from any previous parent, since a view can have only one parent.
                headerLayout.parent?.let { (it as? ViewGroup)?.removeView(headerLayout) }
                HeaderHolder(headerLayout)
            }
            VIEW_TYPE_FOOTER -> {
                // The footer layout is detached from any previous parent in the same way as the
                // header layout.
                footerLayout.parent?.let { (it as? ViewGroup)?.removeView(footerLayout) }
                FooterHolder(footerLayout)
            }
            else -> AttentionViewHolder.create(parent, glide)
        }
    }

    /**
     * Full span is set when the row attaches to the window, using the row's current layout params.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        when (holder.itemViewType) {
            VIEW_TYPE_HEADER, VIEW_TYPE_FOOTER -> setFullSpan(holder)
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // The reference is held only while the adapter is attached to a RecyclerView.
        this.recyclerView = null
    }
    // endregion
}
