/*
 * Shows a fixed list of wallet tokens in a RecyclerView, with an optional header before it and an
 * optional footer after it. When a header is set it takes position 0 and every data position
 * shifts down by one. When a footer is set it takes the position just past the last token. Header
 * and footer views are wrapped in FrameLayout containers made in onCreateViewHolder.
 * onBindViewHolder moves the stored view into its container. Both setters only store the view, so
 * they must run before the list is laid out for the header or footer to count.
 */
package pro.xworld.app.ui.wallet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import ui.binding.WalletTokenItemBinding
import pro.xworld.app.net.bean.WalletToken

class WalletTokenAdapter(
    private val items: List<WalletToken>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var headerView: View? = null
    private var footerView: View? = null
    private var headerContainer: FrameLayout? = null
    private var footerContainer: FrameLayout? = null

    /**
     * Negative ids cannot clash with token rows, which use the default type 0 from
     * super.getItemViewType.
     */
    private val headerViewType = -1
    private val footerViewType = -2

    /**
     * With a header, position 1 maps to index 0; without one, positions and indexes are the same.
     */
    fun toDataIndex(position: Int): Int = if (headerView != null) position - 1 else position

    fun setFooterView(footerView: View?) {
        this.footerView = footerView
    }

    fun setHeaderView(headerView: View) {
        this.headerView = headerView
    }

    /**
     * Also the footer's position: 3 tokens plus a header give 4, so in a count of 5 the footer is
     * the last row.
     */
    fun getCountWithHeader(): Int {
        return items.size + if (headerView != null) 1 else 0
    }

    override fun getItemCount(): Int {
        val headerCount = if (headerView != null) 1 else 0
        val footerCount = if (footerView != null) 1 else 0
        return items.size + headerCount + footerCount
    }

    override fun getItemViewType(position: Int): Int {
        if (headerView != null && position == 0) return headerViewType
        // Without a footer, getItemCount equals this value, so no position reaches it and no
        // footer type is returned.
        if (position == getCountWithHeader()) return footerViewType
        return super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == headerViewType) {
            val header = headerContainer!!
            header.removeAllViews()
            val headerView = this.headerView!!
            (headerView.parent as? ViewGroup)?.removeView(headerView)
            header.addView(headerView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ))
            return
        }

        if (holder.itemViewType == footerViewType) {
            val footer = footerContainer!!
            footer.removeAllViews()
            val footerView = this.footerView!!
            (footerView.parent as? ViewGroup)?.removeView(footerView)
            footer.addView(footerView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ))
            return
        }

        // Holders of any other type are left unbound.
        val tokenHolder = holder as? WalletTokenViewHolder ?: return
        tokenHolder.bind(items[toDataIndex(position)])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == headerViewType) {
            // One container per adapter, reused by every header holder while it has no parent.
            if (headerContainer == null || headerContainer?.parent != null) {
                // A container already attached to a parent cannot back a second holder, so a fresh
                // one replaces it in the field.
                headerContainer = FrameLayout(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )
                    tag = "header"
                }
            }
            return WalletHeaderHolder(headerContainer!!)
        }

        if (viewType == footerViewType) {
            // Same reuse rule as the header container.
            if (footerContainer == null || footerContainer?.parent != null) {
                footerContainer = FrameLayout(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )
                }
            }
            return WalletFooterHolder(footerContainer!!)
        }

        // attachToParent is false because the RecyclerView adds the row view itself.
        val binding = WalletTokenItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return WalletTokenViewHolder(binding)
    }

    /**
     * Plain holders with no binding logic of their own; onBindViewHolder places the content in
     * their containers.
     */
    private class WalletHeaderHolder(layout: FrameLayout) : RecyclerView.ViewHolder(layout)
    private class WalletFooterHolder(layout: FrameLayout) : RecyclerView.ViewHolder(layout)
}
