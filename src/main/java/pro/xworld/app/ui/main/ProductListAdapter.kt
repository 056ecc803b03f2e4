/*
 * Displays ProductData rows in a RecyclerView through ListAdapter diffing, and shows one
 * full-width empty row when the list is empty and an empty container holds a view. submitList runs
 * ProductDiffCallback, whose Bundle payloads are routed by the payload onBindViewHolder to
 * ProductViewHolder's partial bind methods. The empty-row state is shared by emptyLayout,
 * emptyEnabled and currentList: getItemCount, getItemViewType and the notify calls in
 * setEmptyView, clearEmptyLayout and onCurrentListChanged all read it. showEmptyLayout only works
 * after onAttachedToRecyclerView has stored the RecyclerView, and the grid span override applies
 * only to a layout manager set before the adapter attaches.
 */
package pro.xworld.app.ui.main

import android.annotation.SuppressLint
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.xworld.free.welfare.game.app.io.R

import pro.xworld.app.net.bean.ProductData

import ui.binding.RecentlyUseItemBinding

/**
 * 产品列表Adapter
 * 支持空布局，内部使用FrameLayout充当空布局容器
 */
class ProductListAdapter(private val glide: RequestManager) :
    ListAdapter<ProductData, RecyclerView.ViewHolder>(ProductDiffCallback()) {

    /**
     * Each bind captures this lambda. Rows already bound keep the old one until they are bound
     * again. While it is null, clicks on a row do nothing.
     */
    private var itemClickListener: ((product: ProductData, view: View) -> Unit)? = null

    //空布局相关变量
    private var emptyLayout: FrameLayout? = null
    /**
     * Stored in onAttachedToRecyclerView. showEmptyLayout needs it as the inflate parent and is a
     * no-op until it is set.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Checked with the list state by isEmptyLayoutShown and onCurrentListChanged. setEmptyView
     * sets it to true.
     */
    private var emptyEnabled = true

    //logo圆角大小
    private var cornerRadius = 12

    companion object {
        /**
         * View type of the empty row, kept apart from the 0 that the base getItemViewType returns
         * for product rows.
         */
        private const val TYPE_EMPTY_VIEW = 0x10000555
    }

    init {
        // Converts 12dp to pixels with the system density, for example 12 × 2.75 + 0.5 = 33.5,
        // which truncates to 33 px.
        cornerRadius = ProductViewHolder.dpToPx(12f)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_EMPTY_VIEW) {
            // This type is only returned when isEmptyLayoutShown has seen a non-null emptyLayout,
            // so the assertion holds. The one FrameLayout is reused by every EmptyHolder.
            val layout = emptyLayout!!
            (layout.parent as? ViewGroup)?.removeView(layout) // 空布局可能已添加到其他父布局中，需要先移除
            return EmptyHolder(layout)
        }
        // Every other view type gets a product holder that shares the adapter's Glide manager and
        // corner radius.
        return ProductViewHolder.create(parent, glide, cornerRadius)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The empty holder needs no binding; it shows whatever child setEmptyView put in the
        // container.
        if (holder is ProductViewHolder) {
            val item = getItem(position)
            holder.bindLogo(item, itemClickListener)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // No payload means a full bind, as for a new row or a change whose getChangePayload
        // returned null.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }
        if (holder is ProductViewHolder) {
            val item = getItem(position)
            when {
                payloads.isEmpty() -> {
                    holder.bindLogo(item, itemClickListener)
                }
                else -> {
                    // Only the first payload is read, as the Bundle from getChangePayload, and
                    // only its keys matter. A logo and count change, for example, runs bindLogo
                    // and then bindCount.
                    for (key in (payloads[0] as Bundle).keySet()) {
                        when (key) {
                            "KEY_PIC" -> {
                                // bindLogo rebinds the whole row, title, checked, count and
                                // progress included.
                                holder.bindLogo(item, itemClickListener)
                            }
                            "KEY_COUNT" -> {
                                holder.bindCount(item, itemClickListener)
                            }
                            "KEY_CHECKED" -> {
                                holder.bindChecked(item, itemClickListener)
                            }
                            "KEY_PROGRESS" -> {
                                holder.bindProgress(item, itemClickListener)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        // 如果此项是空的，则将其设置为全跨度
        if (holder.itemViewType == TYPE_EMPTY_VIEW) {
            // Covers StaggeredGridLayoutManager. GridLayoutManager is handled by the span lookup
            // set in onAttachedToRecyclerView.
            applyFullSpan(holder)
        }
    }

    override fun getItemViewType(position: Int): Int {

        // While the empty row is shown, position 0 is the only position.
        if (isEmptyLayoutShown()) {
            return TYPE_EMPTY_VIEW
        }
        return super.getItemViewType(position)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        // 通过计算跨度大小的方式设置空的视图为全跨度
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            // Wraps the current lookup so product rows keep their spans and only the empty row
            // takes all spanCount columns.
            val oldLookup = layoutManager.spanSizeLookup
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (getItemViewType(position) == TYPE_EMPTY_VIEW)
                        layoutManager.spanCount
                    else oldLookup.getSpanSize(position)
                }
            }
        }
    }

    /**
     * 判断是否显示空布局，因为默认adapter空数据时数量也是0，但是我们需要显示一个空白布局与空布局，所以需要使itemCount大于0，
     * 此时就需要根据空白布局时机判断调整，当不显示空布局时，恢复itemCount的原性，使用数据个数标识
     *
     * @return 是否正在显示空布局
     */
    public fun isEmptyLayoutShown(): Boolean {
        // The local copy lets the null check smart-cast the mutable property.
        val emptyLayout = emptyLayout
        return ((emptyLayout != null)
                && emptyLayout.childCount != 0 && emptyEnabled && currentList.isEmpty())
    }

    public fun clearEmptyLayout() {
        // Read before removeAllViews, because an empty container makes isEmptyLayoutShown false.
        // The count then goes from 1 to 0, which matches removing position 0.
        val wasShown = isEmptyLayoutShown()
        emptyLayout?.removeAllViews()
        if (wasShown) notifyItemRemoved(0)
    }

    public fun setItemClickListener(listener: ((product: ProductData, view: View) -> Unit)?) {
        itemClickListener = listener
    }

    override fun getItemCount(): Int {
        // For example, an empty list with a shown layout gives 1, and three products give 3
        // whether or not a layout is set.
        return if (isEmptyLayoutShown())
            1
        else currentList.size
    }

    /**
     * The list's own updates are already dispatched; the empty row that a list change shows or
     * hides is notified here, after the inserted rows or in place of the removed ones.
     */
    override fun onCurrentListChanged(previousList: MutableList<ProductData>, currentList: MutableList<ProductData>) {
        // These guards mirror isEmptyLayoutShown without its list check. Going from empty to 4
        // items, the diff has already inserted rows 0 to 3, which pushes the empty row to index 4
        // (currentList.size), and that index is removed.
        val emptyLayout = emptyLayout
        if (emptyLayout == null || emptyLayout.childCount == 0 || !emptyEnabled) return
        if (previousList.isEmpty() && currentList.isNotEmpty()) {
            notifyItemRemoved(currentList.size)
        } else if (previousList.isNotEmpty() && currentList.isEmpty()) {
            notifyItemInserted(0)
        }
    }

    /**
     * 显示空布局，提供显示空布局的api相比传递一个view来说，一个资源id更加灵活
     * @param layoutResId 空布局的资源id
     */
    public fun showEmptyLayout(@LayoutRes layoutResId: Int) {
        // The view is inflated with the RecyclerView as parent so its layout params resolve, but
        // it is not attached.
        recyclerView?.let {
            val view = LayoutInflater.from(it.context).inflate(layoutResId, it, false)
            setEmptyView(view)
        }
    }

    public fun setEmptyView(contentView: View) {
        // Taken before anything changes, so the comparison below can tell that the empty row has
        // just appeared.
        val previousItemCount = itemCount
        var needJudgeToRoll = false

        if (emptyLayout == null) {
            // A new container copies the content view's width and height, or uses MATCH_PARENT in
            // both directions when the content has no params.
            emptyLayout = FrameLayout(contentView.context).apply {
                tag = "empty"
            }
            val layoutParams = contentView.layoutParams
            if (layoutParams != null) {
                emptyLayout!!.layoutParams = ViewGroup.LayoutParams(
                    layoutParams.width,
                    layoutParams.height
                )
            } else {
                emptyLayout!!.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }

            // 只有新建空布局时才需要刷新列表
            needJudgeToRoll = true
        } else if (contentView.layoutParams != null) {
            // An existing container gets its params changed in place to the new content's size.
            emptyLayout!!.layoutParams = emptyLayout!!.layoutParams.apply {
                this.width = contentView.layoutParams.width
                this.height = contentView.layoutParams.height
            }
        } // 如果contentView的布局参数为空，则不更改空布局的布局参数

        // Any earlier content is dropped. A container with a child is what isEmptyLayoutShown
        // counts as shown.
        emptyLayout!!.removeAllViews()
        emptyLayout!!.addView(contentView)
        emptyEnabled = true
        // The first call, or one that shows the empty row again after clearEmptyLayout, notifies;
        // other calls swap the child inside the container that is already bound.
        if ((needJudgeToRoll || itemCount > previousItemCount) && isEmptyLayoutShown()) {
            if(itemCount > previousItemCount) {
                // For example, after clearEmptyLayout on an empty list the count was 0 and is now
                // 1, so row 0 is inserted.
                notifyItemInserted(0)
            } else {
                notifyItemRangeChanged(0, itemCount)
            }
        }
    }

    private fun applyFullSpan(holder: RecyclerView.ViewHolder) {
        // Only staggered params carry a full-span flag. Other layout managers leave the holder
        // unchanged.
        val lp = holder.itemView.layoutParams
        if (lp is StaggeredGridLayoutManager.LayoutParams) {
            lp.isFullSpan = true
        }
    }

    private class ProductDiffCallback : DiffUtil.ItemCallback<ProductData>() {
        /**
         * Rows match by productId, so a different product at the same position is a remove plus
         * insert and gets a full bind, not a partial one.
         */
        override fun areItemsTheSame(oldItem: ProductData, newItem: ProductData): Boolean {
            return oldItem.productId == newItem.productId
        }

        override fun areContentsTheSame(oldItem: ProductData, newItem: ProductData): Boolean {
            // Only these fields decide whether a row is rebound, so a change in title alone leaves
            // the displayed row as it was.
            return oldItem.productId == newItem.productId
                    && oldItem.isChecked == newItem.isChecked
                    && oldItem.logo == newItem.logo
                    && oldItem.durationCanReclaimCnt == newItem.durationCanReclaimCnt
                    && oldItem.durationTaskList == newItem.durationTaskList
        }

        /**
         * One key is put per changed field, and binding reads only the keys. For example,
         * isChecked going from 2 to 1 adds only KEY_CHECKED.
         */
        override fun getChangePayload(oldItem: ProductData, newItem: ProductData): Any? {
            val bundle = Bundle()
            if (oldItem.logo != newItem.logo) {
                bundle.putString("KEY_PIC", newItem.logo)
            }
            if (oldItem.isChecked != newItem.isChecked) {
                bundle.putBoolean(
                    "KEY_CHECKED",
                    newItem.isChecked == 0 || newItem.isChecked == 1
                )
            }
            if (oldItem.durationCanReclaimCnt != newItem.durationCanReclaimCnt) {
                bundle.putInt("KEY_COUNT", newItem.durationCanReclaimCnt)
            }
            if (oldItem.durationTaskList != newItem.durationTaskList) {
                // Stores the first task's duration, or 0 when the list is null or empty or that
                // duration is null.
                val duration = if (newItem.durationTaskList.isNullOrEmpty()) 0
                else newItem.durationTaskList!!.first().duration ?: 0
                bundle.putInt(
                    "KEY_PROGRESS",
                    duration
                )
            }
            // An empty bundle becomes null, which leads to a full bind rather than a partial one.
            return if (bundle.size() == 0) {
                null
            } else {
                bundle
            }
        }
    }

    private class ProductViewHolder(
        private val binding: RecentlyUseItemBinding,
        private val glide: RequestManager,
        private val cornerRadius: Int
    ) : RecyclerView.ViewHolder(binding.root) {

        @SuppressLint("UseCompatLoadingForDrawables")
        fun bindLogo(item: ProductData, onItemClick: ((product: ProductData, view: View) -> Unit)?) {
            // The click handler captures this item, so a rebind is needed for clicks to report
            // newer data.
            binding.clRecentlyContent.setOnClickListener {
                onItemClick?.invoke(item, binding.ivAppLogo)
            }
            binding.product.apply {
                setPage("native_home_recent_list")
                setProduct(item)
            }
            // A null logo is loaded too, so Glide replaces the recycled view's image with the
            // default logo.
            item.logo.apply {
                // The image is center-cropped and then given rounded corners of cornerRadius
                // pixels.
                glide.asBitmap().load(this)
                    .placeholder(R.mipmap.ic_task_default)
                    .error(R.mipmap.ic_task_default)
                    .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(cornerRadius)))
                    .into(binding.ivAppLogo)
            }
            binding.tvTitle.text = item.title
            // Passing null here keeps the click listener that was set above.
            bindChecked(item, null)

            bindCount(item, null)
            bindProgress(item, null)
        }

        fun bindCount(item: ProductData, onItemClick: ((product: ProductData, view: View) -> Unit)?) {
            // The click listener is replaced only when one is given. bindLogo passes null, so its
            // own listener stays.
            onItemClick?.let {
                binding.clRecentlyContent.setOnClickListener {
                    onItemClick.invoke(item, binding.ivAppLogo)
                }
            }

            // A zero or negative count hides the badge. A count of 3 shows "3".
            if (item.durationCanReclaimCnt <= 0) {
                binding.tvStatus.text = ""
                binding.tvStatus.visibility = View.GONE
            } else {
                binding.tvStatus.text = item.durationCanReclaimCnt.toString()
                binding.tvStatus.visibility = View.VISIBLE
            }
        }

        fun bindProgress(item: ProductData, onItemClick: ((product: ProductData, view: View) -> Unit)?) {
            onItemClick?.let {
                binding.clRecentlyContent.setOnClickListener {
                    onItemClick.invoke(item, binding.ivAppLogo)
                }
            }

            var progress = 0
            var curDuration = 0
            var allDuration = 0
            val taskList = item.durationTaskList
            if (!taskList.isNullOrEmpty()) {
                // 取第一个状态为0的任务计算进度
                val task = taskList.firstOrNull { it.state == 0 }
                if (task != null) {
                    allDuration = task.duration ?: 0
                    curDuration = task.curDuration ?: 0
                }
            }

            // Integer percent: curDuration 45 and allDuration 180 give 45 × 100 / 180 = 25. With 1
            // of 300 the result is 0, so the bar stays hidden.
            progress = if (curDuration != 0 && allDuration != 0)
                curDuration * 100 / allDuration
            else 0

            // The bar and viewPro are shown and hidden together.
            if (progress == 0) {
                binding.pbProgress.visibility = View.GONE
                binding.viewPro.visibility = View.GONE
            } else {
                binding.pbProgress.max = 100
                binding.pbProgress.progress = progress
                binding.pbProgress.visibility = View.VISIBLE
                binding.viewPro.visibility = View.VISIBLE
            }
        }

        fun bindChecked(item: ProductData, onItemClick: ((product: ProductData, view: View) -> Unit)?) {
            onItemClick?.let {
                binding.clRecentlyContent.setOnClickListener {
                    onItemClick.invoke(item, binding.ivAppLogo)
                }
            }

            // The background is hidden only when isChecked is 0 or 1. Every other value shows it.
            binding.ivLogoBg.visibility =
                if (item.isChecked == 0 || item.isChecked == 1) View.GONE else View.VISIBLE
        }

        companion object {
            fun dpToPx(dp: Float) : Int {
                // This uses the system's display density rather than any context's resources.
                val scale = Resources.getSystem().displayMetrics.density
                return (dp * scale + 0.5f).toInt()
            }

            /**
             * The binding is inflated without attaching; RecyclerView adds the item view itself.
             */
            fun create(parent: ViewGroup, glide: RequestManager, cornerRadius: Int) : RecyclerView.ViewHolder {
                return ProductViewHolder(
                    RecentlyUseItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    ), glide, cornerRadius
                )
            }
        }
    }

    /**
     * Holds the shared empty container as its item view.
     */
    public class EmptyHolder(frameLayout: FrameLayout) : RecyclerView.ViewHolder(frameLayout)
}
