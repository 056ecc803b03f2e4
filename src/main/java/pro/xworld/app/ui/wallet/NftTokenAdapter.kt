/*
 * Feeds a RecyclerView with NFTToken cells, with an optional header view before them and an
 * optional footer view after them. Positions run header at 0 when one is set, then the items, then
 * the footer just past the last item. getItemViewType, toDataIndex and the grid span lookup all
 * rely on that layout. onCreateViewHolder builds one FrameLayout container each for the header and
 * footer, and onBindViewHolder moves the header or footer view into it, so the container exists
 * before it is bound. Every item holder gets the one click listener passed in.
 */
package pro.xworld.app.ui.wallet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.binding.GridItemNftBinding
import pro.xworld.app.net.bean.NFTToken

class NftTokenAdapter(
    private val items: List<NFTToken>,
    private val itemClickListener: View.OnClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var headerView: View? = null
    private var footerView: View? = null
    /**
     * There is one container each, shared by every header or footer holder; the header or footer
     * view itself is moved into whichever container is being bound.
     */
    private var headerContainer: FrameLayout? = null
    private var footerContainer: FrameLayout? = null

    /**
     * These codes are negative so they cannot clash with the 0 that super.getItemViewType returns
     * for every data item.
     */
    private val headerViewType = -1
    private val footerViewType = -2

    /**
     * Removes the header offset: with a header set, position 3 maps to items[2]; without one, the
     * position is used as it is.
     */
    fun toDataIndex(position: Int): Int = if (headerView != null) position - 1 else position

    fun setFooterView(footerView: View) {
        this.footerView = footerView
    }

    fun setHeaderView(headerView: View) {
        this.headerView = headerView
    }

    /**
     * This is also the footer's position. For example, a header plus 4 items puts the footer at 5.
     */
    fun getCountWithHeader(): Int {
        return items.size + if (headerView != null) 1 else 0
    }

    /**
     * For example, a header, 3 items and a footer give 5 rows: 0 is the header, 1 to 3 are items
     * and 4 is the footer.
     */
    override fun getItemCount(): Int {
        val headerCount = if (headerView != null) 1 else 0
        val footerCount = if (footerView != null) 1 else 0
        return items.size + headerCount + footerCount
    }

    override fun getItemViewType(position: Int): Int {
        if (headerView != null && position == 0) return headerViewType
        // Without a footer this position is never asked for, because getItemCount then ends one
        // row earlier.
        if (position == getCountWithHeader()) return footerViewType
        return super.getItemViewType(position)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        // Span sizes only matter for grids; any other layout manager keeps its own sizing.
        if (layoutManager !is GridLayoutManager) return
        // Header and footer take the whole row; items take one span each.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val type = getItemViewType(position)
                // With spanCount 2, the header and footer each take 2 spans and fill a row, while
                // each token takes 1.
                if (type == headerViewType || type == footerViewType) return layoutManager.spanCount
                return 1
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == headerViewType) {
            // This is non-null because onCreateViewHolder builds the container for this view type
            // before any bind.
            val header = headerContainer!!
            // A View can have only one parent, and addView throws for a view that already has one.
            // So the container is emptied and the header is detached from any earlier parent
            // first.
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

        // Any holder that is not a token holder is skipped without binding.
        val tokenHolder = holder as? NftTokenViewHolder ?: return
        tokenHolder.bind(items[toDataIndex(position)])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == headerViewType) {
            // The container is built once and handed to every later header holder, so they all
            // wrap the same FrameLayout.
            if (headerContainer == null) {
                headerContainer = FrameLayout(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )
                    tag = "header"
                }
            }
            return NftHeaderHolder(headerContainer!!)
        }

        if (viewType == footerViewType) {
            if (footerContainer == null) {
                footerContainer = FrameLayout(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )
                    tag = "footer"
                }
            }
            return NftFooterHolder(footerContainer!!)
        }

        // The cell is inflated against the parent for its layout params but not attached;
        // RecyclerView attaches it itself.
        val binding = GridItemNftBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return NftTokenViewHolder(binding).apply {
            // The listener is set once per holder. NftTokenViewHolder.bind stores the token in
            // itemView.tag, so the listener can read the clicked token from the view it receives.
            itemView.setOnClickListener(itemClickListener)
        }
    }

    /**
     * These are plain wrappers; the header and footer content is placed by onBindViewHolder, not
     * by these holders.
     */
    private class NftHeaderHolder(layout: FrameLayout) : RecyclerView.ViewHolder(layout)
    private class NftFooterHolder(layout: FrameLayout) : RecyclerView.ViewHolder(layout)
}
