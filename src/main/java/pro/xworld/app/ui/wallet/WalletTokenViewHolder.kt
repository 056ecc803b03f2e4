/*
 * Fills one wallet-token row in a RecyclerView with a logo, symbol, balance, USDT value and change
 * percent, and opens the token detail screen when the row is tapped. bind stores the token in a
 * field, and the click listener set up once in init reads that field later. The logo is a built-in
 * icon for a few known symbols, otherwise a remote image loaded by Glide and cropped to a circle,
 * otherwise hidden.
 */
package pro.xworld.app.ui.wallet

import android.graphics.Color
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.xworld.free.welfare.game.app.io.R
import ui.binding.WalletTokenItemBinding
import pro.xworld.app.net.bean.WalletToken
import pro.xworld.app.ui.tokendetail.TokenDetailActivity
import pro.xworld.app.utils.AppUtils

class WalletTokenViewHolder(private val binding: WalletTokenItemBinding) :
    RecyclerView.ViewHolder(binding.root) {

    /**
     * Holds the last bound token; it stays null until bind runs, so a tap before that does
     * nothing.
     */
    private var walletToken: WalletToken? = null

    init {
        binding.root.setOnClickListener(::onItemClick)
    }

    fun bind(walletToken: WalletToken) {
        this.walletToken = walletToken
        val wtInfo = walletToken.tokenInfo
        val logo = wtInfo?.logo
        // The symbol falls back from the token's own symbol to tokenInfo's, then to an empty
        // string, which matches no icon case.
        val symbol = walletToken.symbol ?: wtInfo?.tokenSymbol ?: ""

        var defRes: Int? = null
        when (symbol.uppercase()) {
            "BTC" -> defRes = R.mipmap.ic_wallet_symbol_btc
            "USDT" -> defRes = R.mipmap.ic_wallet_symbol_usdt
            "BUILD" -> defRes = R.mipmap.ic_wallet_symbol_build
            "WORLD" -> defRes = R.mipmap.ic_wallet_symbol_world
            "ENERGY" -> defRes = R.mipmap.ic_wallet_symbol_engery
        }
        if (defRes != null) {
            binding.logo.visibility = View.VISIBLE
            // Clearing cancels any Glide load still pending from an earlier bind of this recycled
            // view, so it cannot later replace the local icon.
            Glide.with(itemView.context).clear(binding.logo)
            binding.logo.setImageResource(defRes)
        } else if (!logo.isNullOrBlank()) {
            binding.logo.visibility = View.VISIBLE
            val transformations: Array<BitmapTransformation> =
                arrayOf(CenterCrop(), CircleCrop())
            Glide.with(itemView.context)
                .asBitmap()
                .load(Uri.parse(logo))
                .transform(*transformations)
                .into(binding.logo)
        } else {
            Glide.with(itemView.context).clear(binding.logo)
            // INVISIBLE, unlike GONE, keeps the logo's space in the layout.
            binding.logo.visibility = View.INVISIBLE
        }
        binding.symbol.text = symbol

        val balance = walletToken.balance ?: 0.0
        // Tiny positive balances are shown as a floor: 0.00003 shows as "<" plus 0.0001 formatted
        // to four places, while zero or negative shows "0".
        if (balance > 1e-4f) {
            val formatBalance = AppUtils.formatNumber(balance, 4)
            binding.balance.text = formatBalance
        } else if (balance > 0.0) {
            val formatBalance = AppUtils.formatNumber(1e-4, 4)
            binding.balance.text = "<$formatBalance"
        } else {
            binding.balance.text = "0"
        }

        val balanceUsdt = walletToken.balanceInUsdt ?: 0.0
        // Same floor at two decimals with a dollar prefix, so 0.004 shows as "$<" plus 0.01
        // formatted.
        if (balanceUsdt > 1e-2f) {
            val formatBalance = AppUtils.formatNumber(balanceUsdt, 2)
            binding.balanceUsdt.text = "$$formatBalance"
        } else if (balanceUsdt > 0.0) {
            val formatBalance = AppUtils.formatNumber(1e-2, 2)
            binding.balanceUsdt.text = "$<$formatBalance"
        } else {
            binding.balanceUsdt.text = "$0"
        }

        // changePercent is taken as a fraction, so 0.0523 is scaled to 5.23 before formatting and
        // the percent sign is appended.
        binding.changePercent.text =
            "${AppUtils.formatNumber((walletToken.changePercent ?: 0.0) * 100, 2)}%"
        if ((walletToken.changePercent ?: 0.0) > 0.0) {
            binding.changePercent.setCompoundDrawablesWithIntrinsicBounds(
                R.mipmap.ic_change_up,
                0,
                0,
                0
            )
            binding.changePercent.setTextColor(Color.parseColor("#239E66"))
        } else if ((walletToken.changePercent ?: 0.0) < 0.0) {
            binding.changePercent.setCompoundDrawablesWithIntrinsicBounds(
                R.mipmap.ic_change_down,
                0,
                0,
                0
            )
            binding.changePercent.setTextColor(Color.parseColor("#D43535"))
        } else {
            // Zero change removes any arrow left from a previous bind, because recycled views keep
            // earlier drawables.
            binding.changePercent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            binding.changePercent.setTextColor(Color.parseColor("#239E66"))
        }
    }

    /**
     * Passes the logo and the same symbol fallback as bind, with missing values sent as empty
     * strings.
     */
    private fun onItemClick(v: View) {
        val wtInfo = walletToken
        wtInfo?.let {
            val context = v.context
            context.startActivity(
                TokenDetailActivity.createIntent(
                    context,
                    wtInfo.tokenInfo?.logo ?: "",
                    wtInfo.symbol ?: wtInfo.tokenInfo?.tokenSymbol ?: ""
                )
            )
        }
    }
}
