/*
 * Shows CPL tasks as rows in a RecyclerView and hands a tapped task to an optional click callback.
 * The list is held by ListAdapter, which uses CplTaskDiffCallback to match rows by offer id and to
 * detect changed contents. Each row gets the Glide manager, strategy tag, corner radius and logo
 * size given to the adapter, through CplTaskViewHolder.create. bind() then fills the title, the
 * formatted contribute value, the hot badge and the logo.
 */
package pro.xworld.app.views.strategy

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.net.bean.CPLTask
import pro.xworld.app.utils.AppUtils
import ui.binding.RecommendHighBuildBinding

class CplTaskAdapter(
    private val glide: RequestManager,
    private val strategy: String,
    private val cornerRadius: Int,
    private val itemSize: Int,
) : ListAdapter<CPLTask, RecyclerView.ViewHolder>(CplTaskDiffCallback()) {

    /**
     * Read only when a row is bound, so a listener set later reaches visible rows only after they
     * are rebound.
     */
    private var itemClickListener: ((CPLTask, View) -> Unit)? = null

    fun setItemClickListener(clickListener: ((CPLTask, View) -> Unit)?) {
        itemClickListener = clickListener
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders not created by this adapter are skipped and left unbound.
        if (holder is CplTaskViewHolder) {
            val item = getItem(position)
            holder.bind(item, itemClickListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CplTaskViewHolder.create(parent, glide, strategy, cornerRadius, itemSize)
    }

    class CplTaskViewHolder private constructor(
        private val binding: RecommendHighBuildBinding,
        private val glide: RequestManager,
        private val strategy: String,
        private val cornerRadius: Int,
        private val itemSize: Int,
    ) : RecyclerView.ViewHolder(binding.root) {

        companion object CplTaskViewHolderFactory {
            fun create(
                parent: ViewGroup,
                glide: RequestManager,
                strategy: String,
                cornerRadius: Int,
                itemSize: Int,
            ): RecyclerView.ViewHolder {
                // Not attached to the parent here, because RecyclerView attaches the row view
                // itself.
                val binding = RecommendHighBuildBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return CplTaskViewHolder(binding, glide, strategy, cornerRadius, itemSize)
            }
        }

        fun bind(item: CPLTask, clickListener: ((CPLTask, View) -> Unit)?) {
            // Replaced on every bind, so a recycled row reports the task it currently shows and
            // not the one it showed before.
            binding.highBuildLayout.setOnClickListener {
                clickListener?.invoke(item, binding.highBuildLayout)
            }

            binding.recommendView.cplTask = item
            binding.recommendView.page = "native_home_rcmd_list"
            binding.recommendView.strategy = strategy

            // Changes the existing layout params in place, making the logo an itemSize by itemSize
            // square.
            binding.logoImage.layoutParams.width = itemSize
            binding.logoImage.layoutParams.height = itemSize
            // With a null logo URL no load is started; any pending load is cleared and the default
            // image is shown instead.
            item.logoImageUrl?.let {
                glide.load(it)
                    .placeholder(R.mipmap.ic_task_default)
                    .transform(CenterCrop(), RoundedCorners(cornerRadius))
                    .into(binding.logoImage)
            } ?: run {
                glide.clear(binding.logoImage)
                binding.logoImage.setImageResource(R.mipmap.ic_task_default)
            }

            // A null title leaves the text empty, and surrounding whitespace is removed.
            binding.titleText.text = item.title?.trim()
            binding.buildText.text = AppUtils.formatCount(item.getContributeValue())

            // Any hot value above zero shows the badge, and zero or less removes it from the
            // layout.
            binding.hotImage.visibility = if (item.hot > 0) View.VISIBLE else View.GONE
        }
    }

    class CplTaskDiffCallback : DiffUtil.ItemCallback<CPLTask>() {
        override fun areItemsTheSame(oldItem: CPLTask, newItem: CPLTask): Boolean {
            // Rows count as the same task when their xbOfferId values match, even if other fields
            // differ.
            return oldItem.xbOfferId == newItem.xbOfferId
        }

        override fun areContentsTheSame(oldItem: CPLTask, newItem: CPLTask): Boolean {
            // Contents are compared by equality, so a task with the same id is rebound when it
            // changes.
            return oldItem == newItem
        }
    }
}
