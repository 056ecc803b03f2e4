/*
 * Fills one NFT grid cell from a token: the name and "#"-prefixed number as text, the image loaded
 * through Glide, centre-cropped, with corners rounded by 8dp converted to pixels, and a network
 * badge picked by the token's network string.
 */
package pro.xworld.app.ui.wallet

import android.net.Uri
import android.util.TypedValue
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.net.bean.NFTToken
import androidx.recyclerview.widget.RecyclerView
import ui.binding.GridItemNftBinding

class NftTokenViewHolder(private val binding: GridItemNftBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(token: NFTToken) {
        binding.name.text = token.name ?: ""
        // A null number still shows the "#" alone: number 42 gives "#42", null gives "#".
        binding.number.text = "#" + (token.number?.toString() ?: "")

        // 8dp is scaled by the screen density, then truncated to whole pixels; at density 2.75
        // that is 22.0, so 22 px.
        val radiusPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            8f,
            itemView.context.resources.displayMetrics
        ).toInt()
        Glide.with(itemView.context)
            .asBitmap()
            .load(Uri.parse(token.imageUrl ?: ""))
            .transform(CenterCrop(), RoundedCorners(radiusPx))
            .into(binding.image)

        // Other networks clear the image, so a recycled cell does not keep the icon from its
        // previous token.
        when (token.network) {
            "eth" -> binding.network.setImageResource(R.mipmap.ic_nft_network_eth)
            "base" -> binding.network.setImageResource(R.mipmap.ic_nft_network_base)
            else -> binding.network.setImageDrawable(null)
        }

        // Stores the bound token on the item view itself, replaced on every bind.
        itemView.tag = token
    }
}
