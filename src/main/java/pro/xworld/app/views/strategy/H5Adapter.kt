/*
 * Shows CPLTask rows with a square logo and a title, using the same flow as the recommended-task
 * list but without hot or install markers. Each H5ViewHolder receives the Glide manager, strategy
 * and sizes from the constructor through create. onBindViewHolder passes the item, the current
 * listener and a last-row flag. The last row gets an extra right margin, which
 * onCurrentListChanged keeps correct by rebinding every row when the tail item's xbOfferId
 * changes. Rows keep the listener they were given when bound.
 */
package pro.xworld.app.views.strategy

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.net.bean.CPLTask
import ui.binding.ItemRecommendH5Binding

/**
 * H5 推荐任务列表适配器
 */
class H5Adapter(
    private val glide: RequestManager,
    private val strategy: String,
    private val cornerRadius: Int,
    private val imageSize: Int,
    private val marginEnd: Int
) : ListAdapter<CPLTask, RecyclerView.ViewHolder>(H5DiffCallback()) {
    /**
     * Only rows bound after this call get the new listener; rows already on screen keep theirs
     * until they are rebound.
     */
    fun setClickListener(listener: ((CPLTask, View) -> Unit)?) {
        this.clickListener = listener
    }

    /**
     * While this is null, taps on a row are ignored.
     */
    private var clickListener: ((CPLTask, View) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return H5ViewHolder.create(
            parent = parent,
            glide = glide,
            strategy = strategy,
            cornerRadius = cornerRadius,
            imageSize = imageSize,
            marginEnd = marginEnd
        )
    }

    /**
     * isLast comes from itemCount at bind time; onCurrentListChanged rebinds the rows when the
     * last item changes.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder comes from H5ViewHolder.create, so this test only narrows the type.
        if (holder is H5ViewHolder) {
            holder.bind(getItem(position), clickListener, position == itemCount - 1)
        }
    }

    override fun onCurrentListChanged(previousList: MutableList<CPLTask>, currentList: MutableList<CPLTask>) {
        // Example: A,B becomes A,B,C. DiffUtil leaves B unbound because it is unchanged, so B
        // would keep its last-row margin. The tails differ (B vs C), so every row is rebound. An
        // empty previous list skips this. An empty new list gives a range of 0 rows.
        if (previousList.isNotEmpty() && previousList.last().xbOfferId != currentList.lastOrNull()?.xbOfferId) {
            notifyItemRangeChanged(0, itemCount)
        }
    }

    class H5ViewHolder(
        private val binding: ItemRecommendH5Binding,
        private val glide: RequestManager,
        private val strategy: String,
        private val cornerRadius: Int,
        private val imageSize: Int,
        private val marginEnd: Int
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * All row state is written on each call, because a recycled holder still carries the
         * previous item's values.
         */
        fun bind(item: CPLTask, clickListener: ((CPLTask, View) -> Unit)?, isLast: Boolean) {
            // Each bind replaces the handler with one tied to this item; the listener receives the
            // row container clH5.
            binding.clH5.setOnClickListener { v ->
                clickListener?.invoke(item, binding.clH5)
            }

            // Gives the impression view this task, the fixed page key and the adapter's strategy.
            binding.rcmdImpView.apply {
                cplTask = item
                page = "native_home_rcmd_list"
                // Inside apply, an unqualified strategy would mean the view's property, so the
                // holder's value is read through this@H5ViewHolder.
                this@H5ViewHolder.strategy.also { strategy = it }
            }

            // Both sides take imageSize, so the logo is square whatever size the layout declares.
            binding.ivLogo.layoutParams.width = imageSize
            binding.ivLogo.layoutParams.height = imageSize

            // 最后一项额外留出右边距
            val layoutParams = binding.ivLogo.layoutParams
            // Margins are only changed when the logo sits in a ConstraintLayout; otherwise this
            // step is skipped.
            if (layoutParams is ConstraintLayout.LayoutParams) {
                if (isLast) {
                    layoutParams.apply {
                        rightMargin = this@H5ViewHolder.marginEnd
                    }
                } else {
                    // A holder that was the last row before would otherwise keep the extra margin
                    // after being recycled.
                    layoutParams.apply {
                        rightMargin = 0
                    }
                }
            }

            // A null URL starts no load; any pending load is cleared and the default image is
            // shown instead.
            item.logoImageUrl?.also { url ->
                glide.load(url)
                    .placeholder(R.mipmap.ic_task_default)
                    .transform(CenterCrop(), RoundedCorners(cornerRadius))
                    .into(binding.ivLogo)
            } ?: run {
                // Clearing cancels a load started for this view's previous item, so it cannot
                // overwrite the default image.
                glide.clear(binding.ivLogo)
                binding.ivLogo.setImageResource(R.mipmap.ic_task_default)
            }

            // A null title shows as empty text.
            binding.tvTitle.text = item.title?.trim()
        }

        companion object {
            fun create(
                parent: ViewGroup,
                glide: RequestManager,
                strategy: String,
                cornerRadius: Int,
                imageSize: Int,
                marginEnd: Int
            ): H5ViewHolder {
                val inflater = LayoutInflater.from(parent.context)
                // Inflated against parent without attaching, which leaves adding the row to
                // RecyclerView.
                val binding = ItemRecommendH5Binding.inflate(inflater, parent, false)

                return H5ViewHolder(
                    binding = binding,
                    glide = glide,
                    strategy = strategy,
                    cornerRadius = cornerRadius,
                    imageSize = imageSize,
                    marginEnd = marginEnd
                )
            }
        }
    }

    private class H5DiffCallback : DiffUtil.ItemCallback<CPLTask>() {
        override fun areItemsTheSame(oldItem: CPLTask, newItem: CPLTask): Boolean {
            // Rows match by xbOfferId alone, so a task whose other fields change keeps its row and
            // only goes through the contents check.
            return oldItem.xbOfferId == newItem.xbOfferId
        }

        override fun areContentsTheSame(oldItem: CPLTask, newItem: CPLTask): Boolean {
            // Compares the fields shown in the row, so a changed title or logo triggers a rebind.
            return oldItem.title == newItem.title && oldItem.logoImageUrl == newItem.logoImageUrl
        }
    }
}
