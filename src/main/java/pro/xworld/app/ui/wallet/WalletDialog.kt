/*
 * Shows a bottom-sheet wallet prompt in one of three modes chosen by an integer type: 0 for create
 * with a reward line, 1 for backup, 2 for recovery. showWalletDialog reports a view event,
 * inflates the layout, builds and shows a Dialog, then changes views for the chosen type and wires
 * the click handlers. Each handler reports a click, may route to a wallet web page, then dismisses
 * through the stored dialog property. In backup mode the close button opens a second, centered
 * reminder dialog instead, and its buttons dismiss both dialogs.
 */
package pro.xworld.app.ui.wallet

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import com.xworld.free.welfare.game.app.io.R

import pro.xworld.app.notify.SAUtils
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.utils.RemoteConfig
import pro.xworld.app.utils.SpanUtil

import ui.binding.DialogBackupTipBinding
import ui.binding.DialogCreateWalletBinding

open class WalletDialog(val activity: Activity?) {
    /**
     * Replaced on every showWalletDialog call; click handlers read it when clicked, not when they
     * were set.
     */
    var dialog: Dialog? = null
        private set

    /**
     * The formatted string gets the award, such as "50 Build" for a configured reward of 50, and
     * the span group then sets that award text in bold.
     */
    private fun setRewardText(textView: TextView) {
        val award = "${RemoteConfig.getCreateWalletReward()} Build"
        SpanUtil.newSpanGroup(StringBuilder().append(activity?.resources?.getString(R.string.create_wallet_reward, award)))
            .addText(award)
            .setTypeface(Typeface.DEFAULT_BOLD)
            .applyTo(textView)
        // A transparent highlight keeps a tapped span from drawing a colored background.
        textView.highlightColor = Color.parseColor("#00000000")
    }

    fun showWalletDialog(page: String = "new_home", type: Int = 0) {
        if (activity == null) {
            return
        }
        // Any type other than 1 or 2 reports as wallet_create. A type such as 3 also takes the
        // non-zero branch below, which hides the reward and sets no text, and its try button
        // routes nowhere.
        val module = when (type) {
            1 -> "wallet_backup"
            2 -> "wallet_recovery"
            else -> "wallet_create"
        }
        val event = "wallet_show"
        SAUtils.reportModuleItemView(page, module, event)
        val binding =
            DialogCreateWalletBinding.inflate(LayoutInflater.from(activity))
        // Set before setContentView so the root is full width with wrapped height.
        binding.root.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog = Dialog(activity)
        dialog?.let {
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            it.setContentView(binding.root)
            // The backup prompt ignores outside touches and back presses, so only its buttons
            // close it.
            it.setCanceledOnTouchOutside(type != 1)
            it.setCancelable(type != 1)
            it.setOnShowListener { }
            it.setOnDismissListener { }
            it.setOnCancelListener { }
            // The transparent background lets the layout's own shape show. Bottom gravity, full
            // width and the slide animation make it a bottom sheet.
            val dialogWindow = it.window
            if (dialogWindow != null) {
                dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialogWindow.setWindowAnimations(R.style.SlideBottomAnim)
                dialogWindow.setGravity(Gravity.BOTTOM)
                dialogWindow.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            // The dialog is shown before the per-type changes below, which update the already
            // attached views in place.
            it.show()
        }
        // Create mode keeps the coin and reward and has no cancel button.
        if (type == 0) {
            setRewardText(binding.tvReward)
            binding.tvCancel.visibility = View.GONE
        } else {
            binding.ivCoin.visibility = View.GONE
            binding.tvReward.visibility = View.GONE
            // Backup adds background layers, a red warning tip and a light close icon, and also
            // hides cancel.
            if (type == 1) {
                binding.vBg.visibility = View.VISIBLE
                binding.ivBg.visibility = View.VISIBLE
                binding.ivBit.setImageResource(R.mipmap.ic_wallet_backup)
                binding.tvTitle.text = activity.resources.getString(R.string.wallet_backup_title1)
                binding.tvTip1.text = activity.resources.getString(R.string.wallet_backup_text)
                binding.tvTip2.text = activity.resources.getString(R.string.wallet_backup_tip1)
                binding.tvTip2.setTextColor(Color.parseColor("#FF4A36"))
                binding.tvTry.text = activity.resources.getString(R.string.wallet_backup_button)
                binding.tvTry.setBackgroundResource(R.drawable.btn_wallet)
                binding.tvCancel.visibility = View.GONE
                binding.ivClose.setImageResource(R.mipmap.ic_close_light)
            } else if (type == 2) {
                binding.tvTip2.visibility = View.GONE
                binding.ivBit.setImageResource(R.mipmap.ic_wallet_recovery)
                binding.tvTitle.text =
                    activity.resources.getString(R.string.wallet_restore_guide_sure)
                binding.tvTip1.text = activity.resources.getString(R.string.wallet_recovery_tip)
                binding.tvTry.text = activity.resources.getString(R.string.wallet_recovery_button)
                binding.tvCancel.text = activity.resources.getString(R.string.wallet_restore_guide_reset)
            }
        }

        binding.ivClose.setOnClickListener {
            SAUtils.reportClick(page, module, "close")
            if (type == 1) {
                // Closing the backup prompt shows a reminder dialog instead of closing right away
                activity?.let {
                    val binding1 =
                        DialogBackupTipBinding.inflate(LayoutInflater.from(it))
                    binding1.rootView.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // This local dialog shadows the property, so this.dialog below still refers to
                    // the bottom sheet.
                    val dialog = Dialog(it)
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    dialog.setContentView(binding1.rootView)
                    dialog.setCanceledOnTouchOutside(false)
                    dialog.setCancelable(false)
                    dialog.setOnShowListener {  }
                    dialog.setOnDismissListener {  }
                    dialog.setOnCancelListener {  }
                    val dialogWindow = dialog.window
                    if (dialogWindow != null) {
                        dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        dialogWindow.setGravity(Gravity.CENTER)
                        val displayMetrics =
                            it.resources.displayMetrics
                        // 36dp in pixels. At density 3 that is 108px, so the reminder is 108px
                        // narrower than the screen, leaving 18dp on each side.
                        val padding = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 36f, displayMetrics
                        ).toInt()
                        dialogWindow.setLayout(
                            displayMetrics.widthPixels - padding,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    }
                    dialog.show()
                    SAUtils.reportModuleItemView(page, "wallet_backup_tip", "backup_show")
                    // Closing the reminder also dismisses the sheet beneath it.
                    binding1.ivClose.setOnClickListener {
                        this.dialog?.dismiss()
                        dialog.dismiss()
                        SAUtils.reportClick(page, "wallet_backup_tip", "backup_close")
                    }
                    // Confirm routes to the same backup page as the sheet's try button, then
                    // closes both dialogs.
                    binding1.tvConfirm.setOnClickListener {
                        ClickWebPageHandler.checkRouteWebPage(
                            activity,
                            "wallet/create?backup=1", false
                        )
                        this.dialog?.dismiss()
                        dialog.dismiss()
                        SAUtils.reportClick(page, "wallet_backup_tip", "backup_try")
                    }
                }
                // Returning early keeps the sheet open behind the reminder until one of the
                // reminder's buttons is pressed.
                return@setOnClickListener
            }
            this.dialog?.dismiss()
        }

        // Routes to create, backup or recovery by type, then always dismisses.
        binding.tvTry.setOnClickListener {
            SAUtils.reportClick(page, module, "try")
            when (type) {
                0 -> ClickWebPageHandler.checkRouteWebPage(
                    activity,
                    "wallet/create", false
                )
                1 -> {
                    ClickWebPageHandler.checkRouteWebPage(
                        activity,
                        "wallet/create?backup=1", false
                    )
                }
                2 -> ClickWebPageHandler.checkRouteWebPage(activity, "wallet/recovery", false)
            }
            this.dialog?.dismiss()
        }

        // Only recovery mode reports and routes to the reset page, because the other modes hide
        // this button. Otherwise it just dismisses.
        binding.tvCancel.setOnClickListener {
            if (type == 2) {
                SAUtils.reportClick(page, module, "reset")
                ClickWebPageHandler.checkRouteWebPage(
                    activity,
                    "wallet/create?reset=1", false
                )
            }
            this.dialog?.dismiss()
        }
    }

}
