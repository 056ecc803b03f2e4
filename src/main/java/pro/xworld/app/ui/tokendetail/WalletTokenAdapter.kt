/*
 * Shows a fixed list of WalletToken rows in a RecyclerView, followed by an optional footer row
 * once setFooterView has supplied a view. The footer takes the position equal to the item count
 * and lives in one FrameLayout, created on first need and refilled on each footer bind. Data rows
 * are WalletTokenViewHolder instances that receive the click listener when they are created.
 */
package pro.xworld.app.ui.tokendetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import ui.binding.TokenCurrencyItemBinding
import pro.xworld.app.net.bean.WalletToken

class WalletTokenAdapter(private val  items: List<WalletToken>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val footerViewType = -2

    private var footerView: View? = null
    private var footerContainer: FrameLayout? = null
    private var clickListener: View.OnClickListener? = null

    fun setFooterView(view: View) {
        this.footerView = view
    }

    /**
     * The listener is copied into each holder at creation, so holders created before this call
     * keep the earlier listener.
     */
    fun setClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }

    fun getDataCount(): Int = items.size

    /**
     * For example, 3 tokens plus a footer give 4 rows, with the footer at position 3.
     */
    override fun getItemCount(): Int = items.size + if (footerView != null) 1 else 0
    override fun getItemViewType(position: Int): Int {
        return if (position == getDataCount()) {
            footerViewType
        } else super.getItemViewType(position)
    }

    override fun onBindViewHolder( holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == footerViewType) {
            // The footer type appears only when footerView is set, and onCreateViewHolder has
            // built the container before any bind. The container is emptied and the footer
            // detached from its old parent, because a view can have only one parent.
            footerContainer!!.removeAllViews()
            when (val parent = footerView!!.parent) {
                is ViewGroup -> {
                    parent.removeView(footerView)
                }
            }
            footerContainer!!.addView(footerView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ))
        } else if (holder is WalletTokenViewHolder) {
            // Here position is always below items.size, because the footer holds the last slot.
            holder.bind(items[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == footerViewType) {
            if (footerContainer == null) {
                footerContainer = FrameLayout(parent.context)
                footerContainer!!.layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            }
            return WalletFooterHolder(footerContainer!!)
        }

        val binding = TokenCurrencyItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        val walletTokenViewHolder = WalletTokenViewHolder(binding)
        walletTokenViewHolder.setClickListener(clickListener)
        return walletTokenViewHolder
    }

    class WalletFooterHolder(layout: FrameLayout) : RecyclerView.ViewHolder(layout)
}
