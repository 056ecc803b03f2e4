/*
 * Shows a settings screen whose single switch reflects whether both the overlay permission and
 * usage access are granted. Each resume re-checks both permissions and stores the result in
 * permissionsGranted, which drives the switch. Tapping the row opens the permission guide while
 * either permission is missing. Once both are present, the tap shows a confirmation dialog whose
 * confirm button leads to the system permission settings through PermissionHelper. Every tap
 * disables the row for one second, and a main-thread handler re-enables it.
 */
package pro.xworld.app.ui.setting

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.pay.DialogDismissClickListener
import pro.xworld.app.pay.EmptyCancelListener
import pro.xworld.app.pay.EmptyDismissListener
import pro.xworld.app.pay.EmptyShowListener
import pro.xworld.app.ui.BaseActivity
import pro.xworld.app.ui.guideui.ActivityHolder
import pro.xworld.app.ui.guideui.PermissionGuideActivity
import pro.xworld.app.utils.InfoHelper
import pro.xworld.app.utils.PermissionHelper
import pro.xworld.usagewindow.PackageUtils
import pro.xworld.usagewindow.UsageStatsHelper
import ui.binding.QuitAppDialogBinding
import ui.binding.SettingActivityBinding

class SettingActivity : BaseActivity() {

    private lateinit var binding: SettingActivityBinding
    /**
     * Cached result of the last permission check, true only when both permissions were present;
     * onSettingClick reads it to choose between the guide and the dialog.
     */
    private var permissionsGranted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SettingActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.setBackgroundDrawable(null)
        setupToolbar()
        setupClickListeners()
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.mipmap.ic_search_back)
        }

        binding.toolbar.setNavigationOnClickListener {
            // Skips finish once BaseActivity's destroyed flag is set, so a late tap does nothing
            // on a torn-down activity.
            if (destroyed) return@setNavigationOnClickListener
            finish()
        }
    }

    private fun setupClickListeners() {
        binding.viewSwitchWindow.apply {
            // Starts enabled; onSettingClick turns it off for one second after each tap.
            isEnabled = true
            isClickable = true
            setOnClickListener { onSettingClick(this@SettingActivity, it) }
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-checking on every resume keeps the switch in sync after the user returns from the
        // guide or the system settings, where either permission may have changed.
        checkPermissions()
    }

    private fun checkPermissions() {
        val hasOverlayPermission = PackageUtils.hasPermission(this)
        val hasUsageStatsPermission = UsageStatsHelper.hasUsageAccessSafe(this)
        permissionsGranted = hasOverlayPermission && hasUsageStatsPermission
        binding.tbSwitchWindow.isChecked = permissionsGranted
    }

    /**
     * When the cached flag is false, permissions are checked again before routing. A grant made
     * since the last resume then just turns the switch on instead of opening the guide.
     */
    private fun onSettingClick(activity: SettingActivity, view: View) {
        if (!activity.permissionsGranted) {
            val hasOverlayPermission = PackageUtils.hasPermission(activity)
            val hasUsageStatsPermission = UsageStatsHelper.hasUsageAccessSafe(activity)
            activity.permissionsGranted = hasOverlayPermission && hasUsageStatsPermission
            if (!activity.permissionsGranted) {
                // 未授权,跳转到引导页面
                InfoHelper.instance.isTopRightVisible = true
                // The guide is started with an empty page string; InfoHelper's shared flag is set
                // just before the launch.
                activity.startActivity(PermissionGuideActivity.createIntent(activity, ""))
            } else {
                // 已授权
                activity.binding.tbSwitchWindow.isChecked = true
            }
        } else {
            // 已授权
            ActivityHolder(activity).activity?.apply {
                val contentViewBinding = QuitAppDialogBinding.inflate(LayoutInflater.from(this))
                val contentView = contentViewBinding.root

                contentViewBinding.apply {
                    tvSubTitle.text = resources.getString(R.string.setting_overlay_dialog_content)
                    tvSure.text = resources.getString(R.string.capture_playing_sure)
                }
                // Set explicitly because the view was inflated without a parent, so it has no
                // layout params of its own.
                contentView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                val dialog = Dialog(this).apply {
                    requestWindowFeature(Window.FEATURE_NO_TITLE)
                    setContentView(contentView)
                    setCanceledOnTouchOutside(true)
                    setCancelable(true)
                    setOnShowListener(EmptyShowListener)
                    setOnDismissListener(EmptyDismissListener)
                    setOnCancelListener(EmptyCancelListener)
                    window?.apply {
                        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) // 设置窗口背景透明
                        setGravity(Gravity.CENTER)
                        val displayMetrics = resources.displayMetrics
                        // Width is the screen width minus 36dp in total. For example, at density
                        // 3.0 on a 1080px-wide screen, 36dp is 108px, so the centered dialog is
                        // 972px wide with 54px on each side.
                        val paddingInPixels = TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                36f,
                                displayMetrics
                        ).toInt()
                        setLayout(displayMetrics.widthPixels - paddingInPixels, ViewGroup.LayoutParams.WRAP_CONTENT)
                    }
                }
                dialog.show()
                // Listeners are attached after show; cancel only dismisses, while confirm also
                // opens the settings page.
                contentViewBinding.tvCancel.setOnClickListener(DialogDismissClickListener(dialog))
                contentViewBinding.tvSure.setOnClickListener(OverlayDialogClickListener(dialog, activity))
            }
        }
        // Runs on every tap, whichever branch was taken, to debounce repeated taps for 1000 ms.
        activity.binding.viewSwitchWindow.isEnabled = false
        Handler(Looper.getMainLooper()).postDelayed({
            enableSettingButton(activity)
        }, 1000)
    }

    /**
     * Confirm-button listener: it dismisses the dialog before handing off to the activity, which
     * builds and starts the settings intent.
     */
    class OverlayDialogClickListener(
        private val dialog: Dialog,
        private val activity: SettingActivity
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            dialog.dismiss()
            activity.openPendingPage()
        }
    }

    private fun enableSettingButton(activity: SettingActivity) {
        activity.binding.viewSwitchWindow.isEnabled = true
    }

    private fun openPendingPage() {
        // PermissionHelper chooses the settings intent and hands it back through the callback,
        // which launchIntent starts.
        PermissionHelper.openPermissionSettings(this) { this.launchIntent(it) }
    }

    private fun launchIntent(intent: Intent) {
        startActivity(intent)
    }
}
