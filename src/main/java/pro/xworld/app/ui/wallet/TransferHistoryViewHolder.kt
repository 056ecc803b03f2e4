/*
 * Fills one wallet record row from a TransferHistory: reason, date, direction icon, a signed token
 * amount with its unit, and an approximate USD amount.
 */
package pro.xworld.app.ui.wallet

import androidx.recyclerview.widget.RecyclerView
import com.xworld.free.welfare.game.app.io.R
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import pro.xworld.app.net.bean.TransferHistory
import pro.xworld.app.utils.AppUtils
import ui.binding.WalletRecordItemBinding

class TransferHistoryViewHolder(private val binding: WalletRecordItemBinding) : RecyclerView.ViewHolder(binding.root) {
    /**
     * The formatter uses the device's default locale and time zone, and each holder keeps its own.
     */
    private val dateFormat: DateFormat = SimpleDateFormat("dd/MM HH:mm", Locale.getDefault())

    fun bind(history: TransferHistory) {
        binding.reason.text = history.reason
        history.utcSecond?.let {
            // Converts seconds to milliseconds: 90061 becomes 90,061,000 ms, shown as 02/01 01:01
            // when the zone is UTC.
            binding.date.text = dateFormat.format(Date(it * 1000))
        } ?: run {
            binding.date.text = ""
        }

        if (history.direction == "in") {
            binding.logo.setImageResource(R.mipmap.ic_wallet_record_transfer_in)
        } else if (history.direction == "out") {
            binding.logo.setImageResource(R.mipmap.ic_wallet_record_transfer_out)
        }

        val unitStr = when (history.tokenType) {
            0 -> "USDT"
            1 -> "WORLD"
            2 -> "BUILD"
            else -> ""
        }
        val signStr = when (history.direction) {
            "in" -> "+"
            "out" -> "-"
            else -> ""
        }
        // Missing amounts print as 0. For example, direction out, type 1 and amount 2.5 give the
        // minus sign, the formatted 2.5, then WORLD.
        binding.tokenValue.text = signStr + AppUtils.formatNumber(history.ctokenValue ?: 0.0, 4) + " " + unitStr
        binding.usdtValue.text = "≈$" + AppUtils.formatNumber(history.usdtValue ?: 0.0, 4) + " USD"
    }
}
