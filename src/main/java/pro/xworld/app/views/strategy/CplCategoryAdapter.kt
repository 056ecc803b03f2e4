package pro.xworld.app.views.strategy

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.xworld.free.welfare.game.app.io.R
import ui.binding.ItemRecommendCategoryBinding
import pro.xworld.app.net.bean.CPLCategory

/**
 * Adapter for the CPL category list.
 *
 * The last item is treated as a "More" entry.
 */
class CplCategoryAdapter(
    private val glide: RequestManager,
    private val rightMarginPx: Int,
    private val itemWidthPx: Int,
    private val lastItemWidthPx: Int
) : ListAdapter<CPLCategory, RecyclerView.ViewHolder>(CplCategoryDiffCallback()) {

    /**
     * Optional click listener. The lambda receives the clicked model and the
     * container view.
     */
    private var onItemClickListener: ((category: CPLCategory, view: View) -> Unit)? = null

    /**
     * Registers a click listener for category items.
     */
    fun setOnItemClickListener(listener: ((category: CPLCategory, view: View) -> Unit)?) {
        onItemClickListener = listener
    }

    /**
     * Binds a CPL category row at the given list position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CplCategoryViewHolder) {
            val category = getItem(position)
            // The last row of the current list becomes the "More" entry whatever its data.
            val isLastItem = position == itemCount - 1
            holder.bind(category, onItemClickListener, isLastItem)
        }
    }

    /**
     * A new last item moves the "More" entry, so the rows are rebound to show it on the new last
     * row and the category on the former one.
     */
    override fun onCurrentListChanged(previousList: MutableList<CPLCategory>, currentList: MutableList<CPLCategory>) {
        if (previousList.isNotEmpty() && previousList.last().catelogId != currentList.lastOrNull()?.catelogId) {
            notifyItemRangeChanged(0, itemCount)
        }
    }

    /**
     * Creates the category item view holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CplCategoryViewHolder.from(parent, glide, rightMarginPx, itemWidthPx, lastItemWidthPx)
    }

    /**
     * View holder for a single CPL category card.
     */
    class CplCategoryViewHolder(
        private val binding: ItemRecommendCategoryBinding,
        private val glide: RequestManager,
        private val rightMarginPx: Int,
        private val itemWidthPx: Int,
        private val lastItemWidthPx: Int
    ) : RecyclerView.ViewHolder(binding.rootView) {

        /**
         * Binds the category title, logo, and optional click action.
         */
        fun bind(
            category: CPLCategory,
            clickListener: ((CPLCategory, View) -> Unit)?,
            isLastItem: Boolean
        ) {
            // The click reaches the listener for every row, the "More" row included, with that
            // row's category.
            binding.rootView.setOnClickListener {
                clickListener?.invoke(category, binding.rootView)
            }

            // A safe cast: if the container is not a RecyclerView.LayoutParams, margin and width
            // are left untouched. The changes are made in place and not reapplied via
            // setLayoutParams, so they take effect on the next layout.
            val layoutParams = binding.rootView.layoutParams as? RecyclerView.LayoutParams

            if (isLastItem) {
                // The last item shows only the "More" label.
                binding.ivLogo.visibility = View.GONE
                binding.tvTitle.visibility = View.GONE

                // Display the "More" button.
                binding.tvMore.visibility = View.VISIBLE

                // Set the item right margin and width.
                layoutParams?.rightMargin = rightMarginPx
                // The early return skips logo and title binding, since both views are hidden.
                layoutParams?.width = lastItemWidthPx
                return
            } else {
                // Regular items show the logo and title.
                binding.ivLogo.visibility = View.VISIBLE
                binding.tvTitle.visibility = View.VISIBLE

                // Hide the "More" button.
                binding.tvMore.visibility = View.GONE

                // Set the item right margin and width.
                layoutParams?.rightMargin = 0
                // Margin and width are reset here because a recycled holder may have been the
                // "More" row before.
                layoutParams?.width = itemWidthPx

                val logoUrl = category.logo
                // An empty or missing logo keeps whatever image the recycled view last showed.
                if (!logoUrl.isNullOrEmpty()) {
                    glide.asBitmap()
                        .placeholder(R.mipmap.ic_task_default)
                        .load(logoUrl)
                        .transform(CenterCrop())
                        .into(binding.ivLogo)
                }
                binding.tvTitle.text = category.title?.trim()
            }
        }

        companion object {
            /**
             * Inflates the CPL category card layout and wraps it in the view holder.
             */
            fun from(
                parent: ViewGroup,
                glide: RequestManager,
                rightMarginPx: Int,
                itemWidthPx: Int,
                lastItemWidthPx: Int
            ): RecyclerView.ViewHolder {
                val binding = ItemRecommendCategoryBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                return CplCategoryViewHolder(binding, glide, rightMarginPx, itemWidthPx, lastItemWidthPx)
            }
        }
    }

    /**
     * DiffUtil callback for CPL category list refresh.
     */
    private class CplCategoryDiffCallback : DiffUtil.ItemCallback<CPLCategory>() {
        override fun areItemsTheSame(oldItem: CPLCategory, newItem: CPLCategory): Boolean {
            // Items match by catelogId.
            return oldItem.catelogId == newItem.catelogId
        }

        override fun areContentsTheSame(oldItem: CPLCategory, newItem: CPLCategory): Boolean {
            // Contents always compare equal, so an updated title or logo under the same id is not
            // rebound.
            return true
        }
    }
}
