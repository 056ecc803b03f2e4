/*
 * Scans one code at a time with the ZXing barcode view; text that starts with "wc:" goes to
 * WalletConnectClient.pairWithUri, and any other text restarts the scan. The activity registers
 * itself as a Web3Wallet delegate in onCreate and unregisters in onDestroy, and it posts its UI
 * work from the delegate callbacks to mainHandler so that work runs on the main thread. A session
 * proposal opens WalletConnectDialogFragment, a settle or delete refreshes the active session
 * count, and a session request goes to a notification. If the camera permission is missing it is
 * requested, and a grant restarts the scan.
 */
package pro.xworld.app.ui.wc

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.journeyapps.barcodescanner.BarcodeCallback
import com.walletconnect.web3.wallet.client.Wallet
import com.walletconnect.web3.wallet.client.Web3Wallet
import ui.binding.QrScanningBinding

/**
 * Scans a WalletConnect pairing code and pairs with the dapp behind it; a proposal that follows
 * opens the connect dialog. The connection count opens the list of connected dapps.
 */
class QRScanningActivity : AppCompatActivity(), Web3Wallet.WalletDelegate {
    private lateinit var binding: QrScanningBinding
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * decodeSingle gives one result and then stops decoding, so scanning continues only when
     * restartScanner arms it again.
     */
    private val scanCallback = BarcodeCallback { result ->
        val text = result.text ?: ""
        // A null text becomes "", which fails this check, so it is skipped like any other code.
        if (!text.startsWith("wc:")) {
            // Not a WalletConnect code: keep scanning.
            restartScanner()
            return@BarcodeCallback
        }
        // The pairing callback shows its message, with null shown as "", and then arms the scanner
        // again.
        WalletConnectClient.getInstance().pairWithUri(text) { message ->
            mainHandler.post {
                // The activity may be finishing by the time the posted block runs; then no toast
                // is shown and no scan starts.
                if (!isFinishing) {
                    Toast.makeText(this, message ?: "", Toast.LENGTH_SHORT).show()
                    restartScanner()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = QrScanningBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.connection.setOnClickListener {
            SessionSelectionListener.newInstance(null).show(supportFragmentManager, "wc_sessions")
        }
        // The delegate is registered before the first scan so that a proposal following the
        // pairing reaches this screen.
        WalletConnectClient.getInstance().addWalletDelegate(this)
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), CAMERA_REQUEST)
        }
        binding.zxingBarcodeScanner.decodeSingle(scanCallback)
        updateConnectionCount()
    }

    override fun onResume() {
        super.onResume()
        // The scanner runs only between onResume and onPause, and the count is read again because
        // sessions may have changed while the screen was away.
        binding.zxingBarcodeScanner.resume()
        updateConnectionCount()
    }

    override fun onPause() {
        super.onPause()
        binding.zxingBarcodeScanner.pause()
    }

    override fun onDestroy() {
        WalletConnectClient.getInstance().removeWalletDelegate(this)
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only a grant restarts the scan; after a denial no new scan is armed here.
        if (requestCode == CAMERA_REQUEST && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            restartScanner()
        }
    }

    /** Starts a new single scan, e.g. after a proposal was rejected. */
    fun restartScanner() {
        binding.zxingBarcodeScanner.resume()
        binding.zxingBarcodeScanner.decodeSingle(scanCallback)
    }

    private fun updateConnectionCount() {
        binding.tvConnectionCount.text = WalletConnectClient.getInstance().getActiveSessions().size.toString()
    }

    override fun onSessionProposal(sessionProposal: Wallet.Model.SessionProposal) {
        mainHandler.post {
            // Showing a fragment after the state is saved throws IllegalStateException, so in that
            // case no dialog opens for this proposal.
            if (!isFinishing && !supportFragmentManager.isStateSaved) {
                WalletConnectDialogFragment.newInstance(WalletConnectV2SessionItem.from(sessionProposal))
                    .show(supportFragmentManager, "wc_connect_dialog")
            }
        }
    }

    /** The scanner shows no requests: a connected dapp's call goes to the notification, as when no screen listens. */
    override fun onSessionRequest(sessionRequest: Wallet.Model.SessionRequest) {
        WalletConnectClient.getInstance().showRequestNotification(sessionRequest.topic)
    }

    /**
     * Auth requests, session update responses, connection state changes and errors get no handling
     * on this screen.
     */
    override fun onAuthRequest(authRequest: Wallet.Model.AuthRequest) {}

    override fun onSessionDelete(sessionDelete: Wallet.Model.SessionDelete) {
        mainHandler.post { updateConnectionCount() }
    }

    override fun onSessionSettleResponse(settleSessionResponse: Wallet.Model.SettledSessionResponse) {
        mainHandler.post { updateConnectionCount() }
    }

    override fun onSessionUpdateResponse(sessionUpdateResponse: Wallet.Model.SessionUpdateResponse) {}

    override fun onConnectionStateChange(state: Wallet.Model.ConnectionState) {}

    override fun onError(error: Wallet.Model.Error) {}

    companion object {
        private const val CAMERA_REQUEST = 1001
    }
}
