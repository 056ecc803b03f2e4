/*
 * Shows a non-cancellable biometric status dialog whose text and buttons depend on an integer
 * mode. create wires the button listeners and applies the current mode. configure later replaces
 * the mode and callbacks and refreshes the view, so the configured mode is what appears even when
 * create ran first. Both buttons dismiss the dialog and report the outcome through the stored
 * callbacks. show styles and sizes the window and hides the system bars before the dialog appears.
 */
package pro.xworld.app.biometric

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import ui.binding.DialogBiometricBinding
import com.xworld.free.welfare.game.app.io.R
import android.graphics.Color
import android.view.WindowManager

class BiometricDialog(
    private val activity: Activity,
    private val binding: DialogBiometricBinding
) : Dialog(activity) {

    /**
     * Mode 4 is the default and is handled like any value other than 1, 2 or 3, which means no
     * action button and the initial subtitle.
     */
    private var mode = 4
    private var onError: ((Int, String?) -> Unit)? = null
    private var onCancelCallback: (() -> Unit)? = null

    @SuppressLint("InflateParams")
    fun initListeners() {
        // Mode 1 reports error 10 with the cancel text, and modes 2 and 3 open fingerprint
        // settings and report 50. Other modes report nothing, and every mode then dismisses the
        // dialog.
        binding.tvBt.setOnClickListener {
            when (mode) {
                1 -> {
                    onError?.invoke(
                        10,
                        activity.resources.getString(R.string.finger_tip_cancel)
                    )
                }

                2, 3 -> {
                    FingerprintSettingsOpener.openFingerprintSettings(activity)
                    onError?.invoke(50, "user goto setting")
                }
            }
            dismiss()
        }

        binding.ivClose.setOnClickListener {
            dismiss()
            // onError gets error 10 only when no cancel callback was given; when one was given,
            // that callback alone runs.
            if (onCancelCallback == null) {
                onError?.invoke(
                    10,
                    activity.resources.getString(R.string.finger_tip_cancel)
                )
            }
            onCancelCallback?.invoke()
        }
        updateButtons()
    }

    override fun create() {
        super.create()
        initListeners()
    }

    private fun updateButtons() {
        if (mode == 1 || mode == 2 || mode == 3) {
            binding.tvBt.visibility = View.VISIBLE
            // Modes 2 and 3 change only the subtitle, so the button keeps its text and ivFinger
            // keeps whatever visibility it already had. A dialog moved out of mode 1 therefore
            // keeps its finger image hidden.
            when (mode) {
                1 -> {
                    binding.tvSubTitle.text = activity.resources.getString(R.string.finger_tip_not)
                    binding.ivFinger.visibility = View.GONE
                    binding.tvBt.text = activity.resources.getString(R.string.finger_bt_close)
                }

                2 -> {
                    binding.tvSubTitle.text = activity.resources.getString(R.string.finger_tip_lock)
                }

                3 -> {
                    binding.tvSubTitle.text = activity.resources.getString(R.string.finger_tip_add)
                }
            }
        } else {
            binding.tvBt.visibility = View.GONE
            binding.tvSubTitle.text = activity.resources.getString(R.string.finger_tip_init)
        }
    }

    fun configure(mode: Int, onError: (Int, String?) -> Unit, onCancel: (() -> Unit)?) {
        this.mode = mode
        this.onError = onError
        this.onCancelCallback = onCancel
        updateButtons()
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun showError(errorMessage: String?) {
        // A null or empty message leaves the dialog unchanged. The error subtitle lasts until the
        // next updateButtons call, which does not restore the finger image.
        if (errorMessage.isNullOrEmpty()) return

        binding.tvSubTitle.text = errorMessage

        binding.ivFinger.setImageDrawable(
            activity.resources.getDrawable(R.mipmap.finger_print_error, null)
        )
    }

    override fun show() {
        getWindow()?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setGravity(Gravity.CENTER)
            val context: Context = window.getContext()
            val resources = context.resources
            val metrics: DisplayMetrics = resources.displayMetrics
            // The 36dp margin is taken off the screen width in total. For example, at density 2.0
            // it is 72px, so a 1080px-wide screen gives a 1008px-wide dialog.
            val marginHorizontal = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                36.0f,
                metrics
            ).toInt()
            val screenWidth = metrics.widthPixels - marginHorizontal
            window.setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

            // The layout draws edge to edge with the system bars hidden, and a swipe shows the
            // bars only briefly.
            WindowCompat.setDecorFitsSystemWindows(window, false)

            val windowInsetsController = WindowInsetsControllerCompat(window, binding.getRoot())
            windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
            windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

            // Display cutout mode exists only from Android P, so older versions skip this step.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                window.getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
        super.show()
    }
}
