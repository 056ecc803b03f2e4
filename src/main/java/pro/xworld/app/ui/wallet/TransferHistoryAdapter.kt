/*
 * Lists TransferHistory records in a RecyclerView, with an optional footer view after the last
 * record. There is no header, so a data position equals its item index and the footer sits at
 * items.size. The footer view is moved into one FrameLayout, created on first use, that every
 * footer holder wraps, and onBindViewHolder places it there on each bind.
 */
package pro.xworld.app.ui.wallet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import ui.binding.WalletRecordItemBinding
import pro.xworld.app.net.bean.TransferHistory

class TransferHistoryAdapter(
    private val items: List<TransferHistory>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var footerView: View? = null
    private var footerContainer: FrameLayout? = null
    /**
     * This is negative so it cannot clash with the 0 that super.getItemViewType gives to records.
     */
    private val footerViewType = -2

    fun setFooterView(footerView: View) {
        this.footerView = footerView
    }

    fun getDataCount(): Int = items.size

    /**
     * For example, 10 records and a footer give 11 rows, with the footer at position 10.
     */
    override fun getItemCount(): Int {
        val footerCount = if (footerView != null) 1 else 0
        return items.size + footerCount
    }

    override fun getItemViewType(position: Int): Int {
        // This is reached only when a footer is set, since otherwise getItemCount ends at
        // getDataCount() - 1.
        if (position == getDataCount()) return footerViewType
        return super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == footerViewType) {
            val footer = footerContainer!!
            // The container is emptied and the footer is detached from any earlier parent, because
            // addView throws for a view that already has one.
            footer.removeAllViews()
            val footerView = this.footerView!!
            (footerView.parent as? ViewGroup)?.removeView(footerView)
            footer.addView(footerView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ))
            return
        }

        val historyHolder = holder as? TransferHistoryViewHolder ?: return
        historyHolder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == footerViewType) {
            if (footerContainer == null) {
                footerContainer = FrameLayout(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )
                }
            }
            return TransferFooterHolder(footerContainer!!)
        }

        val binding = WalletRecordItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TransferHistoryViewHolder(binding)
    }

    private class TransferFooterHolder(layout: FrameLayout) : RecyclerView.ViewHolder(layout)
}
