/*
 * Runs a two-step onboarding screen: a privacy consent panel, then a permission panel that sends
 * the user to system settings for usage access and, when InfoHelper's isTopRightVisible flag is
 * set, also for the permission checked by PackageUtils.hasPermission. After a settings page opens,
 * a main-looper handler checks every 500 ms until the permission is granted or 600 checks have
 * run, then resends the intent that started this activity to bring the screen back to the front.
 * On each resume the grant state is read again, success or failure is reported for the last
 * request, and once everything needed is granted a spinner shows and the next page starts. The
 * polling state (retryCount, pendingRequest) is shared between the handler and the UI paths, so
 * resetRetryState runs before each new poll, on refresh and on destroy, to stop stale ticks.
 */
package pro.xworld.app.ui.guideui

import android.app.Dialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider

import com.xworld.free.welfare.game.app.io.R

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import pro.xworld.app.pay.DialogDismissClickListener
import pro.xworld.app.WorldApplication
import pro.xworld.app.net.base.DataRespository
import pro.xworld.app.net.okhttp.OkHttpRespository
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.respository.HttpLoginRespository
import pro.xworld.app.ui.login.LoginViewModel
import pro.xworld.app.ui.splash.PageRouteActivity
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.utils.DeviceRomChecker
import pro.xworld.app.utils.InfoHelper
import pro.xworld.app.utils.PermissionHelper
import pro.xworld.app.utils.SpanUtil
import pro.xworld.app.views.PetalSpinnerDrawable
import pro.xworld.usagewindow.PackageUtils
import pro.xworld.usagewindow.UsageStatsHelper

import ui.binding.PermissionGuideBinding
import ui.binding.QuitAppDialogBinding

class PermissionGuideActivity : PageRouteActivity() {
    /**
     * Only messages with what == 2 are handled; each one is a single polling tick. If the activity
     * is already destroyed, the tick clears the retry state instead of checking again, which ends
     * the loop.
     */
    private val handler: Handler =
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == 2) {
                    if (!isDestroyed && intent != null) {
                        pollPermissionStatus()
                    } else {
                        resetRetryState()
                    }
                }
            }
        }
    private val scope = MainScope()

    private lateinit var viewModel: LoginViewModel
    private lateinit var binding: PermissionGuideBinding

    /**
     * Selects which check pollPermissionStatus runs: 10 for PackageUtils.hasPermission, 1101 for
     * usage access. Any other value counts as not granted.
     */
    private var pendingRequest: Int = 0
    private var retryCount: Int = 0
    /**
     * Same codes as pendingRequest, but used only for reporting. It is set even when polling can't
     * start, resetRetryState leaves it alone, and the next UI refresh reads it once and sets it
     * back to 0.
     */
    private var pendingPermissionType: Int = 0
    /**
     * These flags make each page_view event fire at most once per activity instance, even when the
     * user moves back and forth between the panels.
     */
    private var privacyPageReported = false
    private var permissionPageReported = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PermissionGuideBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.setBackgroundDrawable(null)

        // The view model is used only by finishPermission, which calls checkInit.
        viewModel =
            ViewModelProvider(
                    this,
                    LoginViewModel.createFactory(
                        application,
                        HttpLoginRespository(
                            applicationContext,
                            DataRespository(OkHttpRespository(applicationContext))
                        )
                    )
                )
                .get(LoginViewModel::class.java)

        setupClickListeners()
        registerBackCallback()
    }

    override fun onResume() {
        super.onResume()
        // When the user returns from a settings page, the grant state is checked again after 500
        // ms. That delayed post goes to a new Handler, so resetRetryState does not cancel it.
        refreshGuide(delayed = true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The shared flag is cleared in both finish and onDestroy, so a later screen does not see
        // a stale value from this one.
        InfoHelper.instance.isTopRightVisible = false
        stopLoadingAnimation()
        resetRetryState()
        // Cancelling the scope stops a pending finishPermission coroutine from touching the
        // binding after destroy.
        scope.cancel()
    }

    override fun finish() {
        super.finish()
        InfoHelper.instance.isTopRightVisible = false
    }

    private fun setupClickListeners() {
        binding.tvAgree.setOnClickListener {
            SAUtils.reportEvent("item_click", "new_guide_privacy", elementName = "agree")
            showPermissionStep()
        }
        binding.tvCancel.setOnClickListener {
            SAUtils.reportEvent("item_click", "new_guide_privacy", elementName = "cancel")
            showQuitDialog()
        }
        // tvNext3 is the single action button on the permission panel. startLoadingAnimation and
        // finishPermission disable it so it can't be tapped again during the page switch.
        binding.tvNext3.setOnClickListener {
            Toast.makeText(this, R.string.usage_permission_toast, Toast.LENGTH_SHORT).show()
            requestPermission()
        }

        // 设置隐私提示文字
        setupPrivacyText()
        setupPermissionText()

        // The screen always starts on the privacy panel, whatever the saved state holds.
        showPrivacyStep()

        binding.ivLoading.setImageDrawable(PetalSpinnerDrawable(Color.parseColor("#FFFFFF")))
    }

    private fun showPrivacyStep() {
        if (!privacyPageReported) {
            privacyPageReported = true
            SAUtils.reportEvent("page_view", "new_guide_privacy")
        }
        binding.clPrivacy.visibility = View.VISIBLE
        binding.clPermission.visibility = View.GONE
    }

    private fun showPermissionStep() {
        if (!permissionPageReported) {
            permissionPageReported = true
            SAUtils.reportEvent("page_view", "new_guide_permission")
        }
        binding.clPrivacy.visibility = View.GONE
        binding.clPermission.visibility = View.VISIBLE
        // Refreshes with no delay. This must come after the panel is made visible, because
        // refreshGuide returns early unless clPermission is visible.
        refreshGuide()
    }

    private fun showQuitDialog() {
        // While the flag is set, quitting closes this screen straight away and skips the dialog.
        if (InfoHelper.instance.isTopRightVisible) {
            finish()
            return
        }
        // Returns without showing a dialog or reporting anything when ActivityHolder yields no
        // activity.
        val activity = ActivityHolder(this).activity ?: return
        SAUtils.reportEvent("page_view", "new_quit_dialog")
        val dialogBinding = QuitAppDialogBinding.inflate(LayoutInflater.from(activity))
        val view = dialogBinding.root
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.setOnShowListener { }
        dialog.setOnDismissListener { }
        dialog.setOnCancelListener { }
        dialog.window?.let { dialogWindow ->
            dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialogWindow.setGravity(Gravity.CENTER)
            val displayMetrics = activity.resources.displayMetrics
            // 36dp horizontal margin in total
            val horizontalMargin =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36f, displayMetrics).toInt()
            // Width is the screen width minus the margin, and -2 is WRAP_CONTENT for the height.
            // Example: at density 3 the 36 dp margin is 108 px, so on a 1080 px screen the dialog
            // is 972 px wide.
            dialogWindow.setLayout(displayMetrics.widthPixels - horizontalMargin, -2)
        }
        dialog.show()

        // The click listeners are attached after show(); the views already exist from the inflate
        // call, so this order works.
        dialogBinding.tvCancel.setOnClickListener(DialogDismissClickListener(dialog))
        dialogBinding.tvSure.setOnClickListener(QuitDialogSureListener(dialog))
    }

    /**
     * Confirming the quit reports the click, dismisses the dialog, and then asks WorldApplication
     * to exit the whole app, not just this activity.
     */
    private class QuitDialogSureListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View) {
            SAUtils.reportEvent("item_click", "new_quit_dialog", elementName = "sure")
            dialog.dismiss()
            WorldApplication.getInstance().exitApp()
        }
    }

    private fun refreshGuide(delayed: Boolean = false) {
        if (binding.clPermission.visibility != View.VISIBLE) {
            return
        }
        // Clears any running poll, because the visible UI check now takes over.
        // pendingPermissionType survives, so the result of the last request can still be reported.
        resetRetryState()
        if (delayed) {
            Handler(Looper.getMainLooper()).postDelayed({ refreshPermissionUi() }, 500)
        } else {
            refreshPermissionUi()
        }
    }

    private fun pollPermissionStatus() {
        // 600 ticks at 500 ms each caps polling at about five minutes. The check stops early if
        // the activity has no intent to resend.
        if (retryCount >= 600 || intent == null) {
            resetRetryState()
            return
        }
        retryCount++

        val isGranted =
            when (pendingRequest) {
                10 -> PackageUtils.hasPermission(this)
                1101 -> UsageStatsHelper.hasUsageAccessSafe(this)
                else -> false
            }

        if (isGranted) {
            // On a grant, the starting intent is resent to pull this screen back above the
            // settings page. Polling then stops, and the onResume refresh updates the UI.
            relaunchCallerActivity()
            resetRetryState()
            return
        }
        handler.sendEmptyMessageDelayed(2, 500)
    }

    private fun refreshPermissionUi() {
        if (InfoHelper.instance.isTopRightVisible) {
            // The flag decides the mode: the display-plus-usage flow when set, the usage-only flow
            // when not.
            updateDisplayUi()
        } else {
            updateUsageUi()
        }
    }

    private fun updateDisplayUi() {
        val isDisplayGranted = PackageUtils.hasPermission(this)
        val isUsageGranted = UsageStatsHelper.hasUsageAccessSafe(this)
        binding.clDisplay.visibility = View.VISIBLE
        binding.ivDisplayDone.visibility = if (isDisplayGranted) View.VISIBLE else View.GONE
        binding.ivUsageDone.visibility = if (isUsageGranted) View.VISIBLE else View.GONE

        // Reports the outcome only for the permission the user was last sent to request. Resetting
        // the type to 0 afterwards means a later resume won't report it again.
        if (pendingPermissionType == 10) {
            val state = if (isDisplayGranted) "success" else "failed"
            SAUtils.reportEvent(state, "new_guide_permission", "permission_display")
        }
        if (pendingPermissionType == 1101) {
            val state = if (isUsageGranted) "success" else "failed"
            SAUtils.reportEvent(state, "new_guide_permission", "permission_usage")
        }
        pendingPermissionType = 0

        // Both marks must be granted before the flow finishes; if either is missing, the button
        // returns to its settings label.
        if (isDisplayGranted && isUsageGranted) {
            startLoadingAnimation()
            finishPermission()
        } else {
            showSettingButton()
        }
    }

    private fun updateUsageUi() {
        val isUsageGranted = UsageStatsHelper.hasUsageAccessSafe(this)

        binding.clDisplay.visibility = View.GONE
        binding.ivUsageDone.visibility = if (isUsageGranted) View.VISIBLE else View.GONE

        // In usage-only mode the display row is hidden and the image moves down to a 97 dp top
        // margin. If the current params aren't ConstraintLayout ones, new MATCH_PARENT × 262 dp
        // params are created first.
        val params =
            binding.ivPermission.layoutParams as? ConstraintLayout.LayoutParams
                ?: ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, dpToPx(262f))
        params.topMargin = dpToPx(97f)
        binding.ivPermission.layoutParams = params

        if (pendingPermissionType == 1101) {
            val state = if (isUsageGranted) "success" else "failed"
            SAUtils.reportEvent(state, "new_guide_permission", "permission_usage")
        }
        pendingPermissionType = 0

        if (isUsageGranted) {
            startLoadingAnimation()
            finishPermission()
        } else {
            showSettingButton()
        }
    }

    private fun requestPermission() {
        // The display permission is requested first and the method returns, so usage access is
        // only asked for on a later tap once display is granted.
        if (InfoHelper.instance.isTopRightVisible &&
                !PackageUtils.hasPermission(this)
        ) {
            SAUtils.reportEvent("item_click", "new_guide_permission", elementName = "display")
            requestOverlayPermission()
            startPollingFor(10)
            // The guide overlay (TransparentGuideActivity) starts 500 ms after the settings page,
            // so it opens on top of that page.
            Handler(Looper.getMainLooper())
                .postDelayed({
                    val guideIntent = Intent(this, TransparentGuideActivity::class.java)
                    startActivity(guideIntent)
                }, 500)
            return
        }
        if (!UsageStatsHelper.hasUsageAccessSafe(this)) {
            SAUtils.reportEvent("item_click", "new_guide_permission", elementName = "usage")
            requestUsagePermission()
            startPollingFor(1101)
            // On ROMs that DeviceRomChecker flags as restricted, usage access is still requested,
            // but the overlay guide is not shown.
            if (!DeviceRomChecker.isRestrictedRom()) {
                Handler(Looper.getMainLooper())
                    .postDelayed({
                        val guideIntent = Intent(this, TransparentGuideActivity::class.java)
                        startActivity(guideIntent)
                    }, 500)
            }
        }
    }

    private fun requestOverlayPermission() {
        // startActivity is passed as a function reference, so PermissionHelper chooses the intent
        // and this activity launches it.
        PermissionHelper.openPermissionSettings(this, ::startActivity)
    }

    private fun requestUsagePermission() {
        startActivity(UsageStatsHelper.getUsageAccessIntent(this))
    }

    private fun startPollingFor(permissionType: Int) {
        resetRetryState()
        pendingPermissionType = permissionType
        // The reporting type is recorded first. Polling only starts when there is an intent, since
        // relaunchCallerActivity would have nothing to resend without one. The first tick fires
        // after 500 ms.
        if (intent == null) {
            return
        }
        pendingRequest = permissionType
        handler.sendEmptyMessageDelayed(2, 500)
    }

    private fun relaunchCallerActivity() {
        val prev = intent ?: return
        // On API levels above 30 the PendingIntent is also immutable.
        val flags = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_ONE_SHOT
        // The flags are added to this activity's own intent in place, so an existing instance is
        // reused rather than a new one stacked on top.
        prev.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        try {
            PendingIntent.getActivity(this, 0, prev, flags).send()
        } catch (e: PendingIntent.CanceledException) {
            e.printStackTrace()
        }
    }

    private fun finishPermission() {
        scope.launch {
            // from_page is present only when createIntent got a non-empty fromPage, so other
            // callers skip checkInit.
            val fromPage = intent.getStringExtra("from_page")
            if (fromPage == "main" || fromPage == "login") {
                viewModel.checkInit("permission")
            }
            // The spinner is hidden and the button restored here, then disabled straight away so
            // it can't be tapped while startPageAndFinish hands off to the intent from
            // getIntentFromNormal.
            showSettingButton()
            binding.tvNext3.isEnabled = false
            startPageAndFinish(getIntentFromNormal())
        }
    }

    private fun setupPrivacyText() {
        // Appends privacy_title after the privacy_collect text as an underlined, coloured,
        // clickable span. The transparent highlight colour set below removes the tap highlight on
        // the link.
        SpanUtil.newSpanGroup(this.getString(R.string.privacy_collect))
            .addText(this.getString(R.string.privacy_title))
            .setTextColor(Color.parseColor("#FF2355F5"))
            .setUnderline(true)
            .setClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        SAUtils.reportEvent("item_click", "new_guide_privacy", elementName = "privacy")
                        openPrivacyPage()
                    }
                }
            )
            .applyTo(binding.tvContent1)
        binding.tvContent1.highlightColor = Color.parseColor("#00000000")
    }

    private fun setupPermissionText() {
        // Same link as on the privacy panel but without underline, applied to tvPrivacy and
        // reported under the permission page.
        SpanUtil.newSpanGroup(this.getString(R.string.permission_privacy))
            .addText(this.getString(R.string.privacy_title))
            .setTextColor(Color.parseColor("#FF2355F5"))
            .setClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        SAUtils.reportEvent("item_click", "new_guide_permission", elementName = "privacy")
                        openPrivacyPage()
                    }
                }
            )
            .applyTo(binding.tvPrivacy)
        binding.tvPrivacy.highlightColor = Color.parseColor("#00000000")
    }

    private fun openPrivacyPage() {
        // If createWebViewIntent returns null, tapping the link does nothing.
        val webIntent =
            ClickWebPageHandler
                .createWebViewIntent(this, ClickWebPageHandler.policyUrl, false)
                ?: return
        webIntent.putExtra("statusbar_light", false)
        this.startActivity(webIntent)
    }

    private fun showSettingButton() {
        // Restores the button to its settings label and hides the spinner. Several paths use this
        // as the idle state.
        binding.ivLoading.visibility = View.GONE
        stopLoadingAnimation()
        binding.tvNext3.text = resources.getString(R.string.permission_setting)
        binding.tvNext3.isEnabled = true
    }

    private fun startLoadingAnimation() {
        binding.tvNext3.text = ""
        binding.tvNext3.isEnabled = false
        (binding.ivLoading.drawable as? Animatable)?.takeIf { !it.isRunning }?.start()
        binding.ivLoading.visibility = View.VISIBLE
    }

    private fun stopLoadingAnimation() {
        (binding.ivLoading.drawable as? Animatable)?.takeIf { it.isRunning }?.stop()
    }

    private fun registerBackCallback() {
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Back from the permission panel returns to the privacy panel; back from the
                    // privacy panel opens the quit flow.
                    if (binding.clPermission.visibility == View.VISIBLE) {
                        showPrivacyStep()
                    } else {
                        showQuitDialog()
                    }
                }
            }
        )
    }

    private fun dpToPx(dp: Float): Int {
        // The normal path truncates, while the fallback uses system density and rounds. Example:
        // 97 dp at density 2.75 gives 266 px on the normal path and 267 px on the fallback (266.75
        // + 0.5).
        return try {
            (android.util.TypedValue.applyDimension(
                    android.util.TypedValue.COMPLEX_UNIT_DIP,
                    dp,
                    this.resources.displayMetrics
                )
                    .toInt())
        } catch (e: Exception) {
            (dp * android.content.res.Resources.getSystem().displayMetrics.density + 0.5f).toInt()
        }
    }

    private fun resetRetryState() {
        // Removes queued ticks and zeroes the counters. pendingPermissionType is left as is so the
        // next UI refresh can still report it.
        handler.removeMessages(2)
        retryCount = 0
        pendingRequest = 0
    }

    companion object {
        fun createIntent(
            context: Context,
            fromPage: String? = null,
            shareCode: Boolean = false
        ): Intent {
            return Intent(context, PermissionGuideActivity::class.java).apply {
                // Both extras are written only when fromPage is non-empty, so shareCode is dropped
                // whenever fromPage is null or empty.
                if (!fromPage.isNullOrEmpty()) {
                    putExtra("from_page", fromPage)
                    putExtra("has_share_code", shareCode)
                }
            }
        }
    }
}
