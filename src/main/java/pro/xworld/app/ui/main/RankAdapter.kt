/*
 * Shows a ranked list in a RecyclerView. Each RankData row has a rank number, a round avatar with
 * a masked username, a dollar-formatted reward, and up to four product thumbnails. Lists are
 * diffed with RankDiffCallback. When a Bundle payload arrives, only the row parts whose keys it
 * holds are re-bound; otherwise the whole row is bound. All images load through the RequestManager
 * passed to the adapter. The click listener is read from the adapter at bind time, so rows bound
 * before setOnItemClickListener keep their old handler until they are bound again.
 */
package pro.xworld.app.ui.main

import android.annotation.SuppressLint
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.xworld.free.welfare.game.app.io.R
import ui.binding.RankItemBinding
import pro.xworld.app.net.bean.RankData
import pro.xworld.app.net.bean.RankProduct
import pro.xworld.app.utils.AppUtils

/**
 * There is one view type, so every holder comes from RankViewHolder.create and shares
 * glideManager.
 */
class RankAdapter(
    val glideManager: RequestManager
) : ListAdapter<RankData, RecyclerView.ViewHolder>(RankDiffCallback()) {

    /**
     * When null, bindItem still attaches a click handler to clRank, but it does nothing.
     */
    private var itemClickListener: ((RankData, View) -> Unit)? = null

    fun setOnItemClickListener(listener: ((RankData, View) -> Unit)?) {
        itemClickListener = listener
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is RankViewHolder) {
            return
        }
        val item = getItem(position)
        holder.bindItem(item, itemClickListener)
    }

    /**
     * Only payloads[0] is read, and the cast assumes it is the Bundle built by getChangePayload.
     * The Bundle's values are ignored and fresh data comes from getItem. For example, a Bundle
     * holding KEY_RANK and KEY_REWARD runs bindRank and bindReward and leaves the avatar and
     * products untouched. Unknown keys are skipped.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (holder !is RankViewHolder) {
            return
        }
        val item = getItem(position)
        if (payloads.isEmpty()) {
            holder.bindItem(item, itemClickListener)
        } else {
            val bundle = payloads[0] as Bundle
            bundle.keySet().forEach {
                when (it) {
                    "KEY_REWARD" -> holder.bindReward(item, itemClickListener)
                    "KEY_PIC" -> holder.bindUser(item, itemClickListener)
                    "KEY_PRODUCTS" -> holder.bindProducts(item, itemClickListener)
                    "KEY_RANK" -> holder.bindRank(item, itemClickListener)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        RankViewHolder.create(parent, glideManager)

    class RankDiffCallback : DiffUtil.ItemCallback<RankData>() {
        // Two entries count as the same item only when rank, reward, user and products are all
        // equal by equals.
        override fun areItemsTheSame(oldItem: RankData, newItem: RankData) =
            oldItem.rank == newItem.rank && oldItem.totalRewardUsdt ==
                    newItem.totalRewardUsdt && oldItem.user == newItem.user && oldItem.products == newItem.products

        // Contents are reported equal for every pair.
        override fun areContentsTheSame(oldItem: RankData, newItem: RankData) = true
        // Adds one key per differing field. Null fields are stored as "", 0 or 0.0, but the
        // adapter only checks which keys are present. Returns null when no field differs.
        override fun getChangePayload(oldItem: RankData, newItem: RankData): Any? {
            val diff = Bundle()
            if (oldItem.user != newItem.user) {
                diff.putString("KEY_PIC", newItem.user?.headUrl ?: "")
            }
            if (oldItem.rank != newItem.rank) {
                diff.putInt("KEY_RANK", newItem.rank ?: 0)
            }
            if (oldItem.totalRewardUsdt != newItem.totalRewardUsdt) {
                diff.putDouble("KEY_REWARD", newItem.totalRewardUsdt ?: 0.0)
            }
            if (oldItem.products != newItem.products) {
               diff.putBoolean("KEY_PRODUCTS", true)
            }

            return if (diff.size() == 0) {
                null
            } else diff

        }
    }


    /**
     * The private constructor forces creation through create, which inflates the binding without
     * attaching it, as RecyclerView requires.
     */
    class RankViewHolder private constructor(
        val binding: RankItemBinding,
        val glideManager: RequestManager
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * A new ImageView is appended on every call, so callers must clear productsLayout first.
         * When imageUrl is null, Glide is not called and the view stays blank with no placeholder.
         */
        fun addProductImage(product: RankProduct?, size: Int, cornerRadius: Int, leftMargin: Int) {
            if (product == null) {
                return
            }
            val imageView = ImageView(binding.root.context)
            product.imageUrl?.let {
                glideManager.load(it)
                    .placeholder(R.mipmap.ic_task_default)
                    .transform(CenterCrop(), RoundedCorners(cornerRadius))
                    .into(imageView)
            }
            // Size and margin are in pixels; only the left margin is set, spacing the thumbnails
            // horizontally.
            val layoutParams = LinearLayout.LayoutParams(size, size)
            layoutParams.setMargins(leftMargin, 0, 0, 0)
            binding.productsLayout.addView(imageView, layoutParams)
        }

        /**
         * The click handler is set first, then the four parts are bound with their listener left
         * null, so none of them replaces it.
         */
        @SuppressLint("UseCompatLoadingForDrawables")
        fun bindItem(item: RankData, listener: ((RankData, View) -> Unit)?) {
            binding.clRank.setOnClickListener {
                listener?.invoke(item, binding.clRank)
            }
            bindUser(item)
            bindRank(item)
            bindReward(item)
            bindProducts(item)
        }

        /**
         * The partial binders replace the click handler only when given a listener. This makes
         * clicks after a payload update report the new item rather than the item captured earlier.
         */
        fun bindUser(
            item: RankData,
            listener: ((RankData, View) -> Unit)? = null
        ) {
            listener?.let {
                binding.clRank.setOnClickListener {
                    listener.invoke(item, binding.clRank)
                }
            }
            glideManager
                .load(item.user?.headUrl)
                .placeholder(R.mipmap.ic_default_avatar)
                .error(R.mipmap.ic_default_avatar)
                .transform(CenterCrop(), CircleCrop())
                .into(binding.avatar)
            bindMaskedUsername(item.user?.username)
        }

        fun bindProducts(
            item: RankData,
            listener: ((RankData, View) -> Unit)? = null
        ) {
            listener?.let {
                binding.clRank.setOnClickListener {
                    listener.invoke(item, binding.clRank)
                }
            }
            // Values come from system display metrics on each bind; for example, at density 2.75,
            // 16dp becomes 44px and 3dp becomes 8px.
            val productSize = dpToPx(16f)
            val marginLeft = dpToPx(3f)
            val cornerRadius = dpToPx(4f)
            // Previous images are removed first, so null products leave the row empty.
            binding.productsLayout.removeAllViews()
            item.products?.let { products ->
                for (i in 0 until products.size.coerceAtMost(4)) {
                    addProductImage(products[i], productSize, cornerRadius, marginLeft)
                }
            }
        }

        fun bindRank(
            item: RankData,
            listener: ((RankData, View) -> Unit)? = null
        ) {
            listener?.let {
                binding.clRank.setOnClickListener {
                    listener.invoke(item, binding.clRank)
                }
            }
            // A null rank sets the text to null, which leaves the TextView empty.
            binding.rankText.text = item.rank?.toString()
        }

        fun bindReward(
            item: RankData,
            listener: ((RankData, View) -> Unit)? = null
        ) {
            listener?.let {
                binding.clRank.setOnClickListener {
                    listener.invoke(item, binding.clRank)
                }
            }
            // A null reward clears the text.
            binding.rewardText.text = item.totalRewardUsdt?.let {
                "$" + AppUtils.formatCount(it)
            } ?: ""
        }

        // Shows up to three letters of the first word and the initial of the second, each followed by "***"
        private fun bindMaskedUsername(name: String?) {
            if (name.isNullOrEmpty()) {
                binding.usernameText.text = ""
                return
            }
            try {
                // Splitting on single spaces means a leading space makes the first part empty,
                // giving "*** ". For example, "John Smith Jr" yields "Joh*** S***", since parts
                // after the second are dropped, and "Al" yields "Al*** ".
                val nameParts = name.split(" ")
                var firstName = ""
                for (i in 0 until nameParts.size.coerceAtMost(2)) {
                    if (i == 0) {
                        firstName += nameParts[i]
                            .subSequence(0, 3.coerceAtMost(nameParts[i].length))
                            .toString() + "*** "
                    } else {
                        // An empty second part, e.g. from a double space, shows as "***" alone.
                        firstName += nameParts[i].subSequence(0, 1.coerceAtMost(nameParts[i].length)).toString() + "***"
                    }
                }
                binding.usernameText.text = firstName
            } catch (ex: Exception) {
                // Any exception while masking falls back to showing the full name.
                binding.usernameText.text = name
            }
        }

        companion object {
            fun create(parent: ViewGroup, glideManager: RequestManager): RecyclerView.ViewHolder {
                val binding = RankItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return RankViewHolder(binding, glideManager)
            }

            /**
             * Adding 0.5 before truncation rounds to the nearest pixel; for example, 3dp at
             * density 1.5 is 4.5 + 0.5 = 5.
             */
            fun dpToPx(dp: Float): Int {
                return (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f).toInt()
            }
        }
    }
}
