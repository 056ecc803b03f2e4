/*
 * Drives a pay-confirmation screen for one merchant order: the order is loaded through
 * PayViewModel and shown with balance, amount, rebate and merchant, then paid by signing a payload
 * in a web page. A pay tap must pass login, wallet, debounce and balance checks. It then builds a
 * JSON payload, stores it in signJson and opens the sign page for a result. The returned signature
 * and address are submitted together with that same stored JSON. awaitingPay links these steps,
 * and the host activity, which must be an XWorldPayBase, receives the final order and success
 * data.
 */
package pro.xworld.app.pay

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Animatable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.google.gson.Gson
import com.xworld.free.welfare.game.app.io.R

import pro.xworld.app.UserPrefs
import pro.xworld.app.WorldApplication
import pro.xworld.app.net.base.DataRespository
import pro.xworld.app.net.bean.OrderInfo
import pro.xworld.app.net.okhttp.OkHttpRespository
import pro.xworld.app.networld.wallethelper.WalletChecker
import pro.xworld.app.respository.HttpPayRepository
import pro.xworld.app.ui.login.LoginActivity
import pro.xworld.app.ui.wallet.WalletGuideDialog
import pro.xworld.app.utils.AppUtils
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.utils.PreferenceUtils
import pro.xworld.app.utils.UrlUtils2
import pro.xworld.app.views.CenteredImageSpan
import pro.xworld.app.views.PetalSpinnerDrawable

import ui.binding.FragmentPayPreBinding
import ui.binding.QuitAppDialogBinding

class PayPreFragment : Fragment() {
    private lateinit var binding: FragmentPayPreBinding
    /**
     * Set in onAttach and used as the navigation target, resource source and dialog owner; the
     * non-null asserts below rely on attach having run.
     */
    private var payBase: XWorldPayBase? = null
    private var mchId: String? = null
    private var orderId: String? = null
    /**
     * True from the moment the sign page is launched until the page returns without a result or a
     * submit result is observed; onResume checks it.
     */
    private var awaitingPay = false
    /**
     * Cleared at the start of every query result and set only on a successful one, so it is null
     * while an order failed to load.
     */
    private var orderInfo: OrderInfo? = null
    /**
     * Starts true so a pay tap before any query result is not blocked by the balance check;
     * recomputed on each successful query.
     */
    private var balanceSufficient = true
    private var ksdtAmount = 0.0
    /**
     * Wall-clock time of the last accepted tap, shared by the pay button and the wallet guide
     * dialogs.
     */
    private var lastClickTime = 0L
    /**
     * Holds the exact JSON sent for signing, so the submit in handlePayResult sends the same bytes
     * the signature covers.
     */
    private var signJson: String = ""

    /**
     * Only a RESULT_OK return reaches handlePayResult; any other code, such as the user backing
     * out, just re-enables the onResume query.
     */
    private val payResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != Activity.RESULT_OK) {
            awaitingPay = false
            return@registerForActivityResult
        }
        handlePayResult(result.data)
    }

    private lateinit var viewModel: PayViewModel

    /**
     * Serialized by Gson under these property names, giving keys time, ksdt_amount and user_id in
     * the payload.
     */
    data class Sign(
        val time: Long,
        val ksdt_amount: Double,
        val user_id: Long
    )

    override fun onAttach(context: Context) {
        super.onAttach(context)
        /**
         * Throws ClassCastException if the host activity is not an XWorldPayBase.
         */
        payBase = context as XWorldPayBase
    }

    companion object {
        /**
         * The keys written here are the ones initViews reads back, so both places must change
         * together.
         */
        fun newInstance(mchId: String, orderId: String) = PayPreFragment().apply {
            arguments = bundleOf(
                "mch_id" to mchId,
                "order_id" to orderId,
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observers are registered in onCreate with the fragment as lifecycle owner, so they are
        // in place before the first query that initViews triggers.
        initViewModel()
        observeViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPayPreBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onResume() {
        super.onResume()
        // Re-queries on return from other screens (login, wallet setup, top-up web page) so
        // balance and status are fresh, but not while a sign or submit is in flight, because that
        // would clear orderInfo before the submit result uses it.
        if (UserPrefs.getInstance(requireContext()).userId > 0L && !awaitingPay) {
            viewModel.queryOrder(mchId.orEmpty(), orderId.orEmpty())
        }
        // Runs on every resume, whether or not the user is logged in.
        WalletChecker.checkWalletStatus()
    }


    private fun refreshOrder() {
        // A logged-out user is sent to login instead; the query then happens in onResume when they
        // come back logged in.
        if (checkLoginOrRedirect()) return
        viewModel.queryOrder(mchId.orEmpty(), orderId.orEmpty())
    }

    private fun isDoubleClick(): Boolean {
        // Taps closer than one second to the last accepted tap are rejected without moving
        // lastClickTime. Example: accepted at 5000 ms, tap at 5600 is rejected, tap at 6100 is
        // accepted and recorded.
        if (System.currentTimeMillis() - lastClickTime > 1000L) {
            lastClickTime = System.currentTimeMillis()
            return false
        }
        return true
    }

    private fun observeViewModel() {
        viewModel.submitOrderLiveData.observe(this) { info ->
            resetPayState()
            // A code of -1 or a null result shows the generic service error; any other non-200
            // code shows the server message.
            if (info == null || info.code != 200) {
                Toast.makeText(
                    requireActivity(),
                    info?.takeIf { it.code != -1 }?.message
                        ?: payBase?.getResources()?.getString(R.string.error_service),
                    Toast.LENGTH_LONG
                ).show()
                return@observe
            }
            // orderInfo must be handed over before showPayStatusFragment, which is the screen that
            // reads it.
            payBase!!.orderInfo = orderInfo
            payBase!!.paySuccessInfos = info.data
            payBase!!.showPayStatusFragment()
        }
        viewModel.queryOrderLiveData.observe(this) {
            orderInfo = null
            // A null result leaves the button disabled with its normal label.
            if (it == null) {
                binding.tvSubmit.text = payBase?.getResources()?.getString(R.string.pay_now)
                binding.tvSubmit.isEnabled = false
                return@observe
            }

            // A non-200 code or missing data puts the server message on the disabled button,
            // falling back to the normal label.
            if (it.data == null || it.code != 200) {
                binding.tvSubmit.text = it.message
                    ?: payBase?.getResources()?.getString(R.string.pay_now)
                binding.tvSubmit.isEnabled = false
                return@observe
            }
            val data = it.data
            // Equal amounts count as sufficient. Example: ksdtAmount 12.5 against balance 10.0
            // gives false, so the next line shows the insufficient-balance dialog as soon as the
            // order loads.
            balanceSufficient = data!!.ksdtAmount <= data.balance
            ksdtAmount = data.ksdtAmount
            ensureSufficientBalance()
            // Assigned only after the balance check, and the button is enabled only here, so a pay
            // tap always has a loaded order.
            orderInfo = data
            binding.tvSubmit.isEnabled = true
            binding.tvSubmit.text = payBase?.getResources()?.getString(R.string.pay_now)
            showRebate(data)
            binding.tvXusd.text = String.format("$%s", AppUtils.formatNumber(data.balance, 2))
            binding.tvXusd1.text = AppUtils.formatNumber(data.ksdtAmount, 2)
            val value = AppUtils.formatNumber(data.amount, 2)
            binding.tvValue.text = String.format("≈ %s %s", data.unit, value)
            binding.tvShopName.text = data.mchName
            binding.tvShopName.visibility = View.VISIBLE
        }
    }


    private fun onCancelClick(view: View) {
        payBase!!.returnToMain()
    }

    /**
     * A null or non-positive rebate hides the line. Otherwise the localized text is formatted with
     * the two-decimal value and decorated with spans.
     */
    private fun showRebate(result: OrderInfo) {
        val rebate: Double = result.rebateUsdt ?: 0.0
        if (rebate <= 0.0) {
            binding.tvRebate.visibility = View.GONE
            return
        }
        binding.tvRebate.visibility = View.VISIBLE
        val valueStr = AppUtils.formatNumber(rebate, 2)
        val content = String.format(
            requireActivity().getResources().getString(R.string.pay_rebate),
            valueStr
        )
        val spanStr = SpannableString(content)
        // Bolds the value right after the first "$". Example: "$" at index 10 and value "1.50"
        // bold indices 11 to 15. With no "$", indexOf gives -1 and bolding starts at index 0. 33
        // is the value of Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
        val index = content.indexOf("$", 0, true)
        spanStr.setSpan(StyleSpan(Typeface.BOLD), index + 1, index + 1 + valueStr.length, 33)
        val drawable =
            ContextCompat.getDrawable(WorldApplication.getAppContext(), R.mipmap.ic_rebate)
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        // The first character of the formatted text is drawn as the rebate icon instead of as
        // itself.
        spanStr.setSpan(
            drawable?.let { CenteredImageSpan(it) },
            0,
            1,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // The character just before "BUILD" is replaced by the build icon, sized to the text
        // view's line height so it lines up with the text.
        if (content.contains("BUILD")) {
            val mBUILDIndex = content.indexOf("BUILD", 0, true)
            val buildDrawable =
                ContextCompat.getDrawable(WorldApplication.getAppContext(), R.mipmap.ic_build)
            buildDrawable?.setBounds(
                0,
                0,
                binding.tvRebate.lineHeight,
                binding.tvRebate.lineHeight
            )
            spanStr.setSpan(
                buildDrawable?.let { CenteredImageSpan(it) },
                mBUILDIndex - 1,
                mBUILDIndex,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        binding.tvRebate.text = spanStr
    }

    private fun onPayClick(view: View) {
        if (checkLoginOrRedirect()) return
        // Set just before the sign page opens, so it does not trigger a re-query in onResume when
        // it returns. Cleared when the page returns without submitting, or by resetPayState once a
        // submit result arrives.
        if (!checkWalletReady()) return
        // Debounced after the wallet checks, so the wallet dialogs apply their own debounce and
        // this call only guards the sign-page launch.
        if (isDoubleClick()) return
        // Uses the balance state from the last successful query; when it is short, the dialog is
        // shown instead of opening the sign page.
        if (ensureSufficientBalance()) {
            val signJson = buildSignJson()
            awaitingPay = true
            openSignPage(signJson)
        }
    }

    /**
     * Returns whether paying may continue, and shows the top-up dialog as a side effect when it
     * may not.
     */
    private fun ensureSufficientBalance(): Boolean {
        if (!balanceSufficient) {
            showInsufficientBalanceDialog()
            return false
        }
        return true
    }

    /**
     * Checks in order that the wallet exists (the "wallet_created" preference) and that a password
     * is set, showing the matching guide dialog for the first check that fails.
     */
    private fun checkWalletReady(): Boolean {
        val context = WorldApplication.getAppContext()
        val created = PreferenceUtils.getBoolean(context, "wallet_created", false)
        if (!created) {
            if (isDoubleClick()) return false
            WalletGuideDialog(payBase).showWalletDialog("pay")
            return false
        }
        if (UserPrefs.getInstance(context).isPasswordUnset) {
            if (isDoubleClick()) return false
            WalletGuideDialog(payBase).showSetupDialog("pay", 2)
            return false
        }
        return true
    }

    private fun buildSignJson(): String {

        // The timestamp changes each call, so every tap produces a new payload; user id comes from
        // prefs, not from the order.
        val data = Sign(System.currentTimeMillis(), this.ksdtAmount, UserPrefs.getInstance(requireContext()).userId)
        val json = Gson().toJson(data)
        signJson = json
        return json
    }

    private fun showInsufficientBalanceDialog() {
        // The dialog needs an activity from AssetPayParams; without one nothing is shown.
        val param = AssetPayParams(payBase)
        val activity = param.activity ?: return
        val binding = QuitAppDialogBinding.inflate(LayoutInflater.from(activity))
        val root = binding.root
        root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(root)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.setOnShowListener(EmptyShowListener)
        dialog.setOnDismissListener(EmptyDismissListener)
        dialog.setOnCancelListener(EmptyCancelListener)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.CENTER)
            val dm = activity.resources.displayMetrics
            // 36 dp is subtracted from the screen width once in total. Example: 1080 px at density
            // 3 gives 108 px, so the dialog is 972 px wide.
            val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36f, dm).toInt()
            setLayout(dm.widthPixels - margin, ViewGroup.LayoutParams.WRAP_CONTENT)
            WindowCompat.setDecorFitsSystemWindows(this, false)
            val insetsController = WindowInsetsControllerCompat(this, decorView)
            // The dialog hides the system bars; a swipe shows them transiently.
            insetsController.hide(WindowInsetsCompat.Type.systemBars())
            insetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE)
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
        dialog.show()
        // Texts are filled after show(); assetType from AssetPayParams is inserted into both the
        // subtitle and the buy label.
        binding.tvSubTitle.text = String.format(
            activity.resources.getString(R.string.wallet_balance_not_enough),
            param.assetType
        )
        binding.tvSure.text = activity.getResources().getString(R.string.permission_quit_cancel)
        binding.tvCancel.text = String.format(
            activity.getResources().getString(R.string.wallet_buy_balance),
            param.assetType
        )
        // tvCancel is the action button here: when logged in it opens the top-up page for
        // ksdtAmount, and it dismisses the dialog in every case.
        binding.tvCancel.setOnClickListener {
            if (!checkLoginOrRedirect()) {
                val url = ClickWebPageHandler.buildWithdrawUrl(ksdtAmount)
                ClickWebPageHandler.openWebView(payBase, url)
            }
            dialog.dismiss()
        }
        binding.tvSure.setOnClickListener(DialogDismissClickListener(dialog))
    }

    /**
     * Returns true when the user was not logged in and login was started, so callers stop on true.
     */
    private fun checkLoginOrRedirect(): Boolean {
        val userId =
            UserPrefs.getInstance(requireContext()).userId
        return if (userId > 0L) {
            false
        } else {
            val intent = LoginActivity.createIntent(requireContext())
            startActivity(intent)
            true
        }
    }

    private fun initViewModel() {
        val context = requireContext()
        // The factory supplies the application and the HTTP repository chain; scoping to this
        // fragment ties the ViewModel's lifetime to the fragment.
        viewModel = ViewModelProvider(
            this,
            PayViewModel.createFactory(
                requireActivity().application,
                HttpPayRepository(context, DataRespository(OkHttpRespository(context)))
            )
        )[PayViewModel::class.java]
    }

    private fun openSignPage(signJson: String) {
        // The JSON is Base64-encoded before being added as the signData query parameter of the
        // wallet/sign page.
        val base = ClickWebPageHandler.toFullUrl("wallet/sign")
        val encodedJson = AppUtils.base64Encode(signJson)
        val urlWithParams = UrlUtils2.appendQueryParam(base, "signData", encodedJson)
        val intent = ClickWebPageHandler.createTransparentWebViewIntent(
            requireContext(),
            urlWithParams,
            false
        )
        // A null intent means no page is launched.
        if (intent == null) return
        payResultLauncher.launch(intent)
    }

    private fun handlePayResult(data: Intent?) {
        // No data or a non-empty error clears awaitingPay, and an error is shown as a toast. A
        // missing sign or address becomes an empty string and is still submitted.
        if (data == null) {
            awaitingPay = false
            return
        }
        val sign = data.getStringExtra("sign").orEmpty()
        val address = data.getStringExtra("address").orEmpty()
        val error = data.getStringExtra("error").orEmpty()
        if (error.isNotEmpty()) {
            awaitingPay = false
            Toast.makeText(requireActivity(), error, Toast.LENGTH_LONG).show()
            return
        }
        showLoading()
        // awaitingPay stays true through the network call until the submit observer calls
        // resetPayState.
        viewModel.submitOrderWithAddress(orderInfo?.orderId.orEmpty(), address, signJson, sign)
    }

    private fun showLoading() {
        // The label is cleared so the spinner over the button is the only content while
        // submitting.
        binding.tvSubmit.text = ""
        binding.tvSubmit.isEnabled = false
        val drawable = binding.ivLoading.drawable
        if (drawable is Animatable) {
            if (!drawable.isRunning) {
                drawable.start()
            }
        }
        binding.ivLoading.visibility = View.VISIBLE
    }

    /**
     * Restores the button for another try; called from the submit observer on both outcomes.
     */
    private fun resetPayState() {
        awaitingPay = false
        binding.ivLoading.visibility = View.GONE
        stopLoading()
        binding.tvSubmit.text = resources.getString(R.string.pay_now)
        binding.tvSubmit.isEnabled = true
    }

    private fun stopLoading() {
        val drawable = binding.ivLoading.drawable
        if (drawable is Animatable && drawable.isRunning) {
            drawable.stop()
        }
    }

    private fun initViews() {
        mchId = arguments?.getString("mch_id", "")
        orderId = arguments?.getString("order_id", "")
        // Called before the click listeners are set, with ids that fall back to empty strings when
        // the arguments lack them.
        refreshOrder()
        binding.tvSubmit.setOnClickListener(this::onPayClick)
        binding.ivBack.setOnClickListener(this::onCancelClick)
        orderId?.let { id ->
            val display = if (id.length > 16) {
                id.take(8) + "..." + id.takeLast(8)
            } else {
                id
            }
            binding.tvOrderValue.text = display
        }
        binding.ivLoading.setImageDrawable(PetalSpinnerDrawable(Color.parseColor("#FFFFFF")))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the spinner animation if it is still running when the fragment is destroyed.
        stopLoading()
    }
}
