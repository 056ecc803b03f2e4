/*
 * Shows a list of CollectionSnapshot cards, each holding its own vertical list of CPLTask rows
 * drawn by TaskAdapter. The adapter keeps the layout settings passed to its constructor and hands
 * them to every CollectionViewHolder it creates. ListAdapter diffs each submitted list with
 * DiffCallback, and onBindViewHolder passes the item, its position and the stored task click
 * listener to bind. Each bind builds a fresh TaskAdapter for the card, so a listener set later
 * reaches only cards bound after that call.
 */
package pro.xworld.app.views.strategy

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ui.binding.RecommendSnapshotItemBinding
import com.bumptech.glide.RequestManager
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.net.bean.CPLTask
import pro.xworld.app.net.bean.CollectionSnapshot
import pro.xworld.app.utils.ClickWebPageHandler

class CollectionAdapter2(
    private val glide: RequestManager,
    private val scene: String,
    private val normalItemWidth: Int,
    private val moreItemWidth: Int,
    private val itemSpacing: Int,
    private val cornerRadius: Int
) : ListAdapter<CollectionSnapshot, RecyclerView.ViewHolder>(DiffCallback()) {

    /**
     * ListAdapter uses these checks to turn a newly submitted list into insert, remove, move and
     * change updates.
     */
    class DiffCallback : DiffUtil.ItemCallback<CollectionSnapshot>() {
        override fun areItemsTheSame(oldItem: CollectionSnapshot, newItem: CollectionSnapshot): Boolean {
            // Two snapshots count as the same card when their collectionUrl matches. Snapshots
            // with a null URL never match.
            return oldItem.collectionUrl != null && oldItem.collectionUrl == newItem.collectionUrl
        }

        override fun areContentsTheSame(oldItem: CollectionSnapshot, newItem: CollectionSnapshot): Boolean {
            // Once a card is matched by URL, a changed title, strategy or task list counts as a
            // content change, so the card is rebound.
            return oldItem.title == newItem.title &&
                oldItem.strategy == newItem.strategy &&
                oldItem.items == newItem.items
        }
    }

    /**
     * The constructor is private, so holders come only from create, which inflates the card
     * layout.
     */
    class CollectionViewHolder private constructor(
        private val binding: RecommendSnapshotItemBinding,
        private val glide: RequestManager,
        private val scene: String,
        private val normalItemWidth: Int,
        private val moreItemWidth: Int,
        private val itemSpacing: Int,
        private val cornerRadius: Int
    ) : RecyclerView.ViewHolder(binding.root) {

        companion object {
            fun create(
                parent: ViewGroup,
                glide: RequestManager,
                scene: String,
                normalItemWidth: Int,
                moreItemWidth: Int,
                itemSpacing: Int,
                cornerRadius: Int
            ): RecyclerView.ViewHolder {
                // attachToRoot is false because RecyclerView adds the view to the parent itself.
                val binding = RecommendSnapshotItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                return CollectionViewHolder(binding, glide, scene, normalItemWidth, moreItemWidth, itemSpacing, cornerRadius)
            }
        }

        fun bind(
            item: CollectionSnapshot,
            onTaskClickListener: ((task: CPLTask, view: View) -> Unit)?,
            position: Int
        ) {
            // The background and the all icon alternate by position parity: positions 0 and 2 get
            // bg_snapshot and position 1 gets bg_snapshot2. Both branches set both resources, so a
            // recycled card never keeps the previous look.
            if (position % 2 == 0) {
                itemView.setBackgroundResource(R.drawable.bg_snapshot)
                binding.allIcon.setImageResource(R.mipmap.ic_recommend_snapshot_more)
            } else {
                itemView.setBackgroundResource(R.drawable.bg_snapshot2)
                binding.allIcon.setImageResource(R.mipmap.ic_recommend_snapshot_more2)
            }
            // The widths below are written into this existing params object; if the cast yields
            // null, the width is left unchanged.
            val layoutParams = itemView.layoutParams as? RecyclerView.LayoutParams
            // An "inner_more" entry shows only the more button
            if ("inner_more" == item.strategy) {
                binding.titleText.setVisibility(View.INVISIBLE)
                binding.allIcon.setVisibility(View.GONE)
                binding.recyclerView.setVisibility(View.INVISIBLE)
                binding.moreIcon.setVisibility(View.VISIBLE)
                layoutParams?.width = moreItemWidth
                // Clears the parity background chosen above, so the more entry has none.
                itemView.setBackgroundResource(0)
            } else {
                binding.titleText.setVisibility(View.VISIBLE)
                binding.allIcon.setVisibility(View.VISIBLE)
                binding.recyclerView.setVisibility(View.VISIBLE)
                binding.moreIcon.setVisibility(View.GONE)
                layoutParams?.width = normalItemWidth
            }
            binding.titleText.text = item.title?.trim()
            // A new TaskAdapter on each bind means the nested list starts empty every time and
            // does not diff against the tasks of the card this holder showed before.
            val taskAdapter = TaskAdapter(glide, scene, cornerRadius)
            taskAdapter.setOnTaskClickListener(onTaskClickListener)
            binding.recyclerView.apply {
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                adapter = taskAdapter
                // The inner RecyclerView survives recycling, so without this check each rebind
                // would add another spacing decoration and the gaps would grow.
                if (itemDecorationCount == 0) {
                    addItemDecoration(SpaceItemDecoration(itemSpacing))
                }
            }
            taskAdapter.submitList(item.items)
            // With a null collectionUrl the click does nothing.
            binding.allIcon.setOnClickListener { v ->
                item.collectionUrl?.let { url ->
                    ClickWebPageHandler.openWebPage(itemView.context, url)
                }
            }
            // Opens the same page for every card, whatever the item holds.
            binding.moreIcon.setOnClickListener { v ->
                ClickWebPageHandler.openWebPage(itemView.context, "task/rank")
            }
        }
    }

    /**
     * Null until set; while it is null, task clicks in the nested lists do nothing.
     */
    private var onTaskClickListener: ((task: CPLTask, view: View) -> Unit)? = null

    fun setOnTaskClickListener(listener: ((task: CPLTask, view: View) -> Unit)?) {
        onTaskClickListener = listener
    }

    /**
     * The type check is needed because the holder is declared as the general ViewHolder; any other
     * holder type is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CollectionViewHolder) {
            holder.bind(getItem(position), onTaskClickListener, position)
        }
    }

    /**
     * viewType is ignored; every row is a CollectionViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CollectionViewHolder.create(parent, glide, scene, normalItemWidth, moreItemWidth, itemSpacing, cornerRadius)
    }
}
