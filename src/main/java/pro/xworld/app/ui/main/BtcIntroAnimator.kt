/*
 * Runs a three-step intro dialog (state 0, 1, 2) plus a learn-more panel that overlays the current
 * step. presentNormal builds the dialog, sets translationDistance to the screen width, and
 * attaches click listeners that receive this object and the binding. The show/return methods slide
 * panels horizontally by that distance over 200ms. Only in the animation-end callbacks do they
 * update state, the page indicator and the button text. Each transition is guarded by the animator
 * field it shares with its reverse move, so a move cannot start while its pair is still running.
 * Each step also reports a page view through SAUtils, using one of two event schemes depending on
 * newStyle.
 */
package pro.xworld.app.ui.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.graphics.Color
import android.view.View
import ui.binding.DialogUsageIntroduceBinding
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.utils.SpanUtil

/**
 *  state: 0=展示介绍1 / 1=展示介绍2 / 2=展示创建钱包
 */
class BtcIntroAnimator(
    val activity: Activity?,
    val newStyle: Boolean = false,
) {
    /**
     * Changes only in presentNormal and in animation-end callbacks. During a 200ms slide it still
     * holds the step being left.
     */
    var state: Int = 0

    /**
     * Stays 0 until presentNormal runs. Any transition before that animates from 0 to 0 and shows
     * no movement.
     */
    var translationDistance: Float = 0f

    /**
     * Shared by showIntroduceTwo and showIntroduceOne, so a forward slide blocks the backward one
     * until it ends.
     */
    var introAnimator: AnimatorSet? = null
    /**
     * Shared by showCreateWalletStep and returnToIntroduceTwo in the same way.
     */
    var walletAnimator: AnimatorSet? = null
    /**
     * Shared by showLearnMore and hideLearnMore, so opening and closing the panel cannot overlap.
     */
    var learnMoreAnimator: ObjectAnimator? = null

    val isNewStyle: Boolean get() = newStyle

    /**
     * Shows the intro dialog on its first page. showNext lets the second page lead on to the
     * create-wallet step, which opens the wallet page through host.
     */
    fun presentNormal(showNext: Boolean, host: MainFragment? = null) {
        // With no activity, nothing is inflated, shown or reported.
        val act = activity ?: return
        val binding = DialogUsageIntroduceBinding.inflate(LayoutInflater.from(act))
        val dialog = Dialog(act)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(binding.root)
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Using the full screen width keeps off-screen panels completely out of view. For example,
        // on a 1080px-wide screen, clTip2 starts at translationX 1080.
        translationDistance = act.resources.displayMetrics.widthPixels.toFloat()
        // Each call restarts at the first step, even if this instance already moved further on in
        // an earlier dialog.
        state = 0
        binding.ivIndicator.setCurrentIndex(0)
        initTipContent(binding)
        binding.tvSure.setOnClickListener(BtcDialogNextClickListener(this, binding, showNext, dialog, host))
        binding.ivBack1.setOnClickListener(IntroduceBackListener(this, binding))
        binding.ivBack.setOnClickListener(LearnMoreBackListener(this, binding))
        binding.ivClose.setOnClickListener(CloseIntroduceListener(this, dialog))
        // Any slide still running when the dialog closes is cancelled through cancelAnimations.
        dialog.setOnDismissListener { cancelAnimations() }
        dialog.show()
        // newStyle selects between the plain event scheme and the module-based scheme.
        if (newStyle) SAUtils.reportEvent("page_view", "new_btc_introduce1")
        else SAUtils.reportModuleItemView("new_home", "btc_dialog", "introduce1")
    }

    /**
     * 设置说明文字，末尾的 learn more 可点击并展开 learnMore 面板。
     */
    fun initTipContent(binding: DialogUsageIntroduceBinding) {
        // The tip text ends with the learn-more string on its own line, and that string is then
        // styled as a clickable, underlined blue span.
        val content = StringBuilder()
            .append(activity?.getString(R.string.get_btc_tip_content2))
            .append('\n')
            .append(activity?.getString(R.string.learn_more))
            .toString()
        val learnMore = activity?.getString(R.string.learn_more)
        SpanUtil.newSpanGroup(StringBuilder().append(content))
            .addText(learnMore)
            .setTextColor(Color.parseColor("#2355F5"))
            .setUnderline(true)
            .setClickListener {
                // The click is reported with the same split between event schemes before the panel
                // opens.
                if (newStyle) {
                    SAUtils.reportEvent("item_click", "new_btc_introduce2", elementName = "learn_more")
                } else {
                    SAUtils.reportModuleItemClick("new_home", "btc_dialog", "learn_more")
                }
                showLearnMore(binding)
            }
            .applyTo(binding.tvContent2)
        // A fully transparent highlight means tapping the link leaves no coloured background on
        // the text.
        binding.tvContent2.highlightColor = Color.parseColor("#00000000")
    }

    /**
     * 展示引导 2：从引导 1 滑入、显示返回图标。
     *
     * @param isFromWallet true 时按钮文字为"继续"，false 时为"我知道了"。
     */
    fun showIntroduceTwo(binding: DialogUsageIntroduceBinding, isFromWallet: Boolean) {
        // Returns without doing anything while any step-one/step-two slide is still running.
        if (introAnimator?.isRunning == true) return
        // Page one leaves to the left (0 to minus width) while page two enters from the right
        // (width to 0), and the back icon fades in.
        val slideLeft = ObjectAnimator.ofFloat(binding.clTip1, "translationX", 0f, -translationDistance)
        val slideIn = ObjectAnimator.ofFloat(binding.clTip2, "translationX", translationDistance, 0f)
        val showBack = ObjectAnimator.ofFloat(binding.ivBack1, "alpha", 0f, 1f)
        introAnimator = AnimatorSet().apply {
            duration = 200
            playTogether(slideLeft, slideIn, showBack)
            start()
        }
        // Page two and the back icon become visible as soon as the slide starts. Page one is
        // hidden only once it is off-screen.
        binding.clTip2.visibility = View.VISIBLE
        binding.ivBack1.visibility = View.VISIBLE
        // The listener is attached after start(), but still before the 200ms slide finishes, so
        // its end callback runs.
        introAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                state = 1
                binding.ivIndicator.setCurrentIndex(1)
                binding.clTip1.visibility = View.GONE
                binding.tvSure.text = if (isFromWallet)
                    activity?.resources?.getString(R.string.window_usage_continue)
                else
                    activity?.resources?.getString(R.string.i_know)
            }
        })

        if (newStyle) {
            SAUtils.reportEvent(
                "page_view",
                "new_btc_introduce2"
            )
        } else {
            SAUtils.reportModuleItemView(
                "new_home",
                "btc_dialog",
                "introduce2"
            )
        }
    }

    /**
     * 从引导 2 切到创建钱包页；isFromLearnMore 为 true 时按钮文字变成"立即创建钱包"。
     */
    fun showCreateWalletStep(binding: DialogUsageIntroduceBinding, isFromLearnMore: Boolean) {
        // Returns without doing anything while a move between step two and the wallet step is
        // running.
        if (walletAnimator?.isRunning == true) return
        val slideLeft = ObjectAnimator.ofFloat(binding.clTip2, "translationX", 0f, -translationDistance)
        val slideIn = ObjectAnimator.ofFloat(binding.clTip3, "translationX", translationDistance, 0f)
        walletAnimator = AnimatorSet().apply {
            duration = 200
            playTogether(slideLeft, slideIn)
            start()
        }
        binding.clTip3.visibility = View.VISIBLE
        walletAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                state = 2
                binding.ivIndicator.setCurrentIndex(2)
                binding.clTip2.visibility = View.GONE
                // When isFromLearnMore is false, the button keeps the text it already had.
                if (isFromLearnMore) {
                    binding.tvSure.text = activity?.resources?.getString(R.string.create_wallet_now)
                }
            }
        })

        if (newStyle) {
            SAUtils.reportEvent("page_view", "new_btc_create_wallet")
        } else {
            SAUtils.reportModuleItemView(
                "new_home",
                "btc_dialog",
                "create_wallet"
            )
        }

    }

    /**
     * The panel slides in from the right edge and fades from half to full opacity. state and the
     * indicator are left unchanged.
     */
    fun showLearnMore(binding: DialogUsageIntroduceBinding) {
        if (learnMoreAnimator?.isRunning == true) return
        val slideIn = PropertyValuesHolder.ofFloat("translationX", translationDistance, 0f)
        val fadeIn = PropertyValuesHolder.ofFloat("alpha", 0.5f, 1f)
        learnMoreAnimator = ObjectAnimator.ofPropertyValuesHolder(binding.clCon2, slideIn, fadeIn).apply {
            duration = 200
            start()
        }
        // No end listener is needed here, because the panel only has to be visible and is made so
        // at once.
        binding.clCon2.visibility = View.VISIBLE
        if (newStyle) {
            SAUtils.reportEvent("page_view", "new_btc_learn_more")
        } else {
            SAUtils.reportModuleItemView(
                "new_home", "btc_dialog", "learn_more"
            )
        }

    }

    /**
     * 收起 learnMore 面板（showLearnMore 的反向动画），结束后隐藏。
     */
    fun hideLearnMore(binding: DialogUsageIntroduceBinding) {
        if (learnMoreAnimator?.isRunning == true) return
        val slideOut = PropertyValuesHolder.ofFloat("translationX", 0f, translationDistance)
        val fadeOut = PropertyValuesHolder.ofFloat("alpha", 1f, 0.5f)
        learnMoreAnimator = ObjectAnimator.ofPropertyValuesHolder(binding.clCon2, slideOut, fadeOut).apply {
            duration = 200
            start()
            // The listener is attached inside apply after start(), and hides the panel once it is
            // back off-screen.
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    binding.clCon2.visibility = View.GONE
                }
            })
        }

        // Closing the panel reveals step two again, so the step-two page view is reported.
        if (newStyle) {
            SAUtils.reportEvent("page_view", "new_btc_introduce2")
        } else {
            SAUtils.reportModuleItemView(
                "new_home",
                "btc_dialog",
                "introduce2"
            )
        }
    }

    /**
     * This is the mirror of showIntroduceTwo: page one returns from the left while page two leaves
     * to the right and the back icon fades out.
     */
    fun showIntroduceOne(binding: DialogUsageIntroduceBinding) {
        if (introAnimator?.isRunning == true) return
        val slideIn = ObjectAnimator.ofFloat(binding.clTip1, "translationX", -translationDistance, 0f)
        val slideOut = ObjectAnimator.ofFloat(binding.clTip2, "translationX", 0f, translationDistance)
        val hideBack = ObjectAnimator.ofFloat(binding.ivBack1, "alpha", 1f, 0f)
        introAnimator = AnimatorSet().apply {
            duration = 200
            playTogether(slideIn, slideOut, hideBack)
            start()
        }
        binding.clTip1.visibility = View.VISIBLE
        introAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                state = 0
                binding.ivIndicator.setCurrentIndex(0)
                binding.clTip2.visibility = View.GONE
                binding.ivBack1.visibility = View.GONE
                // Back on step one, the button text is reset to "continue" no matter how step two
                // had labelled it.
                binding.tvSure.text = activity?.resources?.getString(R.string.window_usage_continue)
            }
        })
        if (newStyle) {
            SAUtils.reportEvent(
                "page_view",
                "new_btc_introduce1"
            )
        } else {
            SAUtils.reportModuleItemView(
                "new_home",
                "btc_dialog",
                "introduce1"
            )
        }
    }

    /**
     * 从钱包页回到引导 2；按钮文字变回"继续"。
     */
    fun returnToIntroduceTwo(binding: DialogUsageIntroduceBinding) {
        // This is the mirror of showCreateWalletStep and shares its guard.
        if (walletAnimator?.isRunning == true) return
        val slideIn = ObjectAnimator.ofFloat(binding.clTip2, "translationX", -translationDistance, 0f)
        val slideOut = ObjectAnimator.ofFloat(binding.clTip3, "translationX", 0f, translationDistance)
        walletAnimator = AnimatorSet().apply {
            duration = 200
            playTogether(slideIn, slideOut)
            start()
        }
        binding.clTip2.visibility = View.VISIBLE
        walletAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                state = 1
                binding.ivIndicator.setCurrentIndex(1)
                binding.clTip3.visibility = View.GONE
                binding.tvSure.text = activity?.resources?.getString(R.string.window_usage_continue)
            }
        })
        if (newStyle) {
            SAUtils.reportEvent(
                "page_view",
                "new_btc_introduce2"
            )
        } else {
            SAUtils.reportModuleItemView(
                "new_home",
                "btc_dialog",
                "introduce2"
            )
        }
    }

    /**
     * Cancels each animator, clears its listeners and drops the reference, so every guard is open
     * for the next dialog. Fields that are already null are skipped.
     */
    fun cancelAnimations() {
        introAnimator?.let { animator ->
            animator.cancel()
            animator.removeAllListeners()
        }
        introAnimator = null

        walletAnimator?.let { animator ->
            animator.cancel()
            animator.removeAllListeners()
        }
        walletAnimator = null

        learnMoreAnimator?.let { animator ->
            animator.cancel()
            animator.removeAllListeners()
        }
        learnMoreAnimator = null
    }
}
