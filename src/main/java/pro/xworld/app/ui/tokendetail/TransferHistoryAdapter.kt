/*
 * Feeds a RecyclerView with TransferHistory rows through ListAdapter, which diffs each submitted
 * list off the main thread using TransferDiffCallback, and adds an optional footer row after the
 * data. Once setFooterView supplies a view, getItemCount adds one slot, and getItemViewType marks
 * the position equal to the data count as the footer type. The footer sits in a single FrameLayout
 * that onCreateViewHolder creates once and onBindViewHolder refills. TransferViewHolder binds
 * transfer rows, formatting the time, direction icon, sign, colour and amount, and reports taps
 * through onItemClickListener.
 */
package pro.xworld.app.ui.tokendetail

import android.content.res.Resources
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.xworld.free.welfare.game.app.io.R
import ui.binding.ItemTokenCurrencyBinding
import pro.xworld.app.net.bean.TransferHistory
import pro.xworld.app.utils.AppUtils
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TransferHistoryAdapter(
    private val glide: RequestManager
) : ListAdapter<TransferHistory, RecyclerView.ViewHolder>(TransferDiffCallback()) {

    companion object {
        /**
         * Negative, so it cannot clash with the 0 that the base getItemViewType returns for data
         * rows.
         */
        private const val FOOTER_VIEW_TYPE = -2
    }

    /**
     * Read at bind time, so a listener set later reaches a row only when that row is next bound.
     */
    var onItemClickListener: ((TransferHistory) -> Unit)? = null
    private var footerView: View? = null
    private var footerContainer: FrameLayout? = null
    private var cornerRadius = 12

    init {
        // For example, on a screen with density 3.0 this gives 12 * 3.0 + 0.5 = 36.5, truncated to
        // 36 px.
        cornerRadius = TransferViewHolder.dpToPx(12f)
    }

        fun setFooterView(view: View) {
        this.footerView = view
    }

    fun getDataCount(): Int = currentList.size
    /**
     * For example, 5 transfers plus a footer give 6 rows, with the footer at position 5. Without a
     * footer, no position reaches the data count.
     */
    override fun getItemCount(): Int = currentList.size + if (footerView != null) 1 else 0
    override fun getItemViewType(position: Int): Int {
        return if (position == getDataCount()) {
            FOOTER_VIEW_TYPE
        } else super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == FOOTER_VIEW_TYPE) {
            // Every footer holder shares one container. It is emptied, and the footer is detached
            // from any current parent, before the footer is re-added, because a View that already
            // has a parent cannot be added to another ViewGroup.
            footerContainer?.removeAllViews()
            when (val parent = footerView?.parent) {
                is ViewGroup -> {
                    parent.removeView(footerView)
                }
            }
            footerContainer?.addView(footerView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ))
        } else if (holder is TransferViewHolder) {
            holder.bind(getItem(position), onItemClickListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == FOOTER_VIEW_TYPE) {
            // Created on first need and then reused, so the footer always lives in the same
            // container.
            if (footerContainer == null) {
                footerContainer = FrameLayout(parent.context)
                footerContainer!!.layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            }
            return TransferFooterHolder(footerContainer!!)
        }
        return TransferViewHolder.create(
            parent = parent,
            glide = glide,
            cornerRadius = cornerRadius
        )
    }

    /**
     * ViewHolder for individual transfer history items
     */
    class TransferViewHolder(
        private val binding: ItemTokenCurrencyBinding,
        private val glide: RequestManager,
        private val cornerRadius: Int
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Uses the device's default locale and time zone, giving day/month and 24-hour time.
         */
        private val dateFormat: DateFormat = SimpleDateFormat("dd/MM HH:mm", Locale.getDefault())

        fun bind(
            item: TransferHistory,
            onItemClickListener: ((TransferHistory) -> Unit)?
        ) {
            // The listener is reassigned on every bind, so a recycled row reports its current
            // item.
            binding.clCurrency.setOnClickListener {
                onItemClickListener?.invoke(item)
            }

            binding.tvName.text = item.reason

            val timeStamp = item.utcSecond

            // Time
            if (timeStamp != null) {
                // utcSecond is in seconds and Date expects milliseconds, so 90 becomes 90000, for
                // example.
                binding.tvDes.text = dateFormat.format(Date(timeStamp * 1000))
            } else
                binding.tvDes.text = ""

            // Logo
            if(item.direction == "in") {
                binding.ivLogo.setImageResource(R.mipmap.ic_wallet_record_transfer_in)
            } else if(item.direction == "out") {
                binding.ivLogo.setImageResource(R.mipmap.ic_wallet_record_transfer_out)
            }

            // Codes outside 0..2 give an empty name, so the amount shows no unit.
            val tokenType =  when (item.tokenType) {
                0 -> "USDT"
                1 -> "WORLD"
                2 -> "BUILD"
                else -> ""
            }

            // Value
            val sign = if(item.direction == "in") {
                binding.tvValue.setTextColor(Color.parseColor("#239E66"))
                "+"
            } else if(item.direction == "out") {
                binding.tvValue.setTextColor(Color.parseColor("#121722"))
                "-"
            } else ""

            // For example, an "out" transfer with tokenType 0 reads "-", then the formatted value,
            // then " USDT". A null value is shown as 0.0.
            binding.tvValue.text = "$sign${AppUtils.formatNumber(item.ctokenValue ?: 0.0, 12)} $tokenType"
        }

        companion object {
            fun dpToPx(dp: Float): Int {
                // Adding 0.5 before truncating rounds to the nearest pixel. The density comes from
                // the system display metrics, not from a view's context.
                return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
            }

            fun create(
                parent: ViewGroup,
                glide: RequestManager,
                cornerRadius: Int
            ): RecyclerView.ViewHolder {
                val binding = ItemTokenCurrencyBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )

                return TransferViewHolder(binding, glide, cornerRadius)
            }
        }
    }

    class TransferDiffCallback : DiffUtil.ItemCallback<TransferHistory>() {
        override fun areItemsTheSame(oldItem: TransferHistory, newItem: TransferHistory): Boolean {
            // Identity depends on these five fields only. Two transfers that share them count as
            // the same row, and DiffUtil then compares their contents.
            return oldItem.fromUserId == newItem.fromUserId &&
                    oldItem.toUserId == newItem.toUserId &&
                    oldItem.tokenType == newItem.tokenType &&
                    oldItem.reason == newItem.reason &&
                    oldItem.direction == newItem.direction
        }

        override fun areContentsTheSame(oldItem: TransferHistory, newItem: TransferHistory): Boolean {
            // Compares with equals. A false result makes the row rebind.
            return oldItem == newItem
        }
    }

    class TransferFooterHolder(layout: FrameLayout) : RecyclerView.ViewHolder(layout)
}
