/*
 * Shows a WalletConnect session proposal in a centered dialog and lets the user approve or reject
 * it. The session item comes in through the fragment arguments and is read in onCreate. Once the
 * view exists, the session fills the title, URL and icon, and the view model is refreshed. The
 * content stays hidden behind a progress bar until selectedChain emits. Approving sends the
 * pending proposal with the observed wallet address and chain IDs. Rejecting calls
 * Web3Wallet.rejectSession and restarts the scanner when the host is a QRScanningActivity.
 */
package pro.xworld.app.ui.wc

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.isProgressActive
import com.github.razir.progressbutton.showProgress
import com.walletconnect.web3.wallet.client.Wallet
import com.walletconnect.web3.wallet.client.Web3Wallet
import com.xworld.free.welfare.game.app.io.R
import ui.binding.FragmentWalletConnectBinding
import pro.xworld.app.net.base.DataRespository
import pro.xworld.app.net.okhttp.OkHttpRespository
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.respository.HttpWalletRespository

class WalletConnectDialogFragment : DialogFragment() {

    lateinit var binding: FragmentWalletConnectBinding
    lateinit var viewModel: WalletConnectViewModel

    /**
     * Stays null when the arguments lack a session; every use null-checks it, so the texts stay
     * empty and the close and cancel taps do nothing.
     */
    var session: WalletConnectV2SessionItem? = null

    companion object {
        /**
         * Stores the session in the arguments under "session", the same key onCreate reads it
         * from.
         */
        fun newInstance(session: WalletConnectV2SessionItem,): WalletConnectDialogFragment {
            val fragment = WalletConnectDialogFragment()
            fragment.arguments = Bundle().apply {
                putParcelable("session", session)
            }
            return fragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogTheme)
        // API 33 and later use the typed getParcelable overload; older versions fall back to the
        // deprecated untyped one.
        session = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable("session", WalletConnectV2SessionItem::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable("session")
        }
        val respository = HttpWalletRespository(requireContext(), DataRespository(OkHttpRespository(requireContext())))
        val factory = WalletConnectViewModel.createFactory(requireActivity().application, respository)
        // The provider is scoped to this fragment, so the factory builds a view model only when
        // the fragment has none yet.
        viewModel = ViewModelProvider(this, factory)[WalletConnectViewModel::class.java]
        // Observers use the fragment as lifecycle owner, so they deliver only once it is started,
        // after onCreateView has set binding.
        subscribeUi()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setGravity(Gravity.CENTER)
            // With no activity the dialog keeps its transparent background and centering but not
            // the computed width.
            val metrics: DisplayMetrics = activity?.resources?.displayMetrics ?: return dialog
            // The 36 dp is the total margin, 18 dp per side; at density 2.0 that is 72 px, so a
            // 1080 px wide screen gives a width of 1008 px.
            val horizontalMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 36f, metrics).toInt()
            val width = metrics.widthPixels - horizontalMargin
            val height = WindowManager.LayoutParams.WRAP_CONTENT
            window.setLayout(width, height)
        }
        // Fires the show event each time the dialog is shown.
        dialog.setOnShowListener {
            SAUtils.trackShow("wallet_connect_dialog", "", "show")
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentWalletConnectBinding.inflate(inflater)
        // Back presses and outside taps no longer cancel the dialog, so the buttons are the normal
        // way to close it.
        isCancelable = false
        // Must run before showProgress or hideProgress is used on btnConnect.
        bindProgressButton(binding.btnConnect)
        setupListener()
        return binding.rootView
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvTitle.text = session?.name ?: ""
        binding.tvUrl.text = session?.url ?: ""
        session?.icon?.let { iconUrl ->
            Glide.with(this)
                .asBitmap()
                .load(Uri.parse(iconUrl))
                .transform(CenterCrop(), CircleCrop())
                .into(binding.icon)
        }
        // Hidden until the first selectedChain emission in subscribeUi reveals it.
        binding.contentLayout.visibility = View.INVISIBLE
        binding.progressBar.visibility = View.VISIBLE
        viewModel.refresh()
    }

    private fun setupListener() {
        binding.ivClose.setOnClickListener {
            val sessionId = session?.sessionId ?: return@setOnClickListener
            // The rejection runs asynchronously and failures are only printed; the dialog is
            // dismissed without waiting for the result.
            Web3Wallet.rejectSession(Wallet.Params.SessionReject(sessionId, "Rejected by the user"), onError = { error ->
                println("rejectSession onError: ${error.throwable.message}")
            })
            (activity as? QRScanningActivity)?.restartScanner()
            dismiss()
        }

        // The empty listener makes the layout clickable, so taps on it are consumed with no
        // action.
        binding.networkLayout.setOnClickListener { }

        binding.btnCancel.setOnClickListener {
            // The click is tracked even when there is no session and the tap then does nothing.
            SAUtils.trackClick("wallet_connect_dialog", "", "cancel")
            val sessionId = session?.sessionId ?: return@setOnClickListener
            Web3Wallet.rejectSession(Wallet.Params.SessionReject(sessionId, "Rejected by the user"), onError = { error ->
                println("rejectSession onError: ${error.throwable.message}")
            })
            (activity as? QRScanningActivity)?.restartScanner()
            dismiss()
        }

        binding.btnConnect.setOnClickListener {
            SAUtils.trackClick("wallet_connect_dialog", "", "sure")
            // Ignore taps while an approval is already in progress
            if (binding.btnConnect.isProgressActive()) return@setOnClickListener
            // If the address, the pending proposal or the chain list is missing, the tap returns
            // silently before any progress is shown.
            val address = viewModel.walletAddress.value ?: return@setOnClickListener
            val proposal = WalletConnectClient.getInstance().getPendingProposal() ?: return@setOnClickListener
            val chains = viewModel.chainList.value ?: return@setOnClickListener
            binding.btnConnect.showProgress {
                progressColor = Color.WHITE
            }
            run {
                // Chains without a chainId are skipped; for three chains where one has a null ID,
                // two IDs are sent.
                val chainIds = ArrayList<Long>()
                for (info in chains) {
                    info.chainId?.let { chainIds.add(it) }
                }
                // Approves with a single account, the current wallet address.
                WalletConnectClient.getInstance().approveSession(proposal, listOf(address), chainIds, {
                    println("approveSession onSuccess")
                    // The result is posted to the main looper, so the views are updated on the UI
                    // thread whichever thread runs the callback.
                    Handler(Looper.getMainLooper()).post {
                        binding.btnConnect.hideProgress()
                        dismiss()
                    }
                }, { error ->
                    error.throwable.printStackTrace()
                    // On failure only the progress is hidden, leaving the dialog open so the user
                    // can tap again.
                    Handler(Looper.getMainLooper()).post {
                        binding.btnConnect.hideProgress()
                    }
                })
            }
        }
    }

    private fun subscribeUi() {
        // Each emission reveals the content and ends the loading state set in onViewCreated.
        viewModel.selectedChain.observe(this) {
            binding.networkLayout.visibility = View.VISIBLE
            refreshChainInfo()
            binding.contentLayout.visibility = View.VISIBLE
            binding.progressBar.visibility = View.GONE
        }

        viewModel.walletAddress.observe(this) {
            // A null address shows as empty text.
            binding.tvAddr.text = it ?: ""
        }
    }

    /// Set dynamic chain data.
    private fun refreshChainInfo() {
        // Reads the current value rather than taking it as a parameter, so it reflects whatever
        // selectedChain holds when called.
        val chainInfo = viewModel.selectedChain.value
        if (chainInfo != null) {
            chainInfo.logo?.let { logoUrl ->
                Glide.with(this)
                    .asBitmap()
                    .load(Uri.parse(logoUrl))
                    .transform(CenterCrop(), CircleCrop())
                    .into(binding.networkLogo)
            }
            binding.networkName.text = chainInfo.network ?: ""
            binding.networkLogo.visibility = View.VISIBLE
        } else {
            binding.networkName.text = ""
            // INVISIBLE keeps the logo's space so the layout does not shift.
            binding.networkLogo.visibility = View.INVISIBLE
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Rejects like the close and cancel buttons but sends no tracking event; without a session
        // id nothing is rejected and the scanner is not restarted.
        session?.sessionId?.let {
            Web3Wallet.rejectSession(Wallet.Params.SessionReject(it, "Rejected by the user"), onError = { error ->
                println("rejectSession onError: ${error.throwable.message}")
            })
            (activity as? QRScanningActivity)?.restartScanner()
        }
    }
}
