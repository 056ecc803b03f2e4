/*
 * Shows the tasks of one collection card as rows with a rank number, logo, title, score and label.
 * ListAdapter diffs each submitted list with DiffCallback keyed on xbOfferId, and onBindViewHolder
 * hands the item, its position and the stored click listener to TaskViewHolder.bind. Rows whose
 * offer id is "-101" are bound as hidden placeholders. In the "app_tab_search" scene the first
 * three rank numbers get their own colors.
 */
package pro.xworld.app.views.strategy

import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ui.binding.RecommendSnapshotItemBinding2
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.net.bean.CPLTask

class TaskAdapter(
    private val glide: RequestManager,
    private val scene: String,
    private val cornerRadius: Int
) : ListAdapter<CPLTask, RecyclerView.ViewHolder>(DiffCallback()) {

    /**
     * Holds the Glide manager, scene and corner radius given to the adapter, which bind needs to
     * load logos and color ranks.
     */
    class TaskViewHolder private constructor(
        private val binding: RecommendSnapshotItemBinding2,
        private val glide: RequestManager,
        private val scene: String,
        private val cornerRadius: Int
    ) : RecyclerView.ViewHolder(binding.root) {

        companion object {
            fun create(
                parent: ViewGroup,
                glide: RequestManager,
                scene: String,
                cornerRadius: Int
            ): RecyclerView.ViewHolder {
                val binding = RecommendSnapshotItemBinding2.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                return TaskViewHolder(binding, glide, scene, cornerRadius)
            }
        }

        fun bind(
            item: CPLTask,
            onTaskClickListener: ((task: CPLTask, view: View) -> Unit)?,
            position: Int
        ) {
            // The listener is replaced on each bind so it captures the current item. The id check
            // is repeated here so a hidden row never forwards a click, even if one reaches it.
            itemView.setOnClickListener { v ->
                if ("-101" != item.xbOfferId) {
                    onTaskClickListener?.invoke(item, itemView)
                }
            }
            // Entries with offer id "-101" keep their slot but stay hidden and unclickable
            if ("-101" == item.xbOfferId) {
                // The hidden row still counts in the numbering: with a placeholder at position 0,
                // the next row shows rank 2.
                itemView.visibility = View.INVISIBLE
                itemView.isClickable = false
            } else {
                itemView.visibility = View.VISIBLE
                itemView.isClickable = true
                // With no logo URL, no load is started; any pending load is cleared and the
                // default image is shown instead.
                item.logoImageUrl?.let { url ->
                    glide.asBitmap().placeholder(R.mipmap.ic_task_default)
                        .load(Uri.parse(url))
                        .transform(CenterCrop(), RoundedCorners(cornerRadius))
                        .into(binding.logo)
                } ?: run {
                    glide.clear(binding.logo)
                    binding.logo.setImageResource(R.mipmap.ic_task_default)
                }
                // Ranks are 1-based: position 0 shows "1".
                binding.index.text = (position + 1).toString()
                binding.title.text = item.title?.trim()
                binding.score.text = item.score.toString()
                binding.label.text = item.catTitle
                // The else branch resets rows past the third, so a recycled row in this scene does
                // not keep a top-three color; in other scenes the layout's own color stays.
                if ("app_tab_search" == scene) {
                    when (position) {
                        0 -> binding.index.setTextColor(Color.parseColor("#FF4848"))
                        1 -> binding.index.setTextColor(Color.parseColor("#FF6F43"))
                        2 -> binding.index.setTextColor(Color.parseColor("#FFAC2E"))
                        else -> binding.index.setTextColor(Color.parseColor("#01050E"))
                    }
                }
            }
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<CPLTask>() {
        /**
         * Entries with equal offer ids, such as several "-101" placeholders, count as the same
         * item.
         */
        override fun areItemsTheSame(oldItem: CPLTask, newItem: CPLTask): Boolean {
            return oldItem.xbOfferId == newItem.xbOfferId
        }

        override fun areContentsTheSame(oldItem: CPLTask, newItem: CPLTask): Boolean {
            // Contents are compared by equality, so new field values for the same offer id
            // trigger a rebind.
            return oldItem == newItem
        }
    }

    /**
     * Null until set; while it is null, clicks on visible rows do nothing.
     */
    private var onTaskClickListener: ((task: CPLTask, view: View) -> Unit)? = null

    fun setOnTaskClickListener(listener: ((task: CPLTask, view: View) -> Unit)?) {
        onTaskClickListener = listener
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TaskViewHolder) {
            holder.bind(getItem(position), onTaskClickListener, position)
        }
    }

    /**
     * viewType is ignored; every row is a TaskViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TaskViewHolder.create(parent, glide, scene, cornerRadius)
    }
}
