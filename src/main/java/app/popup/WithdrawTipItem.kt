/*
 * Popup item that inflates a withdraw tip, moves its container by the given start margin, and
 * fills in the tip text with the stored currency code. It has nothing to clean up on dismiss.
 */
package app.popup

import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.net.bean.Currency
import pro.xworld.app.utils.StorageProvider
import ui.binding.WithdrawTipBinding

class WithdrawTipItem(private val marginStart: Int) : PopupItem {

    private var binding: WithdrawTipBinding? = null

    override fun createView(inflater: LayoutInflater): View {
        binding = WithdrawTipBinding.inflate(inflater)
        binding?.apply {
            container.also {
                // The cast requires the container's parent to be a ConstraintLayout, and setting
                // layoutParams again applies the new margin.
                val params = it.layoutParams as ConstraintLayout.LayoutParams
                params.marginStart = marginStart
                it.visibility = View.VISIBLE
                it.layoutParams = params
            }
            // The code comes from the Currency object stored under "currency_unit". If nothing is
            // stored there or its code is null, "VND" is used, so a stored code "USD" gives the
            // tip with "USD" and no stored object gives it with "VND".
            tipText.text = root.context.resources.getString(R.string.withdraw_tip).format(
                StorageProvider.instance.normalStore.getObject(
                    "currency_unit",
                    Currency::class.java
                )?.code ?: "VND"
            )
        }
        return binding!!.root
    }

    override val gravity get() = 64

    override val xOffset: Int get() = -12

    override val yOffset: Int get() = 0

    override fun dismiss() {}

    override val priority get() = 4

}
