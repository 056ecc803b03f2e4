/*
 * Shows CPLTask rows with a square logo, title, hot marker and install marker, using ListAdapter
 * diffing that keys rows on xbOfferId. onCreateViewHolder passes the constructor's Glide manager,
 * strategy and size values into every ForYouViewHolder. onBindViewHolder gives each holder its
 * item, the current click listener and whether it is the last row. The last row gets an extra
 * right margin, so onCurrentListChanged rebinds all rows whenever the tail item changes. Call
 * setClickListener before submitting a list, because each row keeps the listener it was given at
 * bind time.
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
import ui.binding.ItemRecommendForyouBinding

/**
 * 推荐任务列表适配器
 */
class ForYouAdapter(
    private val glide: RequestManager,
    private val strategy: String,
    private val cornerRadius: Int,
    private val imageSize: Int,
    private val marginEnd: Int
) : ListAdapter<CPLTask, RecyclerView.ViewHolder>(ForYouDiffCallback()) {
    /**
     * Rows already bound keep the listener they were given and only pick up the new one when they
     * are next rebound.
     */
    fun setClickListener(listener: ((CPLTask, View) -> Unit)?) {
        this.clickListener = listener
    }

    /**
     * Null means taps do nothing, because bind invokes it with a safe call.
     */
    private var clickListener: ((CPLTask, View) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ForYouViewHolder.create(
            parent = parent,
            glide = glide,
            strategy = strategy,
            cornerRadius = cornerRadius,
            imageSize = imageSize,
            marginEnd = marginEnd
        )
    }

    /**
     * isLast is worked out from itemCount at bind time; onCurrentListChanged rebinds the rows when
     * the last item changes.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only creates ForYouViewHolder, so this check only narrows the type
        // for the bind call.
        if (holder is ForYouViewHolder) {
            holder.bind(
                item = getItem(position),
                clickListener = clickListener,
                isLast = position == itemCount - 1
            )
        }
    }

    override fun onCurrentListChanged(previousList: MutableList<CPLTask>, currentList: MutableList<CPLTask>) {
        // DiffUtil does not rebind rows whose content is unchanged, so a stale margin must be
        // reset here. Example: A,B,C becomes A,B,C,D. C was last and has the margin, but DiffUtil
        // sees C as unchanged. The tails differ (C vs D), so all rows are rebound and C loses its
        // margin. When the previous list is empty, nothing is rebound. When the new list is empty,
        // lastOrNull gives null and notifyItemRangeChanged(0, 0) covers no rows.
        if (previousList.isNotEmpty() && previousList.last().xbOfferId != currentList.lastOrNull()?.xbOfferId) {
            notifyItemRangeChanged(0, itemCount)
        }
    }

    class ForYouViewHolder(
        private val binding: ItemRecommendForyouBinding,
        private val glide: RequestManager,
        private val strategy: String,
        private val cornerRadius: Int,
        private val imageSize: Int,
        private val marginEnd: Int
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Recycled holders still show the previous item, so every view this row uses is set again
         * on each call.
         */
        fun bind(item: CPLTask, clickListener: ((CPLTask, View) -> Unit)?, isLast: Boolean) {
            // The handler captures this item and listener, replacing the one from the previous
            // binding; it passes the row container, not the lambda's v.
            binding.clForYou.setOnClickListener { v ->
                clickListener?.invoke(item, binding.clForYou)
            }

            // The impression view receives the whole task object, a fixed page key and the
            // adapter's strategy.
            binding.rcmdImpView.apply {
                cplTask = item
                page = "native_home_rcmd_list"
                // The qualified this is needed because inside apply an unqualified strategy would
                // resolve to the view's own property.
                this@ForYouViewHolder.strategy.also { strategy = it }
            }

            // Width and height both take imageSize, so the logo is always square regardless of the
            // layout file.
            binding.ivLogo.layoutParams.width = imageSize
            binding.ivLogo.layoutParams.height = imageSize

            // 最后一项额外留出右边距
            val layoutParams = binding.ivLogo.layoutParams
            // If the logo's parent is not a ConstraintLayout, no margin is set or cleared.
            if (layoutParams is ConstraintLayout.LayoutParams) {
                if (isLast) {
                    layoutParams.apply {
                        rightMargin = this@ForYouViewHolder.marginEnd
                    }
                } else {
                    // This holder may earlier have been bound as the last row, so the margin is
                    // reset to 0.
                    layoutParams.apply {
                        rightMargin = 0
                    }
                }
            }

            // With a null URL no request is made; any pending load is cleared and the default
            // image is shown instead.
            item.logoImageUrl?.also { url ->
                glide.load(url)
                    .placeholder(R.mipmap.ic_task_default)
                    .transform(CenterCrop(), RoundedCorners(cornerRadius))
                    .into(binding.ivLogo)
            } ?: run {
                // Clearing first stops an earlier load from this recycled row replacing the
                // default image later.
                glide.clear(binding.ivLogo)
                binding.ivLogo.setImageResource(R.mipmap.ic_task_default)
            }

            // A null title leaves the text empty.
            binding.tvTitle.text = item.title?.trim()
            // Any positive hot value shows the marker; zero or negative removes it without leaving
            // space.
            binding.hot.visibility = if (item.hot > 0) View.VISIBLE else View.GONE
            // The marker is visible exactly when needInstall is false.
            binding.noInstall.visibility =
                if (item.needInstall) View.GONE else View.VISIBLE
        }

        companion object {
            fun create(
                parent: ViewGroup,
                glide: RequestManager,
                strategy: String,
                cornerRadius: Int,
                imageSize: Int,
                marginEnd: Int
            ): ForYouViewHolder {
                // attachToRoot is false because RecyclerView adds the row itself; passing parent
                // still gives the root layout params.
                val inflater = LayoutInflater.from(parent.context)
                val binding = ItemRecommendForyouBinding.inflate(inflater, parent, false)

                return ForYouViewHolder(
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

    private class ForYouDiffCallback : DiffUtil.ItemCallback<CPLTask>() {
        override fun areItemsTheSame(oldItem: CPLTask, newItem: CPLTask): Boolean {
            // A task that keeps its id but changes fields counts as the same row, and
            // areContentsTheSame then decides on a rebind.
            return oldItem.xbOfferId == newItem.xbOfferId
        }

        /**
         * A change only in fields not compared here causes no rebind, so rcmdImpView keeps the
         * older task object.
         */
        override fun areContentsTheSame(oldItem: CPLTask, newItem: CPLTask): Boolean {
            // Compares the fields shown in the row, so a task with new values is rebound.
            return oldItem.title == newItem.title &&
                oldItem.hot == newItem.hot &&
                oldItem.needInstall == newItem.needInstall &&
                oldItem.logoImageUrl == newItem.logoImageUrl
        }
    }
}
