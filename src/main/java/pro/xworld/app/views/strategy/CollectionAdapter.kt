/*
 * Binds a list of CPLCollection to fixed-width cards in a RecyclerView. The last position is
 * always rendered as the "More" card, with its own width and a right margin. Other positions load
 * a rounded cover through Glide and show the trimmed title. setItems replaces the whole list and
 * redraws, and a click on any card, including the last, goes to the listener with that position's
 * collection.
 */
package pro.xworld.app.views.strategy

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.net.bean.CPLCollection
import ui.binding.ItemRecommendCollectionBinding

/**
 * Horizontal list of collections: cover and title per card; the last card is the "More" entry,
 * narrower and showing only its label.
 */
class CollectionAdapter(
    private val glide: RequestManager,
    private val itemWidthPx: Int,
    private val lastItemWidthPx: Int,
    private val rightMarginPx: Int,
    private val cornerRadius: Int
) : RecyclerView.Adapter<CollectionAdapter.CollectionViewHolder>() {
    private val items = mutableListOf<CPLCollection>()
    private var onItemClickListener: ((collection: CPLCollection?, view: View) -> Unit)? = null

    fun setOnItemClickListener(listener: ((collection: CPLCollection?, view: View) -> Unit)?) {
        onItemClickListener = listener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(list: List<CPLCollection>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectionViewHolder =
        CollectionViewHolder(ItemRecommendCollectionBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: CollectionViewHolder, position: Int) {
        val item = items[position]
        val binding = holder.binding
        // The last position is chosen by index, so the list's final element is shown as the More
        // card rather than as a collection; with a single item only the More card appears.
        val isLast = position == itemCount - 1
        binding.rootView.setOnClickListener { onItemClickListener?.invoke(item, it) }
        binding.ivLogo.visibility = if (isLast) View.GONE else View.VISIBLE
        binding.tvTitle.visibility = if (isLast) View.GONE else View.VISIBLE
        binding.flMore.visibility = if (isLast) View.VISIBLE else View.GONE
        (binding.rootView.layoutParams as? RecyclerView.LayoutParams)?.apply {
            rightMargin = if (isLast) rightMarginPx else 0
            width = if (isLast) lastItemWidthPx else itemWidthPx
        }
        if (isLast) return
        // Glide is only asked to load when a cover url exists. CenterCrop runs before
        // RoundedCorners, so the corners are cut from the cropped image.
        if (!item.coverImg.isNullOrEmpty()) {
            glide.load(item.coverImg)
                .placeholder(R.mipmap.ic_task_default)
                .transform(CenterCrop(), RoundedCorners(cornerRadius))
                .into(binding.ivLogo)
        }
        binding.tvTitle.text = item.title?.trim()
    }

    class CollectionViewHolder(val binding: ItemRecommendCollectionBinding) : RecyclerView.ViewHolder(binding.rootView)
}
