/*
 * Shows a full-screen preparation screen with a linked privacy notice before face detection
 * starts. onCreate reads the HumanTesting extra, derives an expiry time from it and registers a
 * result launcher; tapping the confirm text passes the same extra to FaceDetectionActivity through
 * that launcher. A non-empty result goes to DetectionProcessor and closes the screen, while a null
 * or empty one shows a non-cancelable failure dialog and keeps it open. The window is made
 * immersive on create and whenever focus returns, and the screen finishes itself on resume once
 * the expiry has passed.
 */
package pro.xworld.app.detection

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import ui.binding.DialogNormalBinding
import ui.binding.FacePrepareActivityBinding
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.WorldApplication
import pro.xworld.app.detection.callback.DetectionProcessor
import pro.xworld.app.net.report.HumanTesting
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.utils.LocaleContextWrapper
import pro.xworld.app.utils.SpanUtil

/**
 * 绑定人脸前的准备类
 **/
class FacePrepareActivity : AppCompatActivity() {
    private lateinit var binding: FacePrepareActivityBinding
    /**
     * Absolute expiry in milliseconds derived from the detection's expired value; 0 means no
     * expiry check is done.
     */
    private var expireTime = 0L
    companion object{
        /**
         * Builds the intent that opens this screen; the HumanTesting travels under the same key
         * that onCreate reads back and later forwards to FaceDetectionActivity.
         */
        fun createIntent(context: Context?, detection: HumanTesting?): Intent {
            return Intent(context, FacePrepareActivity::class.java).apply {
                putExtra("extra_detection", detection)
            }
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        // Wraps the base context with LocaleContextWrapper before any resources are read, so
        // strings loaded here come from the wrapped context; a null base is passed through as
        // null.
        super.attachBaseContext(newBase?.let { LocaleContextWrapper.wrap(it) })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupWindow()
        binding = FacePrepareActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupPrivacyText()
        //实现返回按钮点击事件
        registerBackHandler()
        val detection: HumanTesting? = intent.getParcelableExtra("extra_detection")
        // Multiplies by 1000, so an expired of 120 gives 120000; with no detection or no expired
        // value it stays 0 and onResume never finishes the screen.
        expireTime = (detection?.expired ?: 0) * 1000
        // 注册Activity结果回调
        val contract = FaceDetectionActivity.FaceDetectionContract()
        // Registration has to happen in onCreate because result launchers must be registered
        // before the activity reaches STARTED; the lambda receives FaceDetectionContract's output.
        val launcher = registerForActivityResult(contract) { result ->
            handleDetectionResult(result)
        }
        // Each tap starts a fresh detection with the same detection extra.
        binding.sureText.setOnClickListener { view->
            launchFaceDetection(detection, launcher, view)
        }
    }

    override fun onResume() {
        super.onResume()
        val currentTimeMillis = System.currentTimeMillis()
        // Checked on every resume, including when returning from the detection screen, so an
        // expired screen closes instead of staying usable.
        if(expireTime!=0L && currentTimeMillis>=expireTime){
            finish()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Re-applies the immersive setup when focus returns, since the system bars can show again
        // after the transient swipe or while another window held focus.
        if(hasFocus){
            setupWindow()
        }
    }

    private fun registerBackHandler(){
        // Enabled from the start and tied to this lifecycle, so back presses go to
        // WorldApplication.handleBack instead of the default finish while the activity is alive.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                WorldApplication.getInstance().handleBack()
            }
        })
    }

    private fun setupWindow() {
        val window = window
        // 设置全屏（内容延伸到状态栏/导航栏区域）
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // 获取InsetsController
        val insetsController = WindowInsetsControllerCompat(window, window.decorView)
        // 隐藏状态栏和导航栏
        insetsController.hide(WindowInsetsCompat.Type.systemBars())
        // 设置行为：滑动时短暂显示系统栏
        insetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE)
        //适配刘海屏和挖孔屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Lets content extend into short-edge display cutouts; this attribute exists only from
            // API 28.
            val layoutParams = window.attributes
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
    }

    private fun openPrivacyPage(){
        val url = ClickWebPageHandler.policyUrl
        val webViewIntent = ClickWebPageHandler.createWebViewIntent(this, url, false)
        // createWebViewIntent may return null, in which case the tap does nothing.
        webViewIntent?.let {
            it.putExtra("statusbar_light", false)
            this.startActivity(webViewIntent)
        }
    }

    private fun setupPrivacyText(){
        // 获取字符串资源
        val fullText = resources.getString(R.string.face_detection_privacy,resources.getString(R.string.privacy_title))
        val highlightText = resources.getString(R.string.privacy_title)
        SpanUtil.newSpanGroup(fullText)
            .addText(highlightText)
            .setTextColor(Color.parseColor("#FF2355F5"))
            .setUnderline(true)
            .setClickListener { onPrivacyClick(it) }
            .applyTo(binding.privacyText)
        // A transparent highlight color stops the TextView from painting a highlight over the link
        // when it is tapped.
        binding.privacyText.highlightColor= Color.parseColor("#00000000")

    }
    private fun onPrivacyClick(view: View){
        openPrivacyPage()
    }
    /**
     * Starts FaceDetectionActivity through the launcher registered in onCreate, so its result
     * comes back to handleDetectionResult.
     */
    private fun launchFaceDetection(detection:HumanTesting?,launcher: ActivityResultLauncher<Intent>,view: View){
        val intent = Intent(this, FaceDetectionActivity::class.java)
        intent.putExtra("extra_detection", detection)
        launcher.launch(intent)
    }

    private fun handleDetectionResult(result: List<Pair<String, String>>?) {
        // Any non-empty list counts as success; null and empty both fall through to the failure
        // dialog.
        if(result.isNullOrEmpty().not()){
            //人脸绑定成功后处理逻辑
            DetectionProcessor.onDetectionSuccess(this)
            // Finishing after onDetectionSuccess removes this preparation screen from the back
            // stack.
            finish()
        }else {
            // 检测失败时弹窗提示
            val holder = DialogActivityHolder(this)
            val title = resources.getString(R.string.face_detection_failed_title)
            val content = resources.getString(R.string.face_detection_failed_content)
            val okText = resources.getString(R.string.i_know)
            val activity = holder.activity
            // The holder is built from this activity just above, so the dialog is built every time
            // this branch runs.
            if (activity != null) {
                val dialogBinding = DialogNormalBinding.inflate(LayoutInflater.from(activity))
                val root = dialogBinding.root
                // Explicit width and height are set because a root inflated without a parent has
                // no layout params of its own.
                root.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                val dialog = Dialog(activity)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(root)
                // Together with setCancelable(false), outside taps and back presses are ignored,
                // so only the close icon or confirm button dismisses the dialog.
                dialog.setCanceledOnTouchOutside(false)
                dialog.setCancelable(false)
                // The empty listeners make showing, dismissing and canceling have no side effects
                // on this screen.
                dialog.setOnShowListener(EmptyShowListener)
                dialog.setOnDismissListener(EmptyDismissListener)
                dialog.setOnCancelListener(EmptyCancelListener)
                val dialogWindow = dialog.window
                if (dialogWindow != null) {
                    dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    dialogWindow.setGravity(Gravity.CENTER)
                    val displayMetrics = activity.resources.displayMetrics
                    // 36dp converted to pixels and subtracted once from the screen width; at
                    // density 3.0 that is 108px, so a 1080px-wide screen gives a 972px dialog,
                    // centered with 54px on each side.
                    val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36f, displayMetrics).toInt()
                    dialogWindow.setLayout(displayMetrics.widthPixels - margin, ViewGroup.LayoutParams.WRAP_CONTENT)
                    // Repeats the activity's immersive setup on the dialog's own window, which
                    // setupWindow does not touch, so the system bars stay hidden while it is
                    // shown.
                    WindowCompat.setDecorFitsSystemWindows(dialogWindow, false)
                    val insetsController = WindowInsetsControllerCompat(dialogWindow, dialogWindow.decorView)
                    insetsController.hide(WindowInsetsCompat.Type.systemBars())
                    insetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        dialogWindow.attributes.layoutInDisplayCutoutMode =
                            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    }
                }
                dialogBinding.titleText.text = title
                dialogBinding.subTitleText.text = content
                dialogBinding.confirmButton.text = okText
                dialog.show()
                // Both buttons only dismiss, leaving this activity open so the user can tap the
                // confirm text and try detection again.
                dialogBinding.closeIcon.setOnClickListener { dialog.dismiss() }
                dialogBinding.confirmButton.setOnClickListener { dialog.dismiss() }
            }
        }
    }
}
