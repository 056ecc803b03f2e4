package pro.xworld.app.views.strategy

import android.graphics.Color
import android.net.Uri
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
import ui.binding.ItemRecommendStakeItemBinding
import pro.xworld.app.net.bean.StakeProduct
import pro.xworld.app.utils.AppUtils

/**
 * Adapter for displaying staking products in a RecyclerView with item click support, image support, and custom styles.
 *
 * This adapter binds [StakeProduct] data to [StakeProductViewHolder], uses Glide for image loading,
 * and handles item clicks via a callback.
 *
 * @param glide The Glide instance used for image loading.
 * @param cornerRadius The corner radius for rounded images.
 * @param rankOffset The offset added to the displayed rank.
 */
class StakeProductAdapter(
    private val glide: RequestManager,
    private val cornerRadius: Int,
    private val rankOffset: Int
) : ListAdapter<StakeProduct, RecyclerView.ViewHolder>(
    StakeProductDiffCallback()
) {
    /**
     * Null means taps are ignored; the current listener is handed to each holder at bind time, so
     * a change reaches only rows bound afterwards.
     */
    private var onItemClickListener: ((stakeProduct: StakeProduct, view: View) -> Unit)? = null

    /**
     * Sets the click listener for staking product items.
     *
     * @param listener Callback invoked with the clicked [StakeProduct] data and the view.
     */
    fun setOnItemClickListener(listener: ((stakeProduct: StakeProduct, view: View) -> Unit)?) {
        onItemClickListener = listener
    }

    /**
     * Binds data to the [StakeProductViewHolder] at the given position.
     *
     * @param holder The [StakeProductViewHolder] instance.
     * @param position The adapter position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is StakeProductViewHolder) {
            val stakeProduct = getItem(position)
            // The position is passed so the displayed rank and top-three colour follow where the
            // row sits in the list.
            holder.bind(stakeProduct, onItemClickListener, position)
        }
    }

    /**
     * Creates a new [StakeProductViewHolder] for this adapter.
     *
     * @param parent The parent ViewGroup for the new View.
     * @param viewType The view type.
     * @return A new [StakeProductViewHolder] instance.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return StakeProductViewHolder.from(parent, glide, cornerRadius, rankOffset)
    }

    /**
     * ViewHolder for displaying a [StakeProduct] in the RecyclerView.
     *
     * Handles binding data to the view, including image loading and click events.
     */
    class StakeProductViewHolder(
        private val binding: ItemRecommendStakeItemBinding,
        private val glide: RequestManager,
        private val cornerRadius: Int,
        private val rankOffset: Int
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Binds a [StakeProduct] to the view and sets the click listener.
         *
         * @param product The staking product data to display.
         * @param clickListener The callback invoked when the item is clicked.
         * @param position The position of the item in the adapter.
         */
        fun bind(
            product: StakeProduct,
            clickListener: ((StakeProduct, View) -> Unit)?,
            position: Int
        ) {
            // A product whose id is exactly 0 never fires the callback; a null id still counts as
            // clickable.
            itemView.setOnClickListener {
                if (false == (product.productId?.let { 0L == it } ?: false)) {
                    clickListener?.invoke(product, itemView)
                }
            }
            // Id 0 marks a placeholder slot: it keeps its space but is hidden and unclickable, and
            // the rest of the bind is skipped, so its old text and image stay unseen.
            product.productId?.apply {
                if (0L == this) {
                    itemView.visibility = View.INVISIBLE
                    itemView.isClickable = false
                    return
                }
            }

            // Holders are recycled, so a row that was hidden as a placeholder must be shown and
            // made clickable again here.
            itemView.visibility = View.VISIBLE
            itemView.isClickable = true

            // Load the product logo image with Glide and apply rounded corners
            product.logo?.apply {
                // Without a logo the placeholder replaces the previous image of a recycled row.
                glide.asBitmap()
                    .placeholder(R.mipmap.ic_task_default)
                    .load(Uri.parse(this))
                    .transform(CenterCrop(), RoundedCorners(cornerRadius))
                    .into(binding.logoIcon)
            } ?: run {
                glide.clear(binding.logoIcon)
                binding.logoIcon.setImageResource(R.mipmap.ic_task_default)
            }
            // Ranks start at 1 and shift by rankOffset, e.g. position 0 with offset 10 shows 11.
            val index = position + 1 + rankOffset
            binding.indexText.text = "$index"
            binding.titleText.text = product.title?.trim()
            binding.scoreText.text = "${product.score}"
            // A missing build count is shown as a formatted 0.
            binding.buildText.text = AppUtils.formatCount((product.build?.toDouble() ?: 0.0))
            // Set top-3 color
            if (0 == rankOffset) {
                val color = when (position) {
                    0 -> Color.parseColor("#FF6F43")
                    1 -> Color.parseColor("#FFAC2E")
                    2 -> Color.parseColor("#FF4848")
                    else -> Color.parseColor("#121722")
                }
                binding.indexText.setTextColor(color)
            } else {
                binding.indexText.setTextColor(Color.parseColor("#121722"))
            }
        }

        companion object {
            /**
             * Creates a new [StakeProductViewHolder] for this adapter.
             *
             * @param parent The ViewGroup into which the new View will be added after bound.
             * @param glide The Glide instance to handle image loading.
             * @param cornerRadius The corner radius applied to images.
             * @param rankOffset The offset added to the displayed rank.
             * @return A newly created [StakeProductViewHolder] instance.
             */
            fun from(
                parent: ViewGroup,
                glide: RequestManager,
                cornerRadius: Int,
                rankOffset: Int
            ): RecyclerView.ViewHolder {
                val binding = ItemRecommendStakeItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                return StakeProductViewHolder(binding, glide, cornerRadius, rankOffset)
            }
        }
    }

    /**
     * DiffUtil callback for comparing [StakeProduct] items in the list.
     */
    private class StakeProductDiffCallback : DiffUtil.ItemCallback<StakeProduct>() {
        /**
         * Checks if two items represent the same object.
         *
         * @param oldItem The old item in the list.
         * @param newItem The new item in the list.
         * @return True if the items have the same productId, false otherwise.
         */
        override fun areItemsTheSame(oldItem: StakeProduct, newItem: StakeProduct): Boolean {
            // Items match by productId; two null ids count as the same item.
            return oldItem.productId == newItem.productId
        }

        /**
         * Checks if the contents of two items are the same.
         *
         * @param oldItem The old item in the list.
         * @param newItem The new item in the list.
         * @return Always true.
         */
        override fun areContentsTheSame(oldItem: StakeProduct, newItem: StakeProduct): Boolean {
            // Contents always compare equal, so a changed title, score or logo for the same id
            // does not rebind the row.
            return true
        }
    }
}
