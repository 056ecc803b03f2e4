/*
 * Shows a dialog anchored to the bottom of the screen, with one tappable row per WalletToken
 * giving its logo, network name, balance and USDT value. show builds the Dialog, stores it in the
 * dialog field and displays it, then inflates the rows and appends them to the networks container.
 * The companion's click handlers close that stored dialog, so they work only after show has run,
 * and each later show call replaces it. A tapped row carries its WalletToken as its tag and is
 * handed to selectListener as the clicked view.
 */
package pro.xworld.app.ui.tokendetail

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.net.bean.WalletToken
import pro.xworld.app.utils.AppUtils
import java.util.Locale

class TokenNetworksDialog(
    private val activity: Activity,
    private val selectListener: View.OnClickListener?)
{
    private lateinit var dialog: Dialog

    companion object {
        private fun onCancelClick(holder: TokenNetworksDialog, view: View) {
            // cancel, unlike dismiss, also fires any cancel listener, the same path as tapping
            // outside or pressing back.
            holder.dialog.cancel()
        }

        private fun onConfirmClick(holder: TokenNetworksDialog, view: View) {
            // Dismisses first, then passes the row view, whose tag holds the chosen WalletToken,
            // to the listener. With a null listener the tap only closes the dialog.
            holder.dialog.dismiss()
            holder.selectListener?.onClick(view)
        }

        private fun onDialogShow(dialog: DialogInterface) {
        }
    }

    fun show(tokenList: List<WalletToken>) {
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_token_networks, null)

        dialogView.findViewById<View>(R.id.cancel).setOnClickListener { view: View -> onCancelClick(this, view) }
        dialogView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(dialogView)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)

        val window = dialog.window!!
        // A transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setWindowAnimations(R.style.SlideBottomAnim)
        // Bottom gravity with full width and wrap-content height makes the dialog sit along the
        // bottom edge, sized to its rows.
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // Display cutout modes exist only from API 28, hence the version check. SHORT_EDGES lets
        // the window extend into a cutout on the short screen edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val layoutParams = window.attributes
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }

        dialog.setOnShowListener { dlg: DialogInterface ->
            onDialogShow(
                dlg
            )
        }
        dialog.show()

        val walletList = dialogView.findViewById<LinearLayout>(R.id.networks)
        // Rows are appended to the view that is already showing. An empty list shows the dialog
        // with no rows.
        for (walletToken in tokenList) {
            val tokenItem = LayoutInflater.from(activity).inflate(R.layout.listitem_token_network, walletList, false)
            val logoView = tokenItem.findViewById<ImageView>(R.id.logo)
            val symbolView = tokenItem.findViewById<TextView>(R.id.symbol)
            val balanceView = tokenItem.findViewById<TextView>(R.id.balance)
            val balanceUsdtView = tokenItem.findViewById<TextView>(R.id.balance_usdt)

            // Falls back from the token's own symbol to tokenInfo.tokenSymbol, then to "", which
            // matches no bundled icon.
            val symbol: String = walletToken.symbol ?: walletToken.tokenInfo?.tokenSymbol ?: ""
            val logo: String? = walletToken.tokenInfo?.logo

            // Uppercasing with Locale.ROOT makes "usdt" and "Usdt" pick the same icon, whatever
            // the device language.
            val resId: Int? = when (symbol.uppercase(Locale.ROOT)) {
                "BTC"       -> R.mipmap.ic_wallet_symbol_btc
                "USDT"      -> R.mipmap.ic_wallet_symbol_usdt
                "BUILD"      -> R.mipmap.ic_wallet_symbol_build
                "WORLD"      -> R.mipmap.ic_wallet_symbol_world
                "ENERGY"   -> R.mipmap.ic_wallet_symbol_engery
                else        -> null
            }
            // A bundled icon wins over the remote logo, so a "BTC" token that has a logo URL still
            // shows the mipmap.
            if (resId != null) {
                logoView.setImageResource(resId)
            } else if(! logo.isNullOrBlank()) {
                // Center-crop followed by circle-crop turns any loaded image into a round logo.
                Glide
                    .with(tokenItem.context)
                    .asBitmap()
                    .load(Uri.parse(logo))
                    .transform(CenterCrop(), CircleCrop())
                    .into(logoView)
            } else {
                // INVISIBLE, unlike GONE, keeps the logo's space so the texts stay aligned with
                // the other rows.
                logoView.visibility = View.INVISIBLE
            }

            // This view shows the network name, not the symbol.
            symbolView.text = walletToken.tokenInfo?.network ?: ""
            // Null balance and USDT value are shown as 0.0 formatted, with 12 passed for the
            // balance and 6 for the USDT value.
            balanceView.text = AppUtils.formatNumber(walletToken.balance ?: 0.0, 12)
            balanceUsdtView.text = "$" + AppUtils.formatNumber(walletToken.balanceInUsdt ?: 0.0, 6)

            walletList.addView(tokenItem, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ))
            tokenItem.tag = walletToken
            tokenItem.setOnClickListener { view: View -> onConfirmClick(this, view) }
        }
    }
}
