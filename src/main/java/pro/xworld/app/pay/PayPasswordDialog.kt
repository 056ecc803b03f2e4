/*
 * Shows a bottom-sheet dialog that takes a digit password in one of three modes: setting a new
 * password that is typed twice, paying an order with the password, or verifying the password.
 * createDialog inflates the binding, sets up the dialog and calls create(), which builds the
 * ViewModelStore, the PayViewModel, the views and the LiveData observers, in that order. The
 * dialog is its own LifecycleOwner: attaching moves it to CREATED, window focus moves it up to
 * RESUMED and back down, and detaching clears the store and destroys it, so observers get results
 * only while the dialog has focus. Digits arrive through the PayStatusCallback on passwordInput
 * and go to the view model. Each result either calls complete and dismisses, or shows a tip and
 * returns to input.
 */
package pro.xworld.app.pay

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.xworld.free.welfare.game.app.io.R
import ui.binding.PayPasswordDialogBinding
import pro.xworld.app.net.base.DataRespository
import pro.xworld.app.net.bean.PaySuccessInfo
import pro.xworld.app.net.okhttp.OkHttpRespository
import pro.xworld.app.respository.HttpPayRepository
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.views.PetalSpinnerDrawable

/**
 * mode 0 sets a password, 1 pays and 2 verifies; any other value skips the mode setup in
 * initViews, and onMessage then does nothing. complete gets (null, password field) in mode 0,
 * (order data, password field) in mode 1 and (null, response data) in mode 2.
 */
class PayPasswordDialog(
    val activity: Activity,
    val mode: Int,
    val complete: (Array<PaySuccessInfo>?, String?) -> Unit,
    private val binding: PayPasswordDialogBinding
) : Dialog(activity), ViewModelStoreOwner, LifecycleOwner {

    /**
     * Assigned in create(); reading viewModelStore before create() runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModelStores: ViewModelStore
    private lateinit var viewModel: PayViewModel
    /**
     * Only advanced by confirmPassword; showTip(clear = true) and setInputState(true) reset it to
     * 0.
     */
    private var step = 0 // 0: first, 1: confirm
    /**
     * In mode 0 this holds the first entry between the two typings, and then the value that is
     * sent.
     */
    private var password: String? = null
    /**
     * Never reassigned here, so submitOrder always receives an empty remark.
     */
    private var remark: String = ""
    /**
     * The registry starts INITIALIZED; the window callbacks below move it through its states.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    override val viewModelStore: ViewModelStore
        get() = viewModelStores

    companion object {

        @SuppressLint("InflateParams")
        fun createDialog(
            activity: Activity?,
            mode: Int,
            complete: (Array<PaySuccessInfo>?, String?) -> Unit
        ): PayPasswordDialog? {
            // A null or finishing activity gives null instead of a dialog, so callers must check
            // the result.
            activity ?: return null
            if (activity.isFinishing || activity.isDestroyed) {
                return null
            }
            val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val binding = PayPasswordDialogBinding.inflate(inflater)
            val rootView = binding.root
            // Fills the width and wraps the height, matching the window layout set in show().
            rootView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val dialog = PayPasswordDialog(activity, mode, complete, binding)
            // Android requires the window feature to be requested before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(rootView)
            dialog.setCanceledOnTouchOutside(false)
            // Back and outside touches do nothing. Only the close icon, a success result or the
            // withdraw icon closes the dialog.
            dialog.setCancelable(false)
            dialog.setOnShowListener(::onShow)
            dialog.setOnDismissListener(::onDismiss)
            dialog.setOnCancelListener(::onCancel)
            // Calling create() here runs the override, so the view model, views and observers are
            // ready before show().
            dialog.create()
            return dialog
        }

        private fun onShow(dialog: DialogInterface) {

        }

        private fun onDismiss(dialog: DialogInterface) {

        }

        private fun onCancel(comfirm: DialogInterface) {

        }
    }


    /**
     * The view model is stored in this dialog's own ViewModelStore, so it lives until
     * onDetachedFromWindow clears the store. The repository chain is HttpPayRepository over
     * DataRespository over OkHttpRespository.
     */
    private fun initViewModel() {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        val repository = HttpPayRepository(activity, DataRespository(OkHttpRespository(activity)))
        viewModel =
            ViewModelProvider(this, PayViewModel.createFactory(activity.application, repository)).get(
                PayViewModel::class.java
            )
    }


    /**
     * With clear = true the dialog returns to the first-entry state: prompt text, submit disabled,
     * password null, step 0. The pay and verify failures pass false, so they only show the message
     * and empty the digits.
     */
    private fun showTip(tip: String, clear: Boolean = true) {
        if (clear) {
            binding.tip1Text.text = activity.resources.getString(R.string.input_digit_password)
            binding.submitButton.isEnabled = false
            password = null
            step = 0
        }
        binding.tip2Text.text = tip
        binding.tip2Text.visibility = View.VISIBLE
        binding.passwordInput.clear()
        binding.digitBoard.clearInput()
    }


    override fun create() {
        super.create()
        // The store must exist before initViewModel, because ViewModelProvider reads
        // viewModelStore; initViews and initObserver then need viewModel.
        viewModelStores = ViewModelStore()
        initViewModel()
        initViews()
        initObserver()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Observers added in create() stay inactive at CREATED; they only start getting values
        // once window focus moves the lifecycle to STARTED.
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
    }

    override fun onDetachedFromWindow() {
        // Clearing the store calls the view model's onCleared before the lifecycle reaches
        // DESTROYED and the input views are released.
        viewModelStore.clear()
        super.onDetachedFromWindow()
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        binding.passwordInput.release()
        binding.digitBoard.clearInput()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Focus moves the state between RESUMED and CREATED. While focus is lost, LiveData holds
        // back its results and then delivers the latest value when focus returns.
        if (hasFocus) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        } else {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        }
    }


    private fun onCloseClick(view: View) {
        dismiss()
    }

    override fun show() {
        // The window is set up before super.show(): a transparent background, slide animation,
        // bottom gravity, full width and hidden system bars drawn edge to edge.
        window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setWindowAnimations(R.style.SlideBottomAnim)
            window.setGravity(Gravity.BOTTOM)
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            WindowCompat.setDecorFitsSystemWindows(window, false)
            WindowInsetsControllerCompat(window, binding.root).apply {
                hide(WindowInsetsCompat.Type.systemBars())
                systemBarsBehavior = 2
            }
            // layoutInDisplayCutoutMode exists only from API 28, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
        super.show()
    }

    /**
     * Submit is only enabled in mode 0, once both entries match.
     */
    private fun onConfirmClick(view: View) {
        binding.submitButton.isEnabled = false
        val value = password ?: ""
        // setInputState(true) sets password to null and step to 0, so the value is read first and
        // written back right after.
        setInputState(true)
        password = value
        viewModel.setPassword(value)
    }


    /**
     * Runs 500 ms after a mode 0 entry. At step 0 it keeps the entry, asks for it again and clears
     * the digits. At step 1 it compares the two. For example, "111111" then "111111" enables
     * submit, while "111111" then "222222" shows password_not_same and starts over at step 0.
     */
    private fun confirmPassword(value: String?) {
        if (step == 0) {
            binding.tip1Text.text = activity.resources.getString(R.string.input_digit_password_again)
            password = value
            ++step
            binding.digitBoard.clearInput()
            binding.passwordInput.clear()
        } else {
            if (password == value) {
                binding.submitButton.isEnabled = true
            } else {
                val tip = activity.resources.getString(R.string.password_not_same)
                showTip(tip)
            }
        }
    }

    /**
     * openWithdraw returns early when the dialog is not showing, so it must run before dismiss().
     */
    private fun onWithdrawClick(view: View) {
        openWithdraw()
        dismiss()
    }

    private fun openWithdraw() {
        if (!isShowing) {
            return
        }
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        ClickWebPageHandler.openWebView(activity, "user/withdraw")
    }

    private fun initObserver() {
        //设置密码
        viewModel.setPasswordLiveData.observe(this) {
            // A null result or any code other than 200 brings back the input view through
            // setInputState(). showTip then clears step and password, so the user must type the
            // new password twice again.
            if (it == null) {
                //set failed
                setInputState()
                val tip = activity.resources.getString(R.string.password_failed)
                showTip(tip)
                return@observe
            } else {
                if (it.code != 200) {
                    //set failed
                    setInputState()
                    val tip = it.message ?: activity.resources.getString(R.string.password_failed)
                    showTip(tip)
                    return@observe
                } else {
                    Toast.makeText(activity, R.string.password_success, Toast.LENGTH_SHORT).show()
                    // password holds the entry that onConfirmClick restored after
                    // setInputState(true) and before the request.
                    complete.invoke(null, password)
                    dismiss()
                    return@observe
                }
            }
        }
        //购买
        viewModel.submitOrderLiveData.observe(this) {
            // Code -1 is treated like null and shows the generic error_service text. Any other
            // code except 200 shows the server message when there is one. In both cases
            // setResultState brings back the input so the user can try again.
            if (it != null && it.code != -1) {
                if (it.code == 200) {
                    complete.invoke(it.data, password)
                    dismiss()
                    return@observe
                } else {
                    val tip = it.message ?: activity.resources.getString(R.string.error_service)
                    showTip(tip, false)
                    setResultState()
                    return@observe
                }
            } else {
                val tip = activity.resources.getString(R.string.error_service)
                showTip(tip, false)
                setResultState()
                return@observe
            }
        }
        //密码验证
        viewModel.submitPasswordLiveData.observe(this) {
            if (it != null && it.code != -1) {
                if (it.code == 200) {
                    // On success, mode 2 passes the response data string to complete instead of
                    // the typed password.
                    complete.invoke(null, it.data)
                    dismiss()
                    return@observe
                } else {
                    val tip = it.message ?: activity.resources.getString(R.string.error_service)
                    showTip(tip, false)
                    setConfirmState()
                    return@observe
                }
            } else {
                val tip = activity.resources.getString(R.string.error_service)
                showTip(tip, false)
                setConfirmState()
                return@observe
            }
        }
    }

    /**
     * loading = true hides the entry, detaches the digit board from passwordInput so keys go
     * nowhere while the request runs, drops the stored password and step, and shows the spinner
     * with loadingText hidden. loading = false reattaches the board and resets the prompt.
     */
    private fun setInputState(loading: Boolean = false) {
        if (!loading) {
            binding.tip1Text.text = activity.resources.getString(R.string.input_digit_password)
            binding.tip1Text.visibility = View.VISIBLE
            binding.loadingLayout.visibility = View.GONE
            binding.passwordInput.visibility = View.VISIBLE
            binding.submitButton.isEnabled = false
            binding.digitBoard.setCodeInputView(binding.passwordInput)
            stopLoading()
        } else {
            binding.tip1Text.text = ""
            binding.tip1Text.visibility = View.GONE
            binding.passwordInput.visibility = View.GONE
            password = null
            step = 0
            binding.passwordInput.clear()
            binding.digitBoard.setCodeInputView(null)
            binding.digitBoard.clearInput()
            binding.submitButton.isEnabled = false
            binding.loadingText.visibility = View.GONE
            binding.loadingLayout.visibility = View.VISIBLE
            startLoading()
        }
    }

    /**
     * Like setInputState but for mode 2: it only swaps the entry and the spinner, and leaves step,
     * password and the submit button alone.
     */
    private fun setConfirmState(loading: Boolean = false) {
        if (!loading) {
            binding.tip1Text.visibility = View.VISIBLE
            binding.passwordInput.visibility = View.VISIBLE
            binding.loadingLayout.visibility = View.GONE
            binding.digitBoard.setCodeInputView(binding.passwordInput)
            stopLoading()
        } else {
            binding.tip1Text.visibility = View.GONE
            binding.passwordInput.visibility = View.GONE
            binding.passwordInput.clear()
            binding.digitBoard.setCodeInputView(null)
            binding.digitBoard.clearInput()
            binding.loadingLayout.visibility = View.VISIBLE
            startLoading()
        }
    }

    /**
     * Mode 1 version: valueLayout is hidden together with the entry while loading and shown again
     * afterwards.
     */
    private fun setResultState(loading: Boolean = false) {
        if (!loading) {
            binding.valueLayout.visibility = View.VISIBLE
            binding.loadingLayout.visibility = View.GONE
            binding.passwordInput.visibility = View.VISIBLE
            binding.digitBoard.setCodeInputView(binding.passwordInput)
            stopLoading()
        } else {
            binding.valueLayout.visibility = View.GONE
            binding.loadingLayout.visibility = View.VISIBLE
            binding.passwordInput.visibility = View.GONE
            binding.passwordInput.clear()
            binding.digitBoard.setCodeInputView(null)
            binding.digitBoard.clearInput()
            startLoading()
        }
    }

    private fun startLoading() {
        val drawable = binding.loadingIcon.drawable
        // Checking isRunning lets the state methods call start and stop repeatedly without
        // restarting the PetalSpinnerDrawable set in initViews.
        if (drawable is Animatable) {
            if (!drawable.isRunning) {
                drawable.start()
            }
        }
    }

    private fun stopLoading() {
        val drawable = binding.loadingIcon.drawable
        if (drawable is Animatable) {
            if (drawable.isRunning) {
                drawable.stop()
            }
        }
    }

    /**
     * Besides closing, this releases passwordInput, clears the board and stops the spinner.
     */
    override fun dismiss() {
        super.dismiss()
        binding.passwordInput.release()
        binding.digitBoard.clearInput()
        stopLoading()
    }

    private fun initViews() {
        binding.loadingIcon.setImageDrawable(PetalSpinnerDrawable())
        // Modes 1 and 2 hide the submit button because a complete entry is sent at once through
        // onMessage. Mode 1 also hides tip1Text.
        when (mode) {
            //设置密码
            0 -> {
                setInputState()
            }

            //支付
            1 -> {
                binding.titleText.text = activity.resources.getString(R.string.xworld_pay)
                binding.tip1Text.visibility = View.GONE
                binding.submitButton.visibility = View.GONE
                setResultState()
            }

            //验证密码
            2 -> {
                binding.titleText.text = activity.resources.getString(R.string.xworld_pay)
                binding.tip1Text.text = activity.resources.getString(R.string.input_digit_password)
                binding.submitButton.visibility = View.GONE
                setConfirmState()
            }
        }
        binding.closeIcon.setOnClickListener(::onCloseClick)
        binding.submitButton.setOnClickListener(::onConfirmClick)
        binding.passwordInput.listener = object : PayStatusCallback {
            override fun onStatusChanged(count: Int) {
                // Hides an error tip once typing starts. Submit is disabled on every change, so in
                // mode 0 any edit after a match blocks submitting.
                if (count > 0 && binding.tip2Text.visibility != View.GONE) {
                    binding.tip2Text.visibility = View.GONE
                }
                binding.submitButton.isEnabled = false
            }

            override fun onMessage(message: String) {
                when (mode) {
                    0 -> {
                        // The check runs 500 ms later on the main thread, posted through
                        // passwordInput.
                        binding.passwordInput.postDelayed({
                            confirmPassword(message)
                        }, 500)
                    }

                    1 -> {
                        submitPassword(message)
                    }

                    2 -> {
                        submitConfirmation(message)
                    }
                }
            }
        }
        binding.usdtBalanceIcon.setOnClickListener(::onWithdrawClick)
    }

    /**
     * Shows the mode 1 spinner and sends the typed value, or "" for null, with remark to
     * submitOrder. The password field is not changed.
     */
    private fun submitPassword(password: String?) {
        setResultState(true)
        viewModel.submitOrder(password ?: "", remark)
    }

    /**
     * Shows the mode 2 spinner and sends the typed value, or "" for null, for verification.
     */
    private fun submitConfirmation(password: String?) {
        setConfirmState(true)
        viewModel.submitPassword(password ?: "")
    }
}
