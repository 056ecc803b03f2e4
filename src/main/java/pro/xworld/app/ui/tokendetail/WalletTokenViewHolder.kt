/*
 * Shows one wallet token in a list row and passes row taps on to a listener. The root click
 * handler is set once when the holder is built and calls whatever listener was set last, so
 * setClickListener works before or after bind. bind picks its display fields from the first
 * multi-chain entry when there is one, chooses a bundled icon or a remote logo, and fills the text
 * views.
 */
package pro.xworld.app.ui.tokendetail

import android.net.Uri
import android.view.View
import com.bumptech.glide.Glide
import androidx.recyclerview.widget.RecyclerView
import com.xworld.free.welfare.game.app.io.R
import ui.binding.TokenCurrencyItemBinding
import pro.xworld.app.net.bean.WalletToken
import pro.xworld.app.utils.AppUtils

class WalletTokenViewHolder(private val binding: TokenCurrencyItemBinding) : RecyclerView.ViewHolder(binding.root) {
    private var clickListener: View.OnClickListener? = null

    init {
        // A null listener makes taps do nothing.
        binding.root.setOnClickListener{ view: View -> onRowClick(this, view) }
    }

    fun setClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }

    fun bind(walletToken: WalletToken) {
        // The tag is the outer WalletToken, not the chain entry, so a listener can read it from
        // the tapped root view.
        itemView.tag = walletToken

        // Multi-chain tokens are displayed using their first chain entry
        val token = walletToken.multiChainList?.firstOrNull() ?: walletToken

        val symbol: String = token.symbol ?: token.tokenInfo?.tokenSymbol ?: ""
        val logo: String? = token.tokenInfo?.logo

        // Only these four symbols get a bundled image; any other symbol falls back to the logo
        // URL.
        val resId: Int? = when (symbol) {
            "USDT"      -> R.mipmap.ic_wallet_symbol_usdt
            "BUILD"      -> R.mipmap.ic_wallet_symbol_build
            "WORLD"      -> R.mipmap.ic_wallet_symbol_world
            "ENERGY"   -> R.mipmap.ic_wallet_symbol_engery
            else        -> null
        }
        binding.logo.visibility = View.VISIBLE
        if (resId != null) {
            // This cancels an earlier Glide load on a recycled row so it cannot overwrite the
            // bundled icon.
            Glide.with(itemView.context).clear(binding.logo)
            binding.logo.setImageResource(resId)
        } else if(!logo.isNullOrBlank()) {
            val glide = Glide
                .with(itemView.context)
                .asBitmap()
                .load(Uri.parse(logo))
            glide.into(binding.logo)
        } else {
            // The view is made visible again at the start of each bind, so a recycled holder
            // shows the icon when a later bind finds one.
            binding.logo.visibility = View.INVISIBLE
        }

        binding.symbol.text = symbol
        // Balances come from the outer token even when a chain entry supplies the symbol; a null
        // balance shows as 0.0.
        binding.balance.text = AppUtils.formatNumber(walletToken.balance ?: 0.0, 4)
        binding.balanceUsdt.text = "$" + AppUtils.formatNumber(walletToken.balanceInUsdt ?: 0.0, 4)
        binding.chain.text = token.tokenInfo?.network ?: ""
        // A null or false multiChain hides the badge.
        binding.multiChain.visibility = if (walletToken.multiChain != true) View.GONE else View.VISIBLE
    }

    companion object {
        private fun onRowClick(holder: WalletTokenViewHolder, view: View) {
            if (holder.clickListener != null) holder.clickListener!!.onClick(view)
        }
    }
}
