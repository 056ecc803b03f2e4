package pro.xworld.app.views.strategy

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.xworld.free.welfare.game.app.io.R
import ui.binding.Web3AirdropItemBinding

/**
 * Adapter for displaying banner images in a RecyclerView.
 *
 * This adapter uses a list of image URLs and Glide for image loading, and supports infinite scrolling
 * by returning a large item count. Each item is displayed using [BannerViewHolder], which can
 * optionally rotate the image.
 *
 * @param urls The list of image URLs to display as banners.
 * @param glide The Glide instance used for image loading.
 * @param cornerRadius The corner radius for rounded images.
 * @param rotate Whether the image should be rotated 180 degrees.
 */
class BannerAdapter(
    private val urls: List<String>,
    private val glide: RequestManager,
    private val cornerRadius: Int,
    private val rotate: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The actual number of items in the underlying data list.
     *
     * This value is used for computing the real item position in infinite scroll.
     */
    val actualItemCount: Int = urls.size

    /**
     * Returns a large number to simulate infinite scrolling.
     * The actual data is repeated using modulo operation on item position.
     *
     * @return A large integer representing the number of items.
     */
    override fun getItemCount(): Int {
        // Int.MAX_VALUE makes the list look endless; positions wrap onto urls by modulo.
        return if (actualItemCount == 0) 0 else Int.MAX_VALUE
    }

    /**
     * Binds an image URL to the [BannerViewHolder] at the given position.
     *
     * The position is mapped to the underlying list using modulo to support infinite scrolling.
     *
     * @param holder The [BannerViewHolder] instance.
     * @param position The adapter position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BannerViewHolder) {
            // Use modulo to simulate infinite scrolling with actual data
            val imageUrl = urls[position % actualItemCount]
            holder.bindImage(imageUrl, rotate)
        }
    }

    /**
     * Creates a new [BannerViewHolder] for this adapter.
     *
     * @param parent The parent ViewGroup for the new View.
     * @param viewType The view type.
     * @return A new [BannerViewHolder] instance.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BannerViewHolder.from(parent, glide, cornerRadius)
    }

    /**
     * ViewHolder for displaying a banner image.
     *
     * Handles loading the image with Glide and applying rounded corners and optional rotation.
     */
    class BannerViewHolder(
        private val binding: Web3AirdropItemBinding,
        private val glide: RequestManager,
        private var cornerRadius: Int
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Loads the image from the given URL and applies transformations.
         *
         * If the image URL is empty, a default placeholder is shown.
         *
         * @param imageUrl The image URL to load.
         * @param rotate Whether to rotate the image 180 degrees.
         */
        fun bindImage(imageUrl: String?, rotate: Boolean) {
            // Null or empty URLs show the default image directly, without a Glide request.
            if (imageUrl.isNullOrEmpty()) {
                glide.clear(binding.imageView)
                binding.imageView.setImageResource(R.mipmap.ic_task_default)
            } else {
                // Load errors fall back to the same default image; CenterCrop runs before
                // RoundedCorners so the corners are cut on the cropped bitmap.
                glide.asBitmap()
                    .load(imageUrl)
                    .error(R.mipmap.ic_task_default)
                    .apply(
                        RequestOptions().transform(
                            CenterCrop(), RoundedCorners(cornerRadius)
                        )
                    )
                    .into(binding.imageView)
            }

            // Rotate the image if required
            // Simulate an upside-down image by rotating 180 degrees
            if (rotate) {
                binding.imageView.rotation = 180f
            }
        }

        companion object {
            /**
             * Creates a new [BannerViewHolder] for this adapter.
             *
             * @param parent The ViewGroup into which the new View will be added after bound.
             * @param glide The Glide instance to handle image loading.
             * @param cornerRadius The corner radius applied to images.
             * @return A newly created [BannerViewHolder] instance.
             */
            fun from(
                parent: ViewGroup,
                glide: RequestManager,
                cornerRadius: Int
            ): RecyclerView.ViewHolder {
                val binding = Web3AirdropItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                return BannerViewHolder(binding, glide, cornerRadius)
            }
        }
    }
}
