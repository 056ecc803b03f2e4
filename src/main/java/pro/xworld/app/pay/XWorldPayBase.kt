/*
 * Hosts a payment screen that reads a merchant id, order id, app name and jump page from intent
 * extras or the data URI, then shows a PayPreFragment in fl_pay. Both onCreate and onNewIntent run
 * handleIntent, which drops the current fragments and builds a fresh PayPreFragment and
 * PayResultFragment. showPayStatusFragment later swaps the first for the second. A
 * case-insensitive "xworld" jump page just finishes, and anything else goes back to MainActivity.
 * The window is kept edge to edge with system bars hidden.
 */
package pro.xworld.app.pay

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.WindowInsetsCompat
import com.xworld.free.welfare.game.app.io.R
import ui.binding.ActivityXworldPayBinding
import pro.xworld.app.WorldApplication
import pro.xworld.app.net.bean.OrderInfo
import pro.xworld.app.net.bean.PaySuccessInfo
import pro.xworld.app.ui.main.MainActivity
import pro.xworld.app.utils.LocaleContextWrapper

abstract class XWorldPayBase : AppCompatActivity() {
    /**
     * Assigned in onCreate before scheduleDelayedCallback, which posts on binding.flPay, so that
     * call must stay after the inflate.
     */
    lateinit var binding: ActivityXworldPayBinding

    /**
     * Both are null until handleIntent runs, and each call to it replaces them.
     */
    private var payPreFragment: PayPreFragment? = null
    private var payStatusFragment: PayResultFragment? = null

    var orderInfo: OrderInfo? = null
    var paySuccessInfos: Array<PaySuccessInfo>? = null

    /**
     * Each of these four falls back to an empty string when neither an extra nor a URI query
     * parameter supplies it.
     */
    var mchId: String = ""
    var orderId: String = ""
    var appName: String = ""
    var jumpPage: String = ""

    fun returnToMain() {
        if (jumpPage.equals("xworld", ignoreCase = true)) {
            finish()
        } else {

            // Starts MainActivity first, then asks the app manager to finish any older MainActivity
            // by class, and finishes this pay activity.
            startActivity(Intent(this, MainActivity::class.java))

            WorldApplication.getInstance().finishActivity(MainActivity::class.java)
            finish()
        }
    }

    /**
     * Requires handleIntent to have run first, because the !! throws if payStatusFragment is still
     * null.
     */
    fun showPayStatusFragment() {
        val transaction = supportFragmentManager.beginTransaction().apply {
            setReorderingAllowed(true)

            setCustomAnimations(
                R.anim.slide_right_in,
                com.xworld.free.welfare.game.app.io.R.anim.fade_out,
            )

            // The removal and the add share one transaction, so the switch runs as a single
            // animated change.
            payPreFragment?.let { remove(it) }
        }

        transaction.add(com.xworld.free.welfare.game.app.io.R.id.fl_pay, payStatusFragment!!).commit()
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyWindowStyle()

        binding = ActivityXworldPayBinding.inflate(layoutInflater)
        setContentView(binding.root)

        scheduleDelayedCallback()

        // A fragment restored from saved state in fl_pay is not tracked, so it is removed before
        // handleIntent adds fresh ones.
        supportFragmentManager.findFragmentById(com.xworld.free.welfare.game.app.io.R.id.fl_pay)?.let {
            supportFragmentManager.beginTransaction().apply {
                setReorderingAllowed(true)
                remove(it)
            }.commit()
        }

        handleIntent(intent)

        // Runs after handleIntent so that jumpPage is already parsed. Outside the xworld flow, it
        // passes this concrete subclass to WorldApplication.finishActivity.
        if (!jumpPage.equals("xworld", ignoreCase = true)) {
            WorldApplication.getInstance().finishActivity(this::class.java)
        }

        registerBackHandler()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        scheduleDelayedCallback()

        handleIntent(intent)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // System bars can come back after a transient swipe, so hiding is redone each time the
        // window regains focus.
        if (hasFocus) applyWindowStyle()
    }

    private fun registerBackHandler() {
        // Every back press goes through returnToMain instead of the default finish.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                returnToMain()
            }
        })
    }

    private fun handleIntent(intent: Intent?) {
        // A parse failure is swallowed. The fields keep whatever was set before the throw, and
        // fresh fragments are still built.
        try {
            parseIntentParams(intent)
        } catch (_: Exception) {
        }

        payPreFragment?.let {
            supportFragmentManager.beginTransaction().apply {
                setReorderingAllowed(true)
                remove(it)
            }.commit()

            payPreFragment = null
        }

        payStatusFragment?.let {
            supportFragmentManager.beginTransaction().apply {
                setReorderingAllowed(true)
                remove(it)
            }.commit()

            payStatusFragment = null
        }

        payPreFragment = PayPreFragment.newInstance(mchId, orderId)

        // Created here, but only added to the screen by showPayStatusFragment.
        payStatusFragment = PayResultFragment.newInstance(appName)

        payPreFragment?.let {
            supportFragmentManager.beginTransaction().apply {
                setReorderingAllowed(true)

                add(com.xworld.free.welfare.game.app.io.R.id.fl_pay, it)
            }.commit()
        }
    }

    private fun parseIntentParams(intent: Intent?) {
        mchId = intent?.getStringExtra("mch_id") ?: ""
        orderId = intent?.getStringExtra("order_id") ?: ""
        appName = intent?.getStringExtra("app_name") ?: ""
        jumpPage = intent?.getStringExtra("jump_page") ?: ""

        "app query: mchId: $mchId, orderId: $orderId, appName: $appName"

        // Extras win when both ids are present. Otherwise, each query parameter present in the URI
        // overrides its field, and missing ones keep the extra value. For example, extras with
        // mch_id but no order_id take order_id from the URI.
        if (mchId.isNotEmpty() && orderId.isNotEmpty()) {
            return
        }

        // Fall back to the query parameters of the intent's data URI.
        intent?.data?.let { uri ->
            mchId = uri.getQueryParameter("mch_id") ?: mchId
            orderId = uri.getQueryParameter("order_id") ?: orderId
            appName = uri.getQueryParameter("app_name") ?: appName
            jumpPage = uri.getQueryParameter("jump_page") ?: jumpPage

            "uri query: mchId: $mchId, orderId: $orderId, appName: $appName"
        }
    }

    private fun applyWindowStyle() {
        val window = window
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.hide(WindowInsetsCompat.Type.systemBars())
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        // layoutInDisplayCutoutMode exists only from API 28, so the cutout setting is skipped on
        // older versions.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
    }

    private fun scheduleDelayedCallback() {
        binding.flPay.postDelayed({
        }, 500)
    }
}
