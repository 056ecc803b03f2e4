/*
 * Displays a list of paid items in a RecyclerView, one row each with a circular logo, an amount, a
 * name and an optional approximate USDT rebate. Lists submitted to the ListAdapter are diffed with
 * PaySuccessDiffCallback, so rows are matched by name. onCreateViewHolder builds every row through
 * PaySuccessViewHolder.create, and onBindViewHolder hands the item at that position to bind. The
 * single Glide RequestManager given to the adapter is shared by every holder for loading and
 * clearing logos.
 */
package pro.xworld.app.pay

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import ui.binding.ItemPaySuccessBinding
import pro.xworld.app.net.bean.PaySuccessInfo
import pro.xworld.app.utils.AppUtils

class PaySuccessAdapter(private val glide: RequestManager) :
    ListAdapter<PaySuccessInfo, RecyclerView.ViewHolder>(PaySuccessDiffCallback()) {
    /**
     * Rows with equal names count as one item, so two entries sharing a name in one list are
     * matched as the same row.
     */
    class PaySuccessDiffCallback : DiffUtil.ItemCallback<PaySuccessInfo>() {
        // Same entry when the names match.
        override fun areItemsTheSame(oldItem: PaySuccessInfo, newItem: PaySuccessInfo): Boolean {
            return oldItem.name == newItem.name
        }

        // Same content when icon, count and name all match.
        override fun areContentsTheSame(oldItem: PaySuccessInfo, newItem: PaySuccessInfo): Boolean {
            return oldItem.icon == newItem.icon &&
                    oldItem.count == newItem.count &&
                    oldItem.name == newItem.name
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PaySuccessViewHolder.create(parent, glide)
    }

    class PaySuccessViewHolder(
        private val binding: ItemPaySuccessBinding,
        private val glide: RequestManager,
    ) : RecyclerView.ViewHolder(binding.rootView) {
        @SuppressLint("UseCompatLoadingForDrawables")
        fun bind(item: PaySuccessInfo) {
            // With a null icon the previous load is cleared and the image emptied, so a recycled
            // holder shows no old row's logo.
            item.icon?.let {
                glide.load(it)
                    .transform(CircleCrop())
                    .into(binding.ivPayLogo)
            } ?: run {
                glide.clear(binding.ivPayLogo)
                binding.ivPayLogo.setImageDrawable(null)
            }

            // A null count is shown as zero, passed to AppUtils.formatNumber with two as the
            // second argument.
            val count = item.count ?: 0.0
            binding.tvPayValue.text = AppUtils.formatNumber(count, 2)
            binding.tvPayName.text = item.name

            val rebateUsdt = item.rewardUsdt ?: 0.0

            // Only a strictly positive rebate is shown. A null, zero or negative value hides the
            // view and clears its text, so a recycled holder keeps no old value. For example, 1.5
            // is shown as ≈$ followed by formatNumber(1.5, 4).
            if (rebateUsdt > 0.0) {
                binding.tvRebate.visibility = View.VISIBLE
                binding.tvRebate.text = String.format(
                    "\u2248\$%s",
                    AppUtils.formatNumber(rebateUsdt, 4)
                )
            } else {
                binding.tvRebate.visibility = View.GONE
                binding.tvRebate.text = ""
            }
        }

        companion object {
            fun create(parent: ViewGroup, glide: RequestManager): RecyclerView.ViewHolder {
                val binding = ItemPaySuccessBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return PaySuccessViewHolder(binding, glide)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only PaySuccessViewHolder is ever created, so every bound holder takes this branch.
        when (holder) {
            is PaySuccessViewHolder -> holder.bind(getItem(position))
        }
    }
}
