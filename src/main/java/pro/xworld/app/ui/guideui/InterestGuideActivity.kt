/*
 * Shows an interest choice screen with two rows, game and web3. The selected row is kept in
 * guideType and shown by checking that row and dimming the other. onCreate builds a LoginViewModel
 * over an HTTP-backed repository, wires the clicks, preselects the game row and takes over the
 * back button. Submitting reports the choice, sends guideType to the server, and on every callback
 * outcome saves it locally and leaves through the home URL and DeeplinkHelper. Pressing back opens
 * a quit-confirmation dialog instead of leaving the screen.
 */
package pro.xworld.app.ui.guideui

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import api.ApiRequests
import ui.binding.ActivityInterestGuideBinding
import ui.binding.QuitAppDialogBinding
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.WorldApplication
import pro.xworld.app.deeplink.DeeplinkHelper
import pro.xworld.app.net.base.DataRespository
import pro.xworld.app.net.base.EmptyResult
import pro.xworld.app.net.base.RequestCallback
import pro.xworld.app.net.okhttp.OkHttpRespository
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.respository.HttpLoginRespository
import pro.xworld.app.ui.BaseActivity
import pro.xworld.app.ui.login.LoginViewModel
import pro.xworld.app.utils.InfoHelper
import pro.xworld.app.utils.StorageProvider
import pro.xworld.app.utils.UrlUtils

class InterestGuideActivity : BaseActivity() {

    private lateinit var binding: ActivityInterestGuideBinding
    private lateinit var viewModel: LoginViewModel

    /**
     * Holds only 1 or 3: it starts at 1 and is written only by selectGame and selectWeb3. The same
     * value is sent by setUserField and saved under "user_field".
     */
    private var guideType = 1  // 默认游戏 1 ， web3 3

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityInterestGuideBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Each repository layer wraps the next one, and every layer is built from the application
        // context rather than the activity.
        val loginRespository = HttpLoginRespository(applicationContext, DataRespository(OkHttpRespository(applicationContext)))
        // ViewModelProvider scoped to this activity returns the same LoginViewModel across
        // configuration changes; the factory supplies the application and repository.
        viewModel = ViewModelProvider(this, LoginViewModel.createFactory(application, loginRespository))[LoginViewModel::class.java]

        // selectGame must run after setContentView because it writes to the bound views; it makes
        // the first screen match the default guideType of 1.
        bindClickListeners()
        // 默认选择游戏
        selectGame()
        registerBackHandler()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun bindClickListeners() {
        binding.game.setOnClickListener { selectGame() }
        binding.web3.setOnClickListener { selectWeb3() }
        binding.submit.setOnClickListener { submitInterest() }
    }

    /**
     * selectGame and selectWeb3 mirror each other, and each resets all four views of both rows. So
     * exactly one row ever shows as checked, whatever was selected before.
     */
    private fun selectGame() {
        guideType = 1
        binding.gameIcon.setImageResource(R.mipmap.ic_interest_game_checked)
        binding.gameTitle.setTextColor(Color.parseColor("#121722"))
        binding.gameDesc.setTextColor(Color.parseColor("#121722"))
        binding.gameCheck.visibility = View.VISIBLE

        binding.web3Icon.setImageResource(R.mipmap.ic_interest_web3_uncheck)
        binding.web3Title.setTextColor(Color.parseColor("#848484"))
        binding.web3Desc.setTextColor(Color.parseColor("#848484"))
        // INVISIBLE keeps the check mark's space in the layout, so switching rows does not shift
        // the text.
        binding.web3Check.visibility = View.INVISIBLE
    }

    private fun selectWeb3() {
        guideType = 3
        binding.gameIcon.setImageResource(R.mipmap.ic_interest_game_uncheck)
        binding.gameTitle.setTextColor(Color.parseColor("#848484"))
        binding.gameDesc.setTextColor(Color.parseColor("#848484"))
        binding.gameCheck.visibility = View.INVISIBLE

        binding.web3Icon.setImageResource(R.mipmap.ic_interest_web3_checked)
        binding.web3Title.setTextColor(Color.parseColor("#121722"))
        binding.web3Desc.setTextColor(Color.parseColor("#121722"))
        binding.web3Check.visibility = View.VISIBLE
    }

    private fun submitInterest() {
        // The progress indicator is dismissed in every callback branch below.
        showProgress(null, false)

        // 上报选中的item
        if (guideType == 1) {
            // No other case is needed, since guideType can only be 1 or 3.
            SAUtils.reportClick("interest_guide", "", "game")
        } else if (guideType == 3) {
            SAUtils.reportClick("interest_guide", "", "web3")
        }

        // All three outcomes do the same two steps, so a failed or erroring request still takes
        // the user home. The choice is stored locally in goHome either way.
        ApiRequests.setUserField(guideType, object : RequestCallback<EmptyResult> {
            override fun onSuccessed(result: EmptyResult) {
                dismissProgress()
                goHome()
            }

            override fun onError() {
                dismissProgress()
                goHome()
            }

            override fun onFailed(code: Int, msg: String, extra: String?) {
                dismissProgress()
                goHome()
            }
        })
    }

    private fun goHome() {
        // darkMode is reset before the home URL is opened.
        InfoHelper.instance.darkMode = false
        // 设置用户偏好
        StorageProvider.getNormalStore().putInt("user_field", guideType)
        // 跳转到home页面
        UrlUtils.openUrl(this, "xworld://home?tab=xworld&extra=login")
        // Runs after openUrl, so the home navigation is started before this activity finishes.
        exitToDeeplink()
    }

    private fun showQuitDialog() {
        // Wraps this activity, so the null check below passes while the screen is alive.
        val activity = ActivityHolder(this).activity
        if (activity != null) {
            SAUtils.reportEvent("page_view","new_quit_dialog")
            val viewBinding = QuitAppDialogBinding.inflate(LayoutInflater.from(activity))
            val view = viewBinding.root
            val contentParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            view.layoutParams = contentParams
            val dialog = Dialog(activity!!)
            // The no-title feature must be requested before setContentView; Android rejects
            // feature requests once content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(view)
            // Tapping outside or pressing back closes the dialog and leaves the user on the guide
            // screen.
            dialog.setCanceledOnTouchOutside(true)
            dialog.setCancelable(true)
            dialog.setOnShowListener {}
            dialog.setOnDismissListener {}
            dialog.setOnCancelListener {}

            val window = dialog.window
            if (window != null) {
                // A transparent window background lets only the inflated layout's own background
                // show.
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window.setGravity(Gravity.CENTER)
                val metrics: DisplayMetrics = activity.resources.getDisplayMetrics()
                // Width is the screen width minus 36dp. For example, 1080 px at density 3.0 gives
                // 1080 − 108 = 972 px, which leaves 18dp on each side once centered.
                window.setLayout(
                    metrics.widthPixels - TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        36f,
                        metrics
                    ).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            dialog.show()

            // Cancel only reports and dismisses; the guide screen stays open.
            viewBinding.tvCancel.setOnClickListener {
                SAUtils.reportEvent("item_click",
                    "new_quit_dialog",
                    null,
                    "cancel")
                dialog.dismiss()
            }

            viewBinding.tvSure.setOnClickListener {
                SAUtils.reportEvent("item_click",
                    "new_quit_dialog",
                    null,
                    "sure")
                // The dialog is dismissed before exitApp, so it is not left attached to a closing
                // window.
                dialog.dismiss()
                WorldApplication.getInstance().exitApp()
            }
        }
    }

    private fun registerBackHandler() {
        // Enabled from the start and bound to this activity's lifecycle, so every back press while
        // the screen is shown opens the quit dialog. It never finishes the activity directly.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                showQuitDialog()
            }
        })
    }

    private fun exitToDeeplink() {
        // Called with this activity before finish, so the helper still has a live context.
        DeeplinkHelper.jumpDeeplinkPage(this)
        finish()
    }

    companion object

}
