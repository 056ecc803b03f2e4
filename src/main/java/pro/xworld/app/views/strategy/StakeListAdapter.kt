/*
 * Shows a list of stake entries, each holding a nested vertical list of products drawn by
 * StakeProductAdapter. An entry whose innerType is "inner_more" becomes a narrow "more" cell that
 * opens the vote page. Every other entry becomes a full-width card with its own product list. The
 * click listener stored on the outer adapter is handed to each inner adapter at bind time. Size
 * values given to the constructor are passed through the factory to every view holder, which
 * applies them as it binds.
 */
package pro.xworld.app.views.strategy

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.RequestManager
import com.xworld.free.welfare.game.app.io.R

import ui.binding.ItemRecommendStakeBinding
import pro.xworld.app.net.bean.StakeInfo
import pro.xworld.app.net.bean.StakeProduct
import pro.xworld.app.utils.ClickWebPageHandler

class StakeListAdapter(
    private val glide: RequestManager,
    private val itemOffsetPx: Int,
    private val itemWidthPx: Int,
    private val moreWidthPx: Int,
    private val innerSpacingPx: Int
) : ListAdapter<StakeInfo, RecyclerView.ViewHolder>(StakeInfoDiffCallback()) {
    /**
     * Read only at bind time, so rows already bound keep the earlier listener until they are bound
     * again.
     */
    private var itemClickListener: ((StakeProduct?, View) -> Unit)? = null

    fun setOnItemClickListener(listener: ((StakeProduct?, View) -> Unit)?) {
        itemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return StakeViewHolder.factory.create(
            parent,
            glide,
            itemOffsetPx,
            itemWidthPx,
            moreWidthPx,
            innerSpacingPx
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder returns only StakeViewHolder, so this check always passes here.
        if (holder is StakeViewHolder) {
            val item = getItem(position)
            holder.bind(item, itemClickListener, position)
        }
    }

    class StakeViewHolder private constructor(
        private val binding: ItemRecommendStakeBinding,
        private val glide: RequestManager,
        private val itemOffsetPx: Int,
        private val itemWidthPx: Int,
        private val moreWidthPx: Int,
        private val innerSpacingPx: Int
    ) : RecyclerView.ViewHolder(binding.getRoot()) {

        companion object {
            /**
             * The constructor is private, so holders can only be created through this shared
             * factory.
             */
            val factory = StakeViewHolderFactory()
        }

        fun bind(item: StakeInfo, clickListener: ((StakeProduct?, View) -> Unit)?, position: Int) {
            val layoutParams = itemView.getLayoutParams()
            // The width is changed only when the layout params are RecyclerView's own; otherwise
            // the inflated width stays.
            val lp: RecyclerView.LayoutParams? =
                if (layoutParams is RecyclerView.LayoutParams) layoutParams else null
            if ("inner_more" == item.innerType) {
                // INVISIBLE hides the list but keeps its place in the layout, and the card
                // background is removed for the "more" cell.
                binding.containerList.visibility = View.INVISIBLE
                binding.moreIcon.visibility = View.VISIBLE
                if (lp != null) {
                    lp.width = moreWidthPx
                }
                itemView.setBackgroundResource(0)
            } else {
                binding.containerList.visibility = View.VISIBLE
                binding.moreIcon.visibility = View.GONE
                if (lp != null) {
                    lp.width = itemWidthPx
                }
                itemView.setBackgroundResource(R.drawable.bg_stake)
            }
            // The offset grows with position; e.g. itemOffsetPx 10 at position 3 gives 30 for the
            // inner adapter.
            val startOffset = itemOffsetPx * position

            // A fresh inner adapter and layout manager on every bind stop a recycled holder from
            // showing the previous row's products.
            val adapter = StakeProductAdapter(glide, innerSpacingPx, startOffset)
            adapter.setOnItemClickListener(clickListener)

            with(binding.containerList) {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                setAdapter(adapter)
            }

            adapter.submitList(item.productList)
            // The "more" icon gets its listener on every bind, including for normal cards where
            // the icon is hidden.
            binding.moreIcon.setOnClickListener { openVotePage(it) }
        }

        private fun openVotePage(view: View) {
            ClickWebPageHandler.openWebPage(itemView.context, "voteV2")
        }

        class StakeViewHolderFactory {
            fun create(
                parent: ViewGroup,
                glide: RequestManager,
                itemOffsetPx: Int,
                itemWidthPx: Int,
                moreWidthPx: Int,
                innerSpacingPx: Int
            ): RecyclerView.ViewHolder {
                val binding = ItemRecommendStakeBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                return StakeViewHolder(
                    binding,
                    glide,
                    itemOffsetPx,
                    itemWidthPx,
                    moreWidthPx,
                    innerSpacingPx
                )
            }
        }
    }

    class StakeInfoDiffCallback : DiffUtil.ItemCallback<StakeInfo>() {
        override fun areItemsTheSame(oldItem: StakeInfo, newItem: StakeInfo): Boolean {
            // Every pair at the same position counts as the same item; rows whose contents
            // differ are rebound in place.
            return true
        }

        override fun areContentsTheSame(oldItem: StakeInfo, newItem: StakeInfo): Boolean {
            // Relies on StakeInfo's own equals to decide whether a row must be rebound.
            return oldItem == newItem
        }
    }
}
